/*
 * Shows search results in an expandable list with one group per FriendSearchResult. Type 1 groups
 * hold Friend rows and type 2 groups hold GroupSearchMember rows, both read from getData through
 * unchecked casts. The caller sets the result list and the search key, and both are read at draw
 * time, where the key colors the matching text in names and member lists. Child rows of the two
 * types use different layouts, and each layout is recognised by its holder class, so a recycled
 * view is reused only for rows of the same kind. Pressing or selecting a row recolors the top line
 * of the attached row below it. A child click opens either a single chat or a group chat.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.FriendSearchResult;
import net.calviza.taldevel.bean.GroupSearchMember;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.contact.widget.StateLinearLayout;
import net.calviza.taldevel.db.SessionTable;

public class FriendSearchAdapter extends BaseExpandableListAdapter
        implements
            StateLinearLayout.StateChangedListener,
            ExpandableListView.OnChildClickListener {
    private Context mContext;
    private LayoutInflater mInflater;

    private List<FriendSearchResult> mFriendSearchResultList;
    /**
     * The group row path lowercases this key, so it must be set before any group results are
     * drawn.
     */
    private String mSearchKey;
    private UserIconHelper mUserIconHelper;
    private ExpandableListView mListview;

    public FriendSearchAdapter(Context context, ExpandableListView listview) {
        mContext = context;
        mListview = listview;
        mInflater = LayoutInflater.from(context);
        mUserIconHelper = UserIconHelper.getInstance(context);
    }

    /**
     * Only the reference is kept, and getGroupCount returns 0 while it is null.
     */
    public void setFriendSearchResultList(
            List<FriendSearchResult> friendSearchResultList) {
        this.mFriendSearchResultList = friendSearchResultList;
    }

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    @Override
    public int getGroupCount() {
        return mFriendSearchResultList == null ? 0
                : mFriendSearchResultList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are counted by result type, and any type other than 1 or 2 yields zero
        // children.
        int resultCount = 0;
        if (mFriendSearchResultList == null) {
            resultCount = 0;
        } else {
            FriendSearchResult friendSearchResult = mFriendSearchResultList
                    .get(groupPosition);
            int type = friendSearchResult.getType();
            switch (type) {
                case 1 :
                    List<Friend> friendList = (List<Friend>) friendSearchResult
                            .getData();
                    resultCount = friendList.size();
                    break;
                case 2 :
                    List<GroupSearchMember> groupSearchMemberList = (List<GroupSearchMember>) friendSearchResult
                            .getData();
                    resultCount = groupSearchMemberList.size();
                    break;
            }
        }
        return resultCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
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
                    R.layout.adapter_friend_search_group_item, null);
            contentView.setClickable(true);
        }
        ImageView mSeparate = (ImageView) contentView
                .findViewById(R.id.separate);
        TextView tvGroupName = (TextView) contentView
                .findViewById(R.id.name);
        FriendSearchResult friendSearchResult = mFriendSearchResultList
                .get(groupPosition);
        // The separator is hidden above the first header, so the list does not start with a
        // divider.
        if (groupPosition == 0) {
            mSeparate.setVisibility(View.GONE);
        } else {
            mSeparate.setVisibility(View.VISIBLE);
        }
        // Any other type leaves the header text as the inflated or recycled view already had it.
        switch (friendSearchResult.getType()) {
            case 1:
                tvGroupName.setText(R.string.contacts);
                break;
            case 2 :
                tvGroupName.setText(R.string.group_chat);
                break;
        }

        return contentView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View contentView, ViewGroup parent) {
        FriendSearchResult friendSearchResult = mFriendSearchResultList
                .get(groupPosition);
        // Dispatches by result type; for any other type the incoming view is returned unchanged.
        switch (friendSearchResult.getType()) {
            case 1 :
                contentView = getFriendResultView(groupPosition, childPosition,
                        isLastChild, contentView, parent);
                break;
            case 2 :
                contentView = getGroupResultView(groupPosition, childPosition,
                        isLastChild, contentView, parent);
                break;
        }
        return contentView;
    }

    class FriendHolder {
        TextView mVName;
        GoNetworkImageView mVHead;
        StateLinearLayout mVRoot;
    }

    public View getFriendResultView(int groupPosition, int childPosition,
            boolean isLastChild, View contentView, ViewGroup parent) {
        FriendHolder holder;
        // The instanceof test matters because the list can hand back a view bound as a group row,
        // or a view with no tag. Such a view is inflated again instead of being cast to the wrong
        // holder.
        if (null == contentView || !(contentView.getTag() instanceof FriendHolder)) {
            holder = new FriendHolder();
            contentView = mInflater.inflate(
                    R.layout.adapter_search_friend_list_item, null);
            holder.mVName = (TextView) contentView.findViewById(R.id.name);
            holder.mVHead = (GoNetworkImageView) contentView
                    .findViewById(R.id.head);
            holder.mVRoot = (StateLinearLayout)contentView;
            contentView.setTag(holder);
        } else {
            holder = (FriendHolder) contentView.getTag();
        }
        // Set on every bind so that recycled rows report to this adapter.
        holder.mVRoot.setOnStateChangedListener(this);
        FriendSearchResult friendSearchResult = mFriendSearchResultList
                .get(groupPosition);
        List<Friend> friendList = (List<Friend>) friendSearchResult.getData();
        Friend friend = friendList.get(childPosition);

        // Uses the same highlight color as createSpannableString, so friend rows and group rows
        // match.
        SpannableString ss = Tools.createKeySpannableString(friend.getName(),
                mSearchKey, Color.rgb(170, 205, 0));
        holder.mVName.setText(ss);
        mUserIconHelper.showUserIcon(holder.mVHead, friend.getFriendId(), friend.getIcon());
        return contentView;
    }

    class GroupHolder {
        TextView mVName;
        TextView mVContains;
        GoNetworkImageView mVHead;
        StateLinearLayout mVRoot;
    }

    public View getGroupResultView(int groupPosition, int childPosition,
            boolean isLastChild, View contentView, ViewGroup parent) {

        GroupHolder holder;
        if (null == contentView || !(contentView.getTag() instanceof GroupHolder)) {
            holder = new GroupHolder();
            contentView = mInflater.inflate(
                    R.layout.adapter_search_group_list_item, null);
            holder.mVName = (TextView) contentView.findViewById(R.id.name);
            holder.mVHead = (GoNetworkImageView) contentView
                    .findViewById(R.id.head);
            holder.mVContains = (TextView) contentView
                    .findViewById(R.id.contains);
            holder.mVRoot = (StateLinearLayout)contentView;
            contentView.setTag(holder);
        } else {
            holder = (GroupHolder) contentView.getTag();
        }
        holder.mVRoot.setOnStateChangedListener(this);
        FriendSearchResult friendSearchResult = mFriendSearchResultList
                .get(groupPosition);
        List<GroupSearchMember> groupSearchMemberList = (List<GroupSearchMember>) friendSearchResult
                .getData();
        GroupSearchMember groupSearchMember = groupSearchMemberList
                .get(childPosition);
        // Highlighting of the group name starts at offset 0, so the whole name is searched.
        SpannableString groupName = createSpannableString(
                groupSearchMember.getGroupName(), 0, mSearchKey);
        holder.mVName.setText(groupName);
        // An empty member string hides the line. Otherwise the text gets a prefix, and the prefix
        // length is passed as the start so a keyword that matches inside the prefix is not
        // colored.
        if (Tools.isEmpty(groupSearchMember.getGroupMemberNameS())) {
            holder.mVContains.setVisibility(View.GONE);
        } else {
            String preStr = "包含: ";
            String contains = preStr
                    + groupSearchMember.getGroupMemberNameS();
            SpannableString ss = createSpannableString(contains,
                    preStr.length(), mSearchKey);
            holder.mVContains.setText(ss);
            holder.mVContains.setVisibility(View.VISIBLE);
        }
        // The default and error images are both the default user icon, giving one placeholder for
        // a row that is loading and for a failed download.
        holder.mVHead.setDefaultBitmap(StaticTemporaryData
                .getInstance().getDefaultUserIcon());
        holder.mVHead.setErrorBitmap(StaticTemporaryData
                .getInstance().getDefaultUserIcon());
        holder.mVHead.setImageType(GoNetworkImageView.IMAGE_TYPE_DEFAULT);
        String iconUrl = groupSearchMember.getGroupIcon();
        // Only a non-empty icon path gets the download base prepended; an empty or null path goes
        // to setImageUrl as it is, with the placeholders set above.
        if (!Tools.isEmpty(iconUrl)) {
            iconUrl = GoRoute.getsInstance(mContext)
                    .getDownloadURL()
                    + iconUrl;
        }
        holder.mVHead.setImageUrl(iconUrl,
                UserIconHelper.getInstance(mContext)
                        .getImageLoader());
        return contentView;
    }

    /**
     * 从 source 的 start 位置开始，忽略大小写高亮所有与 keyword 匹配的部分，start 之前的前缀不高亮
     */
    private SpannableString createSpannableString(String source, int start,
            String keyword) {
        SpannableString ss = new SpannableString(source);
        String sourceLower = source.toLowerCase();

        int foregroundColor = Color.rgb(170, 205, 0);
        // A null keyword throws NullPointerException here. An empty keyword returns the text with
        // no spans, which is also needed because indexOf of an empty string matches at the start
        // index every time, so the loop would never advance.
        String keywordLowser = keyword.toLowerCase();
        if (keywordLowser.length() == 0) {
            return ss;
        }
        // Example: source "Anna Ann", keyword "an", start 0. The lowercased text "anna ann"
        // matches at 0 and at 5, so both "An" are colored. Each new search resumes after the
        // previous match, so matches never overlap.
        int index = sourceLower.indexOf(keywordLowser, start);
        while (index != -1) {
            // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after a match take the color; text
            // inserted before the match does not.
            ss.setSpan(new ForegroundColorSpan(foregroundColor), index, index
                            + keywordLowser.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            index = sourceLower.indexOf(keywordLowser,
                    index + keywordLowser.length());
        }

        return ss;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onPressedStateChanged(boolean pressedState, View view) {
        // A press is handled exactly like a selection.
        onSelectedStateChanged(pressedState, view);
    }

    // Updates the top line of the row below the one whose state changed.
    @Override
    public void onSelectedStateChanged(boolean selectedState, View view) {
        // Scans the attached children for the changed row.
        int position = 0;
        int size = mListview.getChildCount();
        while (position < size
                && !mListview.getChildAt(position).equals(view)) {
            position ++;
        }
        // Moves to the next index, so a change at index 2 updates the top line of index 3. If the
        // row is the last attached one, the index reaches size; if it is not found, the index goes
        // past size. In both cases nothing changes.
        if(++position > 0 && position < size){
            changeLineBackground(position, selectedState);
        }
    }

    /**
     * Only the neighbour's top line changes: it turns transparent while the row is selected and
     * goes back to line_bg_selector otherwise. It is skipped when the neighbour has no such line.
     */
    private void changeLineBackground(int position, boolean selectedState) {
        View view = mListview.getChildAt(position);
        if (view.findViewById(R.id.line_top) != null) {
            if (selectedState == true) {
                view.findViewById(R.id.line_top).setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
            } else {
                view.findViewById(R.id.line_top).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Type 1 opens a single chat keyed by the friend id, and type 2 opens a group chat keyed
        // by the group id, both with empty extra arguments. Other types open nothing, yet the
        // click is still reported as handled.
        FriendSearchResult friendSearchResult = mFriendSearchResultList
                .get(groupPosition);
        switch (friendSearchResult.getType()) {
            case 1 :
                List<Friend> friendList = (List<Friend>) friendSearchResult
                        .getData();
                Friend friend = friendList.get(childPosition);
                UIHelper.showChat(mContext, friend.getFriendId(), SessionTable.SESSION_TYPE_SINGLE, "", "");
                break;
            case 2 :
                List<GroupSearchMember> groupSearchMemberList = (List<GroupSearchMember>) friendSearchResult
                        .getData();
                GroupSearchMember groupSearchMember = groupSearchMemberList
                        .get(childPosition);
                UIHelper.showChat(mContext, groupSearchMember.getGroupId(), SessionTable.SESSION_TYPE_GROUP, "", "");
                break;
        }
        return true;
    }

}
