/*
 * Backs an expandable list of SessionAdd entries grouped by key, letting the user tick entries to
 * build a selection shown as a row of icons in a horizontal strip. The constructor copies the
 * given list into an AssortPinyinList, orders the group keys with the EN comparator and each
 * group's members with the CN comparator, then replays entries already checked into the selection.
 * Ticks arrive from a row's checkbox or a row click; both flip SessionAdd.check and call
 * addFriendIcon or removeAddFriend. Those two keep mAddFriendLayout's children and mAddList in the
 * same order, with each SessionAddIcon id equal to its child index. setConfirmNum then refreshes
 * the header button and header strip from mAddList's size, while pressed-state callbacks from rows
 * restyle the dividers of the row above.
 */
package net.calviza.taldevel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.SessionAdd;
import net.calviza.taldevel.bean.SessionAddIcon;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.sort.AssortPinyinList;
import net.calviza.taldevel.sort.LanguageComparator_EN;
import net.calviza.taldevel.sort.LanguageSessionAdd_CN;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.contact.widget.StateLinearLayout;

/**
 * @ClassName: SessionAddAdapter
 * @Description:添加活动群朋友列表适配
 */
public class SessionAddAdapter extends BaseExpandableListAdapter implements StateLinearLayout.StateChangedListener, ExpandableListView.OnChildClickListener {
    /**
     * Sorted, grouped copy of the friends; every (group, child) lookup in this adapter goes
     * through its hash lists, so the group and child stored in each SessionAddIcon refer to this
     * order, not to the order of mFriendList.
     */
    private AssortPinyinList mFriendAssortList = new AssortPinyinList();

    private LanguageSessionAdd_CN mCnSort = new LanguageSessionAdd_CN();
    private LanguageComparator_EN mEnSort = new LanguageComparator_EN();

    private Context mContext;
    private ExpandableListView mListView;
    private List<SessionAdd> mFriendList;
    private LayoutInflater mInflater;
    private LinearLayout mAddFriendLayout;
    private HorizontalScrollView mHorizontalView;
    /**
     * Shared with the caller and appended to or removed from here; entry i always describes the
     * icon view at child index i of mAddFriendLayout.
     */
    private List<SessionAddIcon> mAddList;
    private Button mHeadRightBn;
    private LinearLayout mHeadFriendLayout;
    private UserIconHelper mUserIconHelper;

    public SessionAddAdapter(Context context, List<SessionAdd> filterAssortList,
                             ExpandableListView mListView, LinearLayout addFriendLayout,
                             HorizontalScrollView horizontalView, List<SessionAddIcon> addList,
                             Button headRightBn, LinearLayout headFriendLayout) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mFriendList = filterAssortList;
        this.mListView = mListView;
        this.mAddFriendLayout = addFriendLayout;
        this.mHorizontalView = horizontalView;
        this.mAddList = addList;
        this.mHeadRightBn = headRightBn;
        this.mHeadFriendLayout = headFriendLayout;
        mUserIconHelper = UserIconHelper.getInstance(context);
        // sort must run before initSelectData, which reads groups and children through the sorted
        // hash lists; with an empty friend list the group count is 0 and nothing is selected.
        sort();
        initSelectData();
    }

    /**
     * @Title: sort
     * @Description: 对联系人列进行排序
     * @return: void
     */
    private void sort() {
        // Each friend is handed to the hash lists, which file it under its key; the keys are then
        // ordered with mEnSort.
        for (SessionAdd friend : mFriendList) {
            mFriendAssortList.getHashLists().add(friend);
        }
        mFriendAssortList.getHashLists().sortKeyComparator(mEnSort);

        int length = mFriendAssortList.getHashLists().size();

        // Each group's member list is sorted in place with mCnSort, so child positions are final
        // only after this loop.
        for (int i = 0; i < length; i++) {
            Collections.sort(mFriendAssortList.getHashLists().getValueListIndex(i), mCnSort);
        }
    }

    /**
     * @Title: initSelectData
     * @Description: 初始化已选择的数据
     * @return: void
     */
    private void initSelectData() {
        // Walks every (group, child) in sorted order and lets setSelectedFriend add an icon for
        // entries already checked; for example, a checked second member of the first group is
        // recorded as group 0, child 1.
        int groupCount = getGroupCount();
        if (groupCount >= 1) {
            for (int group = 0; group < groupCount; group++) {
                int childCount = getChildrenCount(group);

                if (childCount >= 1) {
                    for (int child = 0; child < childCount; child++) {
                        SessionAdd sessionAdd = (SessionAdd) mFriendAssortList.getHashLists().getValueIndex(
                                group, child);
                        setSelectedFriend(sessionAdd, group, child);
                    }
                }
            }
        }
    }

    /**
     * @Title: getAssort
     * @Description: 获取排序好的数据
     */
    public AssortPinyinList getAssort() {
        return mFriendAssortList;
    }

    /**
     * 获取组的数量
     */
    @Override
    public int getGroupCount() {
        return mFriendAssortList.getHashLists().size();
    }

    /**
     * 获取子的数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mFriendAssortList.getHashLists().getValueListIndex(groupPosition).size();
    }

    /**
     * 获取对象
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the whole member list of the group, not its key.
        return mFriendAssortList.getHashLists().getValueListIndex(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFriendAssortList.getHashLists().getValueIndex(groupPosition, childPosition);
    }

    /**
     * 获取对象id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取子的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 获取子对象是否稳定
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 获取对象视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_friend_list_group_item, null);
            convertView.setClickable(true);
        }

        TextView text = (TextView) convertView.findViewById(R.id.name);

        // The header text is derived from member 0 of the group, so each group is expected to hold
        // at least one member.
        final SessionAdd groudFirstFriend = (SessionAdd) mFriendAssortList.getHashLists().getValueIndex(groupPosition, 0);
        text.setText(mFriendAssortList.getFirstChar(groudFirstFriend.getName()));

        return convertView;
    }

    /**
     * 子对象视图缓存
     */
    private class ViewHolder {
        GoNetworkImageView mAvator;
        CheckBox mCheckBox;
        TextView mNickName;
        StateLinearLayout mMyLinearLayout;
        View mLineTop;
        View mLintBottom;
    }

    /**
     * 获取子对象视图
     */
    @Override
    public View getChildView(final int group, final int child, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Holder pattern: the view lookups run once per inflated row and are reused through the
        // tag when the row is recycled.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.session_add_list_child_item, null);

            // holder
            holder.mNickName = (TextView) convertView.findViewById(R.id.name);
            holder.mAvator = (GoNetworkImageView) convertView.findViewById(R.id.head);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.isCheckBox);
            holder.mMyLinearLayout = (StateLinearLayout) convertView;
            holder.mLineTop = convertView.findViewById(R.id.line_top);
            holder.mLintBottom = convertView.findViewById(R.id.line_bottom);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Re-registered on every bind so pressed-state changes of any row reach
        // onSelectedStateChanged.
        holder.mMyLinearLayout.setOnStateChangedListener(SessionAddAdapter.this);

        final SessionAdd friend = (SessionAdd) mFriendAssortList.getHashLists().getValueIndex(group, child);
        holder.mNickName.setText(friend.getName());

        showAvator(friend.getFriendId(),friend.getIcon(),holder.mAvator,friend.getMemberType(),friend.getMemberPlatform());

        // Both dividers are hidden first because recycled views keep their old visibility; only
        // the bottom one is then shown for non-last children. In a group of 3, children 0 and 1
        // get a bottom line and child 2 gets none.
        holder.mLineTop.setVisibility(View.GONE);
        holder.mLintBottom.setVisibility(View.GONE);

        final int groupSize = mFriendAssortList.getHashLists().getValueListIndex(group).size();

        if (child < groupSize - 1) {
            holder.mLintBottom.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, capturing this bind's friend, group and child, so a
        // recycled checkbox always acts on the row it currently shows.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;

                final SessionAddIcon sessionList = new SessionAddIcon();
                sessionList.setAvator(friend.getIcon());
                sessionList.setCheck(true);
                sessionList.setGroup(group);
                sessionList.setChild(child);
                sessionList.setFriendId(friend.getFriendId());
                sessionList.setNickName(friend.getName());
                sessionList.setMemberType(friend.getMemberType());
                sessionList.setMemberPlatform(friend.getMemberPlatform());

                // isChecked already reflects the state after this click. Checked adds an icon;
                // unchecked removes the icon matched by group and child before clearing the flag.
                if (cb.isChecked()) {
                    friend.setCheck(true);
                    addFriendIcon(sessionList, (SessionAdd) mFriendAssortList.getHashLists().getValueIndex(group, child));
                } else {
                    removeAddFriend(group, child);
                    friend.setCheck(false);
                }
            }
        });

        // Set after the listener; setChecked does not fire an OnClickListener, so binding a row
        // never adds or removes icons.
        if (friend.getCheck()) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }

        return convertView;
    }

    /**
     * @Title: setSelectedFriend
     * @Description: 设置被选中的联系人
     * @param: @param sessionAdd
     * @param: @param group
     * @param: @param child
     * @return: void
     */
    public void setSelectedFriend(SessionAdd sessionAdd, int group, int child) {
        // Builds the icon record with this entry's sorted group and child, which removeAddFriend
        // later uses to find it.
        final SessionAddIcon sessionList = new SessionAddIcon();
        sessionList.setAvator(sessionAdd.getIcon());
        sessionList.setCheck(true);
        sessionList.setGroup(group);
        sessionList.setChild(child);
        sessionList.setFriendId(sessionAdd.getFriendId());
        sessionList.setNickName(sessionAdd.getName());
        sessionList.setMemberType(sessionAdd.getMemberType());
        sessionList.setMemberPlatform(sessionAdd.getMemberPlatform());

        // Only a checked entry is considered; friend ids are compared with equals, so an id
        // already in mAddList, such as a selection the caller passed in, is not added a second
        // time.
        if (sessionAdd.getCheck() && (mAddList != null || !mAddList.isEmpty())) {
            boolean isHere = false;

            for (SessionAddIcon items : mAddList) {
                if (items.getFriendId().equals(sessionAdd.getFriendId())) {
                    isHere = true;
                    break;
                }
            }

            if (!isHere) {
                addFriendIcon(sessionList, sessionAdd);
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onPressedStateChanged(boolean isPressed, View v) {
        // Pressed changes are handled exactly like selected changes.
        onSelectedStateChanged(isPressed, v);
    }

    @Override
    public void onSelectedStateChanged(boolean isPressed, View view) {

        // Positions here are indexes among the currently visible children of mListView, not
        // adapter positions.
        int visibleChildCount = mListView.getChildCount();

        int findIndex = 0;
        for (int i = 0; i < visibleChildCount; i++) {
            View child = mListView.getChildAt(i);
            if (child.equals(view)) {
                findIndex = i;
                break;
            }
        }


        // Index 0 has no row above it; a view not found among the visible children also leaves
        // findIndex at 0, so nothing changes.
        if (findIndex <= 0 || findIndex >= visibleChildCount) {
            return;
        } else {
            // For a pressed view at visible index 3, the dividers of the view at index 2 are
            // changed: transparent while pressed, back to line_bg_selector on release.
            int topIndex = findIndex - 1;
            changeLineBackground(topIndex, isPressed);
        }
    }

    /**
     * @param lineNumber
     * @param isPressed
     */
    private void changeLineBackground(int lineNumber, boolean isPressed) {
        // A view lacking a line_top or line_bottom id simply has that line skipped.
        View viewlayout = null;
        // 获得预设的第lineNumber行的子视图
        viewlayout = mListView.getChildAt(lineNumber);
        // 设置该子视图的分割线背景
        if (viewlayout.findViewById(R.id.line_top) != null) {
            if (isPressed) {
                viewlayout.findViewById(R.id.line_top).setBackgroundColor(
                        mContext.getResources().getColor(R.color.full_transparent));
            } else {
                viewlayout.findViewById(R.id.line_top).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }

        if (viewlayout.findViewById(R.id.line_bottom) != null) {
            if (isPressed) {
                viewlayout.findViewById(R.id.line_bottom).setBackgroundColor(
                        mContext.getResources().getColor(R.color.full_transparent));
            } else {
                viewlayout.findViewById(R.id.line_bottom).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
    }

    /**
     * @Title: addImageView
     * @Description: 加载好友头像
     */
    public View addImageView() {
        // Each call inflates a fresh image_item view for one selected icon.
        return mInflater.inflate(R.layout.image_item, null);
    }

    /**
     * @Title: addFriendIcon
     * @Description: 判断成功添加好友
     */
    @SuppressLint("NewApi")
    public void addFriendIcon(SessionAddIcon sessionList, final SessionAdd items) {

        // The id is the child count before adding, which is the index addView gives the appended
        // view; with 2 icons present the new one gets id 2. mAddList is appended in the same step
        // so both stay parallel.
        View view = addImageView();
        final GoNetworkImageView imageView = (GoNetworkImageView) view.findViewById(R.id.imageItem);
        int children = mAddFriendLayout.getChildCount();
        sessionList.setId(children);
        imageView.setTag(sessionList);
        mAddFriendLayout.addView(view);
        mAddList.add(sessionList);
        setConfirmNum();

        // Scrolls to the end of the strip: icon count times the icon dimension, e.g. 4 icons at 48
        // px gives 192.
        children = mAddFriendLayout.getChildCount();
        int contentRoot = (int) mContext.getResources().getDimension(R.dimen.session_friend_icon);
        int scrollX = children * contentRoot;
        mHorizontalView.setScrollX(scrollX);

        showAvator(sessionList.getFriendId(), sessionList.getAvator(), imageView, sessionList.getMemberType(), sessionList.getMemberPlatform());

        // Removal uses the id in the view's tag as the layout index, so it relies on the ids being
        // renumbered after every removal. Clearing the SessionAdd flag and calling
        // notifyDataSetChanged makes the list's checkbox untick.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionAddIcon item = (SessionAddIcon) v.getTag();
                mAddFriendLayout.removeViewAt(item.getId());
                items.setCheck(false);
                notifyDataSetChanged();
                mAddList.remove(item);
                setConfirmNum();

                // Renumbers the remaining icons: removing B from A, B, C moves C's id from 2 to 1,
                // and its view's tag is set again.
                int counts = mAddFriendLayout.getChildCount();

                for (int i = 0; i < counts; i++) {
                    GoNetworkImageView iconImage = (GoNetworkImageView) mAddFriendLayout.getChildAt(i)
                            .findViewById(R.id.imageItem);
                    SessionAddIcon session = mAddList.get(i);
                    session.setId(i);
                    iconImage.setTag(session);
                }
            }
        });

    }

    /**
     * @Title: removeAddFriend
     * @Description: 移除添加好友
     * @param: @param group
     * @param: @param child
     * @return: void
     */
    public void removeAddFriend(int group, int child) {
        // Finds the icon by the sorted group and child it was created with, then removes its view
        // and list entry at the same index so the two stay parallel.
        int index = 0;

        for (int k = 0; k < mAddList.size(); k++) {
            SessionAddIcon add = mAddList.get(k);
            if (add.getGroup() == group && add.getChild() == child) {
                index = k;
                break;
            }
        }
        mAddFriendLayout.removeViewAt(index);
        mAddList.remove(index);
        setConfirmNum();

        // Same renumbering as in the icon click listener: ids and tags are reset to the current
        // positions 0 to n-1.
        int counts = mAddFriendLayout.getChildCount();

        for (int i = 0; i < counts; i++) {
            GoNetworkImageView iconImage = (GoNetworkImageView) mAddFriendLayout.getChildAt(i).findViewById(R.id.imageItem);
            SessionAddIcon session = mAddList.get(i);
            session.setId(i);
            iconImage.setTag(session);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {

        // Toggles from the entry's current flag rather than from a checkbox, then calls
        // notifyDataSetChanged so the row's checkbox is redrawn to match.
        final SessionAdd friend = (SessionAdd) mFriendAssortList.getHashLists().getValueIndex(group, child);

        final SessionAddIcon sessionList = new SessionAddIcon();
        sessionList.setAvator(friend.getIcon());
        sessionList.setCheck(true);
        sessionList.setGroup(group);
        sessionList.setChild(child);
        sessionList.setFriendId(friend.getFriendId());
        sessionList.setNickName(friend.getName());
        sessionList.setMemberType(friend.getMemberType());
        sessionList.setMemberPlatform(friend.getMemberPlatform());

        if (friend.getCheck()) {
            friend.setCheck(false);
            removeAddFriend(group, child);
        } else {
            friend.setCheck(true);
            addFriendIcon(sessionList, (SessionAdd) mFriendAssortList.getHashLists().getValueIndex(group, child));
        }
        notifyDataSetChanged();

        // Returning true marks the click as handled.
        return true;

    }

    /**
     * @Title: setConfirmNum
     * @Description: 设置右侧确定按钮点击事件
     */
    public void setConfirmNum() {
        // The color value and the drawable id are turned into strings and parsed back, so each
        // reaches its setter unchanged; a negative color int parses back to the same negative
        // value.
        String foucseColor = mContext.getResources().getColor(R.color.session_add_unable) + "";
        String focuseColor = R.drawable.confirm_bn + "";
        String confrim = mContext.getResources().getString(R.string.confirm);
        int nums = mAddList.size();

        // With nothing selected the button is not clickable or focusable, gets the
        // session_add_unable color and the plain confirm text, and the header strip is hidden;
        // with 3 selected the text becomes the confirm string followed by "(3)".
        if (nums == 0) {
            mHeadRightBn.setClickable(false);
            mHeadRightBn.setFocusable(false);
            mHeadRightBn.setBackgroundColor(Integer.parseInt(foucseColor));
            mHeadFriendLayout.setVisibility(View.GONE);

        } else {

            confrim = confrim + "(" + nums + ")";
            mHeadRightBn.setClickable(true);
            mHeadRightBn.setFocusable(true);
            mHeadRightBn.setBackgroundResource(Integer.parseInt(focuseColor));
            mHeadFriendLayout.setVisibility(View.VISIBLE);
        }

        mHeadRightBn.setText(confrim);
    }
    /**
     * @Title: showAvator
     * @Description: 显示好友头像
     */
    public void showAvator(String memberId, String iconUrl, GoNetworkImageView imageView, int memberType, int memberPlatform){
        // A non-empty URL is loaded directly. With an empty URL, memberType 0 also passes a local
        // drawable picked by platform, and any other type calls the helper without one.
        if (!Tools.isEmpty(iconUrl)){
            mUserIconHelper.showUserIcon(imageView, memberId, iconUrl);
        }else{   // iconUrl为空
            // memberType 0: 使用本地平台图标
            if (memberType == 0){
                mUserIconHelper.showUserIcon(imageView, memberId, iconUrl, getDrawableResouceId(memberPlatform));
            }else{
                mUserIconHelper.showUserIcon(imageView, memberId, iconUrl);
            }
        }
    }

    /**
     * 根据memberPlatform获取本地图像
     * @param memberPlatform
     * @return
     */
    public static int getDrawableResouceId(int memberPlatform){
        // 设置头像
        int[] iconIDs = {//直接返回头像
                R.drawable.default_user,//默认头像
                R.drawable.share_wechat_friends_normal,//微信好友头像
                R.drawable.share_wechat_moments_normal,//朋友圈头像
                R.drawable.share_sina_normal,//新浪微博
                R.drawable.share_qq_normal,//QQ好友头像
                R.drawable.share_qzone_normal,//QQ空间头像
        };

        // Entry 0 is the default; platforms 1 to 5 pick the entry at the same index, e.g. 3 gives
        // iconIDs[3], and any other value, including negatives or 6, keeps entry 0.
        int iconID = iconIDs[0];
        if (memberPlatform == 0){  // 默认
            iconID = iconIDs[0];
        }else if(memberPlatform == 1){  // 微信
            iconID = iconIDs[1];
        }else if(memberPlatform == 2){ // 朋友圈
            iconID = iconIDs[2];
        }else if(memberPlatform == 3){   // 新浪微博
            iconID = iconIDs[3];
        }else if(memberPlatform == 4){  // QQ好友
            iconID = iconIDs[4];
        }else if(memberPlatform == 5){   // QQ空间
            iconID = iconIDs[5];
        }

        return iconID;
    }

}
