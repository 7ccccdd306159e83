/*
 * Shows the friend list as an expandable list whose groups and rows come from the AssortPinyinList
 * given to setFriendAssorList, and reports no groups until that list is set. Each group header is
 * labelled from the first friend in that group. Each child row shows a friend's name and icon,
 * with divider lines chosen by the row's position. Rows are StateLinearLayouts that report press
 * and selection changes back to this adapter, which then recolors the divider lines of the
 * on-screen row just above, found through the ExpandableListView passed to the constructor. A
 * child click opens the friend's info page, with one mode for the current user's own entry and
 * another for everyone else.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.sort.AssortPinyinList;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.contact.widget.StateLinearLayout;

public class FriendManagerAdapter extends BaseExpandableListAdapter
        implements
            StateLinearLayout.StateChangedListener,
            ExpandableListView.OnChildClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private AssortPinyinList mFriendAssortList;
    private UserIconHelper mUserIconHelper;
    /**
     * The list whose attached children are scanned when a row's state changes, so it must be the
     * same view this adapter feeds.
     */
    private ExpandableListView mListview;

    public FriendManagerAdapter(Context context, ExpandableListView listview) {
        mContext = context;
        mListview = listview;
        mInflater = LayoutInflater.from(context);
        mUserIconHelper = UserIconHelper.getInstance(context);
    }

    /**
     * Only the reference is stored and the counts read it at draw time, so later changes to the
     * list show on the next redraw.
     */
    public void setFriendAssorList(AssortPinyinList mAssortList) {
        this.mFriendAssortList = mAssortList;
    }

    @Override
    public int getGroupCount() {
        // A null list means zero groups, so the view renders empty instead of failing before data
        // arrives.
        return mFriendAssortList == null ? 0 : mFriendAssortList.getHashList()
                .size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mFriendAssortList == null ? 0 : mFriendAssortList.getHashList()
                .getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFriendAssortList.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFriendAssortList.getHashList().getValueIndex(groupPosition,
                childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = mInflater.inflate(
                    R.layout.adapter_friend_list_group_item, null);
            contentView.setClickable(true);
        }
        TextView tvGroupName = (TextView) contentView
                .findViewById(R.id.name);
        // Reads child 0 to label the header, so every group must hold at least one friend.
        Friend frendBean = (Friend) mFriendAssortList.getHashList()
                .getValueIndex(groupPosition, 0);
        tvGroupName
                .setText(mFriendAssortList.getFirstChar(frendBean.getName()));
        return contentView;
    }

    class Holder {
        TextView mTvName;
        GoNetworkImageView mIvHead;
        StateLinearLayout mMyLinearLayout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View contentView, ViewGroup parent) {
        Holder holder = null;
        if (contentView == null) {
            holder = new Holder();
            contentView = mInflater.inflate(
                    R.layout.adapter_friend_list_child_item, null);
            holder.mTvName = (TextView) contentView.findViewById(R.id.name);
            holder.mIvHead = (GoNetworkImageView) contentView
                    .findViewById(R.id.head);
            holder.mMyLinearLayout = (StateLinearLayout) contentView;
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        // Set on every bind, not only on inflate, so a recycled row also reports to this adapter.
        holder.mMyLinearLayout.setOnStateChangedListener(this);
        Friend friend = (Friend) mFriendAssortList.getHashList()
                .getValueIndex(groupPosition, childPosition);
        holder.mTvName.setText(friend.getName());
        // Both lines are hidden first because a recycled row may still show a line from the item
        // it held before.
        contentView.findViewById(R.id.line_top).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        int groupSize = mFriendAssortList.getHashList()
                .getValueListIndex(groupPosition).size() ;
        // Example with two groups of sizes 3 and 2: in group 0, children 0 and 1 get a bottom line
        // and child 2 does not; in group 1, child 0 gets one here and child 1 gets one from the
        // next branch because it is the last row of the last group.
        if (childPosition < groupSize - 1) {
            contentView.findViewById(R.id.line_bottom).setVisibility(
                    View.VISIBLE);
        } else if (groupPosition == getGroupCount() - 1) {
            contentView.findViewById(R.id.line_bottom).setVisibility(
                    View.VISIBLE);
        }
        mUserIconHelper.showUserIcon(holder.mIvHead, friend.getFriendId(),
                friend.getIcon());
        return contentView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public AssortPinyinList getAssort() {
        return mFriendAssortList;
    }

    @Override
    public void onPressedStateChanged(boolean pressedState, View view) {
        // A press is handled exactly like a selection, so both go through the same divider update.
        onSelectedStateChanged(pressedState, view);
    }

    // Updates the divider lines of the row above the one whose state changed.
    @Override
    public void onSelectedStateChanged(boolean selectedState, View view) {
        // Finds the changed row's index among the list's currently attached children; if the row
        // is not found, the loop stops at size and nothing changes.
        int position = 0;
        int size = mListview.getChildCount();
        while (position < size
                && !mListview.getChildAt(position).equals(view)) {
            position ++;
        }
        // Index 0 has no attached row above it, so only rows from index 1 on affect a neighbour.
        // Example: a change at index 3 recolors the lines of index 2.
        if(position > 0 && position < size){
            position = position -1;
            changeLineBackground(position, selectedState);
        }
    }
    
    /**
     * A selected state makes the neighbour's lines transparent, and a cleared state restores the
     * line_bg_selector drawable. Each line is null-checked because an attached child may lack it.
     */
    private void changeLineBackground(int position, boolean selectedState){
        View view = mListview.getChildAt(position);
        if(view.findViewById(R.id.line_top) != null){
            if(selectedState == true){
                view.findViewById(R.id.line_top).setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
            }else{
                view.findViewById(R.id.line_top).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
        if(view.findViewById(R.id.line_bottom) != null){
            if(selectedState == true){
                view.findViewById(R.id.line_bottom).setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
            }else{
                view.findViewById(R.id.line_bottom).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
        
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Concatenating with an empty string turns the current user's id into a String, so it can
        // be compared with the friend id through equals.
        String uid = CurrentUserInfos.getInstance(mContext.getApplicationContext()).getId() + "";
        Friend friend = (Friend) mFriendAssortList.getHashList()
                .getValueIndex(groupPosition, childPosition);
        // The current user's own entry and other friends open the same info page with different
        // mode values.
        if(friend.getFriendId().equals(uid)){
            UIHelper.showFriendInfo(mContext, friend.getFriendId(),5);
        }else{
            UIHelper.showFriendInfo(mContext, friend.getFriendId(),1);
        }
        // Returning true marks the click as handled.
        return true;
    }

}
