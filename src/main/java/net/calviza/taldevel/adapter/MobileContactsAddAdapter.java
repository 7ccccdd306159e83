/*
 * Shows phone contacts with a name, a number and an action label. The label's text, colours and
 * clickability depend on the contact's type code. For types 0 and 2 the label is clickable, and
 * onClick sends the tap to the hosting MobileContactsAddActivity to invite the contact or add them
 * as a friend. It finds the row through the position stored in the label's tag. Types 1, 4 and 5
 * show a grey status text, and type 3 shows a blank label. Tapping the row looks the member up in
 * the local member store and then either asks the activity to search the user or opens their
 * friend info. Both click paths cast the context, so it must be a MobileContactsAddActivity.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.MobileContactsAddActivity;
import net.calviza.taldevel.bean.MobileContactsInfo;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.contact.widget.StateLinearLayout;

public class MobileContactsAddAdapter extends BaseAdapter implements StateLinearLayout.StateChangedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private Context mContext;
    /**
     * Held by reference and null until setMobileContactList is called. getCount treats null as an
     * empty list.
     */
    private List<MobileContactsInfo> mMobileContactsList;
    private LayoutInflater mInflater;
    private ListView mListview;

    public MobileContactsAddAdapter(Context context, ListView listview) {
        mContext = context;
        mListview = listview;
        mInflater = LayoutInflater.from(context);
    }

    public void setMobileContactList(List<MobileContactsInfo> mobileContactsList) {
        mMobileContactsList = mobileContactsList;
    }

    public List<MobileContactsInfo> getMobileContactList() {
        return mMobileContactsList;
    }

    class Holder {
        TextView mVName;
        TextView mVNumber;
        TextView mVState;
        StateLinearLayout mVRoot;
    }

    @Override
    public int getCount() {
        return mMobileContactsList == null ? 0 : mMobileContactsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null, so rows are reached through getMobileContactList instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        Holder holder;
        if (contentView == null) {
            holder = new Holder();
            contentView = mInflater.inflate(R.layout.adapter_mobile_contacts_list_item, null);
            holder.mVName = (TextView) contentView.findViewById(R.id.name);
            holder.mVNumber = (TextView) contentView.findViewById(R.id.number);
            holder.mVState = (TextView) contentView.findViewById(R.id.button_state);
            holder.mVRoot = (StateLinearLayout) contentView;
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }

        // Press changes on each row are reported to onPressedStateChanged, which hides the bottom
        // line of the row above.
        holder.mVRoot.setOnStateChangedListener(this);

        MobileContactsInfo contactsInfo = mMobileContactsList.get(position);
        holder.mVName.setText(contactsInfo.getName());
        holder.mVNumber.setText(contactsInfo.getNumber());
        // The tag holds the position that onClick reads back. It is refreshed on every bind, so a
        // recycled label points at its current row.
        holder.mVState.setTag(position);
        // Any type outside 0 to 5 leaves the label untouched, so it keeps whatever the recycled
        // row showed last.
        if (contactsInfo.getType() == 0) {
            holder.mVState.setText(R.string.invitation_to_opening);
            holder.mVState.setTextColor(Color.parseColor("#515357"));
            holder.mVState.setBackgroundResource(R.drawable.widget_round_btn_gray);
            holder.mVState.setOnClickListener(this);
        } else if (contactsInfo.getType() == 2) {
            holder.mVState.setText(R.string.add);
            holder.mVState.setBackgroundResource(R.drawable.widget_round_btn_green);
            holder.mVState.setTextColor(Color.WHITE);
            holder.mVState.setOnClickListener(this);
        } else if (contactsInfo.getType() == 1) {
            holder.mVState.setText(R.string.has_added);
            holder.mVState.setBackgroundResource(R.color.full_transparent);
            holder.mVState.setTextColor(Color.rgb(170, 170, 170));
            // A setOnClickListener call from an earlier bind of this recycled view also made the
            // label clickable. setClickable(false) turns that off again.
            holder.mVState.setClickable(false);
        } else if (contactsInfo.getType() == 3) {
            holder.mVState.setText("");
            holder.mVState.setBackgroundResource(R.color.full_transparent);
            // The text colour is not reset here, since the label has no text to show.
            holder.mVState.setClickable(false);
        } else if (contactsInfo.getType() == 4) {
            holder.mVState.setText(R.string.has_invited);
            holder.mVState.setBackgroundResource(R.color.full_transparent);
            holder.mVState.setTextColor(Color.rgb(170, 170, 170));
            holder.mVState.setClickable(false);
        } else if (contactsInfo.getType() == 5) {
            holder.mVState.setText(R.string.wait_validate);
            holder.mVState.setBackgroundResource(R.color.full_transparent);
            holder.mVState.setTextColor(Color.rgb(170, 170, 170));
            holder.mVState.setClickable(false);
        }
        return contentView;
    }

    @Override
    public void onPressedStateChanged(boolean pressed, View view) {
        onSelectedStateChanged(pressed, view);
    }

    @Override
    public void onSelectedStateChanged(boolean selected, View view) {
        // Same search over visible children as in the map search list, but the change goes to the
        // row above. If the touched view is child 3 of 6, pos becomes 2 and child 2's bottom line
        // changes. The first child, or a view that is not found, is skipped.
        int count = mListview.getChildCount();
        int pos = 0;
        while (pos < count && !mListview.getChildAt(pos).equals(view)) {
            pos++;
        }
        if (pos > 0 && pos < count) {
            // the bottom line to change belongs to the child above the touched one
            pos--;
            changeLineBackground(pos, selected);
        }
    }

    private void changeLineBackground(int pos, boolean state) {
        View v = mListview.getChildAt(pos);
        if (v.findViewById(R.id.line_bottom) != null) {
            if (state == true) {
                v.findViewById(R.id.line_bottom).setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
            } else {
                v.findViewById(R.id.line_bottom).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳到下一个界面
        MobileContactsInfo contactsInfo = mMobileContactsList.get(position);
        String memberId = contactsInfo.getMemberId();
        // A null result means the contact is not in the local member table, so the activity
        // searches by user id. Otherwise friend info opens directly.
        MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(memberId, 0);
        if (memberInfoTable == null) {
            ((MobileContactsAddActivity) mContext).scanInfoBySearchUserId(contactsInfo);
        } else {
            UIHelper.showFriendInfo(mContext, memberId, 6);
        }
    }

    @Override
    public void onClick(View v) {
        // The position was stored in the label's tag by getView, and the Integer cast unboxes it.
        int position = (Integer) v.getTag();
        MobileContactsInfo contactsInfo = mMobileContactsList.get(position);
        // The type is checked again at click time, so only types 2 and 0 lead to an action.
        if (contactsInfo.getType() == 2) {
            ((MobileContactsAddActivity) mContext).addFriend(contactsInfo);
        } else if (contactsInfo.getType() == 0) {
            ((MobileContactsAddActivity) mContext).invite(contactsInfo);
        }
    }
}
