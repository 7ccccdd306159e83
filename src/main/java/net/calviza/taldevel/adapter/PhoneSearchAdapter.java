/*
 * Fills the search result list of phone contacts. Each row shows the contact's name with the
 * search key highlighted, plus a state button whose text, colour and clickability depend on the
 * contact's type code. The caller sets the contact list and the search key, then refreshes the
 * list; until a list is set, getCount returns 0. The adapter implements the item click, button
 * click and row state listeners. It casts its Context to PhoneSearchActivity to hand invites,
 * friend additions and lookups of unknown members back to that activity.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.PhoneSearchActivity;
import net.calviza.taldevel.bean.MobileContactsInfo;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.contact.widget.StateLinearLayout;

/**
 * 电话录中搜索时的数据填充适配器
 */
public class PhoneSearchAdapter extends BaseAdapter implements StateLinearLayout.StateChangedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private List<MobileContactsInfo> mMobileContactsList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the list being filled; onSelectedStateChanged walks its visible children to find the
     * touched row.
     */
    private ListView mListview;
    /**
     * This key is highlighted in each name. Set it before refreshing so that the rows match the
     * current query.
     */
    private String mSearchKey;

    public PhoneSearchAdapter(Context context,
            ListView listview) {
        mContext = context;
        mListview = listview;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without notifying anyone, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setMobileContactList(List<MobileContactsInfo> list) {
        this.mMobileContactsList = list;
    }
    
    public List<MobileContactsInfo> getMobileContactList(){
    	return mMobileContactsList;
    }
    
    public void setSearchKey(String key){
    	this.mSearchKey = key;
    }

    @Override
    public int getCount() {
        return mMobileContactsList == null ? 0 : mMobileContactsList.size();
    }

    @Override
    public Object getItem(int postion) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        Holder holder = null;
        if (contentView == null) {
            holder = new Holder();
            contentView = mInflater.inflate(
                    R.layout.adapter_phone_search_list_item, null);
            holder.mVName = (TextView) contentView.findViewById(R.id.name);
            holder.mVNumber = (TextView) contentView.findViewById(R.id.number);
            holder.mVState = (TextView) contentView
                    .findViewById(R.id.button_state);
            holder.mVRoot = (StateLinearLayout) contentView;
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        // The listener is set on every bind, so new and recycled rows alike report pressed and
        // selected changes.
        holder.mVRoot.setOnStateChangedListener(this);
        MobileContactsInfo info = mMobileContactsList.get(position);
        
        // The name, the search key and a green colour are combined into the highlighted name text.
        SpannableString name = Tools.createKeySpannableString(info.getName(),mSearchKey,Color.rgb(170, 205, 0));
        holder.mVName.setText(name);
        // The adapter position is stored on the button, so onClick can find the contact even after
        // the row has been recycled.
        holder.mVState.setTag(position);

        // Types 0 and 2 get an active button wired to onClick. Types 1, 4 and 5 show grey status
        // text, type 3 shows no text, and all four are set non-clickable. Any other type value
        // leaves the button as the previous bind left it.
        if (info.getType() == 0) { // 未邀请
            holder.mVState.setText(R.string.invitation_to_opening);
            holder.mVState.setTextColor(Color.rgb(53, 53, 53));
            holder.mVState
                    .setBackgroundResource(R.drawable.widget_round_btn_gray);
            holder.mVState.setOnClickListener(this);
        } else if (info.getType() == 2) {// 未添加
            holder.mVState.setText(R.string.add);
            holder.mVState
                    .setBackgroundResource(R.drawable.widget_round_btn_green);
            holder.mVState.setTextColor(Color.WHITE);
            holder.mVState.setOnClickListener(this);
        }  else if (info.getType() == 1) {//已添加
            holder.mVState.setText(R.string.has_added);
            holder.mVState.setBackgroundResource(R.color.full_transparent);
            holder.mVState.setTextColor(Color.rgb(170, 170, 170));
            holder.mVState.setClickable(false);
        } else if (info.getType() == 3){//自己
        	holder.mVState.setText("");
        	holder.mVState.setBackgroundResource(R.color.full_transparent);
            holder.mVState.setClickable(false);
        } else if (info.getType() == 4){//已邀请
        	holder.mVState.setText(R.string.has_invited);
        	holder.mVState.setBackgroundResource(R.color.full_transparent);
            holder.mVState.setTextColor(Color.rgb(170, 170, 170));
            holder.mVState.setClickable(false);
        } else if (info.getType() == 5){//等待好友验证
        	holder.mVState.setText(R.string.wait_validate);
        	holder.mVState.setBackgroundResource(R.color.full_transparent);
            holder.mVState.setTextColor(Color.rgb(170, 170, 170));
            holder.mVState.setClickable(false);
        }
        return contentView;
    }

    @Override
    public void onPressedStateChanged(boolean pressed, View item) {
        onSelectedStateChanged(pressed, item);
    }

    @Override
    public void onSelectedStateChanged(boolean selected, View root) {
        // Finds the touched row's index among the visible children. If the row is not a child, the
        // loop ends with positon equal to childCount.
        int childCount = mListview.getChildCount();
        int positon = 0;
        for (; positon < childCount; positon++) {
            if (mListview.getChildAt(positon).equals(root)) {
                break;
            }
        }

        // Index 0 has no row above it, and childCount means the row was not found, so only indexes
        // 1 to childCount-1 go on. The divider that changes is the one on the row just above; for
        // example, a touch on visible child 3 changes child 2's line_bottom.
        if (positon > 0 && positon < childCount) {
            int change = positon - 1;
            changeLineBackground(change, selected);
        }
    }

    /**
     * positon is an index among the visible children, not an adapter position. A true state makes
     * the divider transparent; a false state restores the line_bg_selector drawable.
     */
    private void changeLineBackground(int positon, boolean state) {
        View view = mListview.getChildAt(positon);
        // A row without a line_bottom view is left unchanged.
        if (view.findViewById(R.id.line_bottom) != null) {
            if (state) {
                view.findViewById(R.id.line_bottom)
                        .setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
            } else {
                view.findViewById(R.id.line_bottom)
                        .setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A contact already found in the local member table opens its profile directly; otherwise
        // the activity searches for the member by id. Either way, mContext must be a
        // PhoneSearchActivity or the cast throws ClassCastException.
        MobileContactsInfo info = mMobileContactsList.get(position);
        String userId = info.getMemberId();
        MemberInfoTable bean = MemberInfoDao.getInstance().query(userId,0);
        if(bean==null){
        	((PhoneSearchActivity)mContext).scanInfoBySearchUserId(info);
        }else{
        	UIHelper.showFriendInfo(mContext, userId, 6);
        }
    }
    
    @Override
    public void onClick(View v) {
        // The tag holds the position set in getView. Only type 0 (invite) and type 2 (add friend)
        // trigger an action; any other type does nothing here.
        int position = (Integer) v.getTag();
        MobileContactsInfo info = mMobileContactsList.get(position);
        switch (info.getType()){
        	case 0:
        		((PhoneSearchActivity)mContext).invite(info);
        		break;
        	case 2:
        		((PhoneSearchActivity)mContext).addFriend(info);
            	break;
        }
        
    }

    class Holder {
        StateLinearLayout mVRoot;
        TextView mVState;
        TextView mVName;
        TextView mVNumber;
    }
}
