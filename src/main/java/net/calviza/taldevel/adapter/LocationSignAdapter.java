/*
 * Binds a list of group members to rows that show a round avatar, a nickname and an optional role
 * badge, and colours each row by the member's sign record. Sign records arrive through setSignInfo
 * as a map keyed by the member id in string form. A record with status 1 shows the avatar in full
 * colour with a blue nickname. A missing record or any other status greys out both.
 * getMemberSignState applies the same status test for callers outside the list. setData only swaps
 * the list reference, so the list view redraws only after notifyDataSetChanged is called.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.bean.SignGroupInfo;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class LocationSignAdapter extends BaseAdapter {
    private Context mContext;
    private List<Member> mList;
    private LayoutInflater mInflater;
    private UserIconHelper mUserIconHelper;
    /**
     * Keys are member ids as strings, and lookups build them with ""+id, so member 42 is found
     * under "42".
     */
    private HashMap<String, SignGroupInfo> mMemberSignInfoMap;
    private boolean mIsCreator = false;

    public LocationSignAdapter(Context context, List<Member> list, int Level) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        myLevel = Level;
        mUserIconHelper = UserIconHelper.getInstance(context);
        // Starting with an empty map lets getView run before any sign data arrives, and every
        // member then shows as not signed.
        mMemberSignInfoMap = new HashMap<String, SignGroupInfo>();
    }

    public void setData(List<Member> data) {
        mList = data;
    }

    public List<Member> getData() {
        return mList;
    }

    /**
     * A null argument is replaced by a fresh empty map, so passing null means nobody is treated as
     * signed.
     */
    public void setSignInfo(HashMap<String, SignGroupInfo> memberSignInfoMap){
        mMemberSignInfoMap = memberSignInfoMap;
        if (mMemberSignInfoMap == null){
            mMemberSignInfoMap = new HashMap<String, SignGroupInfo>();
        }
    }

    /**
     * Returns the same map instance the adapter reads, so entries changed through it show up on
     * the next redraw.
     */
    public HashMap<String, SignGroupInfo> getSignInfo(){
        if (mMemberSignInfoMap == null){
            mMemberSignInfoMap = new HashMap<String, SignGroupInfo>();
        }
        return mMemberSignInfoMap;
    }

    /**
     * Returns 1 only when the member has an entry whose status is 1. It returns 0 when there is no
     * entry or the status is anything else. A null id is looked up as the key "null".
     */
    public int getMemberSignState(String memberId){
        int state = 0;
        SignGroupInfo signGroupInfo = null;
        if (mMemberSignInfoMap != null){
            signGroupInfo = mMemberSignInfoMap.get(""+memberId);
        }
        if (signGroupInfo != null && signGroupInfo.getStatus() == 1){
            state = 1;
        }
        return state;
    }

    @Override
    public int getCount() {
        // Requires a non-null list from the constructor or setData.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        GoNetworkImageView avator;
        TextView nick;
        ImageView identity;
    }

    private int myLevel = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. A recycled row carries its
        // ViewHolder in its tag, so every field below is set again for each position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_location_sign, null);
            holder = new ViewHolder();
            holder.avator = (GoNetworkImageView) convertView.findViewById(R.id.member_list_item_avator);
            holder.nick = (TextView) convertView.findViewById(R.id.member_list_item_nick);
            holder.identity = (ImageView) convertView.findViewById(R.id.member_list_item_identity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Member member = mList.get(position);

        // Converts 55dp to pixels for the current density and truncates the float result. For
        // example, 55 × 1.5 = 82.5 gives 82 px.
        int widthAndHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 55,
                mContext.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
        holder.avator.setLayoutParams(params);
        holder.avator.setNeedRound(true);

        holder.nick.setText(member.getNick());

        SignGroupInfo signGroupInfo = null;
        if (mMemberSignInfoMap != null){
            signGroupInfo = mMemberSignInfoMap.get(""+member.getMemberId());
        }
        // Both branches set the image filter and the nick colour, so a recycled row never keeps
        // the previous member's look.
        if (signGroupInfo != null && signGroupInfo.getStatus() == 1){
            holder.avator.setNeedBlackWhiteAlpha(false);
            holder.nick.setTextColor(Color.rgb(0, 179, 239));
        }
        else{
            //黑白特效
            holder.avator.setNeedBlackWhiteAlpha(true);
            holder.nick.setTextColor(Color.rgb(152, 152, 152));
        }

        mUserIconHelper.showUserIcon(holder.avator, member.getMemberId() + "", member.getAvator());

        // Level 99 shows the group_creator badge and level 2 shows group_admin. Any other level
        // hides the badge with GONE, so it takes no space.
        if (member.getLevel() == 99) {
            holder.identity.setImageResource(R.drawable.group_creator);
            holder.identity.setVisibility(View.VISIBLE);
        } else if (member.getLevel() == 2) {
            holder.identity.setImageResource(R.drawable.group_admin);
            holder.identity.setVisibility(View.VISIBLE);
        } else {
            holder.identity.setVisibility(View.GONE);
        }

        return convertView;
    }
}
