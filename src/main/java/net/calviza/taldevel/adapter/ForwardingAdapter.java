/*
 * Shows search results in an expandable list: each FriendSearchResult becomes a header, and its
 * data list becomes the rows under it. The result's type picks both the header label and the row
 * layout: 1 holds Friend rows, 2 holds GroupSearchMember rows and 3 holds Session rows. updateView
 * swaps in a new search key and result list together and redraws, and the key is highlighted in
 * friend and group names. Every row reports press and selection changes back to the adapter, which
 * then toggles the top separator line of the visible row just below the touched one.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.FriendSearchResult;
import net.calviza.taldevel.bean.GroupSearchMember;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.contact.widget.StateLinearLayout;
import net.calviza.taldevel.db.SessionTable;

public class ForwardingAdapter extends BaseExpandableListAdapter implements
		StateLinearLayout.StateChangedListener {
	/**
	 * Values for source that decide the label over type 3 results: recent sessions when
	 * forwarding, recent active groups when selecting.
	 */
	public static final int SOURCE_FORWARDING = 1;
	public static final int SOURCE_SELECTED = 2;

	private LayoutInflater mInflater;

	private List<FriendSearchResult> mFriendSearchResultList;
	private Context mContext;
	/**
	 * Used to find a touched row among the currently visible children when separator lines are
	 * redrawn.
	 */
	private ExpandableListView mListview;
	/**
	 * Key highlighted in names; friend rows pass it to Tools.createKeySpannableString, group rows
	 * to the local createSpannableString.
	 */
	private String mSearchKey;
	/**
	 * Set only by the constructor; any value other than the two SOURCE constants leaves the type 3
	 * header text unset.
	 */
	private int source = 0;
	private UserIconHelper mUserIconHelper;

	public void setFriendSearchResultList(
			List<FriendSearchResult> friendSearchResultList) {
		this.mFriendSearchResultList = friendSearchResultList;
	}

	public void setSearchKey(String searchKey) {
		mSearchKey = searchKey;
	}

	public ForwardingAdapter(Context context, ExpandableListView listview,
			List<FriendSearchResult> friendSearchResultList, int source) {
		mContext = context;
		mListview = listview;
		mInflater = LayoutInflater.from(context);
		mFriendSearchResultList = friendSearchResultList;
		this.source = source;
		mUserIconHelper = UserIconHelper.getInstance(mContext);
	}

	/**
	 * Row data are read from mFriendSearchResultList by position inside the view methods, so this
	 * accessor and getGroup return null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of the group's data list, cast by type; a null result list or an
		// unknown type gives 0 children.
		int count = 0;
		if (mFriendSearchResultList == null) {
			count = 0;
		} else {
			FriendSearchResult friendSearchResult = mFriendSearchResultList
					.get(groupPosition);
			int type = friendSearchResult.getType();
			switch (type) {
			case 1:
				List<Friend> friendList = (List<Friend>) friendSearchResult
						.getData();
				count = friendList.size();
				break;
			case 2:
				List<GroupSearchMember> groupSearchMemberList = (List<GroupSearchMember>) friendSearchResult
						.getData();
				count = groupSearchMemberList.size();
				break;
			case 3:
				List<Session> sessionList = (List<Session>) friendSearchResult
						.getData();
				count = sessionList.size();
				break;
			default:
				break;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return (mFriendSearchResultList == null) ? 0
				: mFriendSearchResultList.size();
	}

	/**
	 * Ids are plain positions, and hasStableIds reports false, so they are not treated as identity
	 * across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_friend_search_group_item, null);
			convertView.setClickable(true);
		}
		ImageView separate = (ImageView) convertView
				.findViewById(R.id.separate);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		FriendSearchResult friendSearchResult = mFriendSearchResultList
				.get(groupPosition);
		// The first header has no separator above it; every later header shows one to divide it
		// from the previous group's rows.
		if (groupPosition == 0) {
			separate.setVisibility(View.GONE);
		} else {
			separate.setVisibility(View.VISIBLE);
		}
		switch (friendSearchResult.getType()) {
		case 1:
			name.setText(R.string.contacts);
			break;
		case 2:
			name.setText(R.string.group_chat);
			break;
		case 3:
			if (source == SOURCE_FORWARDING) {
				name.setText(R.string.recent_session);
			} else if (source == SOURCE_SELECTED) {
				name.setText(R.string.recent_active_group);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		FriendSearchResult friendSearchResult = mFriendSearchResultList
				.get(groupPosition);
		// An unknown type falls through and returns convertView unchanged, which may be null.
		switch (friendSearchResult.getType()) {
		case 1:
			convertView = getFriendResultView(groupPosition, childPosition,
					isLastChild, convertView, parent);
			break;
		case 2:
			convertView = getGroupResultView(groupPosition, childPosition,
					isLastChild, convertView, parent);
			break;
		case 3:
			convertView = getSessionResultView(groupPosition, childPosition,
					isLastChild, convertView, parent);
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getFriendResultView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		FriendHolder holder = null;
		// Rows of all three types share one recycling pool, so a view is reused only when its tag
		// is a FriendHolder; otherwise a fresh friend layout is inflated and its holder is stored
		// as the tag. The group and session row methods follow the same rule with their own holder
		// classes.
		boolean notReusable = convertView == null ? true : (!(convertView
				.getTag() instanceof FriendHolder));
		if (notReusable) {
			holder = new FriendHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_search_friend_list_item, null);
			holder.mVName = (TextView) convertView.findViewById(R.id.name);
			holder.mVHead = (GoNetworkImageView) convertView
					.findViewById(R.id.head);
			holder.mVRoot = (StateLinearLayout) convertView;
			convertView.setTag(holder);
		} else {
			holder = (FriendHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled row always reports its press and selection changes to
		// this adapter.
		holder.mVRoot.setOnStateChangedListener(this);
		FriendSearchResult friendSearchResult = mFriendSearchResultList
				.get(groupPosition);
		List<Friend> friendList = (List<Friend>) friendSearchResult.getData();
		Friend friend = friendList.get(childPosition);
		// Matches of the search key in the friend's name are coloured with the shared highlight
		// green.
		SpannableString ss = Tools.createKeySpannableString(friend.getName(),
				mSearchKey, Color.rgb(170, 205, 0));
		holder.mVName.setText(ss);
		mUserIconHelper.showUserIcon(holder.mVHead, friend.getFriendId(),
				friend.getIcon());
		return convertView;
	}

	public View getGroupResultView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		boolean notReusable = convertView == null ? true : (!(convertView
				.getTag() instanceof GroupHolder));
		if (notReusable) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_search_group_list_item, null);
			holder.mVName = (TextView) convertView.findViewById(R.id.name);
			holder.mVHead = (GoNetworkImageView) convertView
					.findViewById(R.id.head);
			holder.mVContains = (TextView) convertView
					.findViewById(R.id.contains);
			holder.mVRoot = (StateLinearLayout) convertView;
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.mVRoot.setOnStateChangedListener(this);
		FriendSearchResult friendSearchResult = mFriendSearchResultList
				.get(groupPosition);
		List<GroupSearchMember> groupSearchMemberList = (List<GroupSearchMember>) friendSearchResult
				.getData();
		GroupSearchMember groupSearchMember = groupSearchMemberList
				.get(childPosition);
		// Group names are searched for the key from index 0, so every case-insensitive match is
		// coloured.
		SpannableString groupName = createSpannableString(
				groupSearchMember.getGroupName(), 0, mSearchKey);
		holder.mVName.setText(groupName);
		// With no member names the line is hidden, which also clears it on a recycled row.
		// Otherwise the names follow a fixed prefix, and searching from the prefix length (4
		// characters) means only the names get highlighted, never the prefix itself.
		if (Tools.isEmpty(groupSearchMember.getGroupMemberNameS())) {
			holder.mVContains.setVisibility(View.GONE);
		} else {
			String groupMemberNameS = "包含: ";
			groupMemberNameS += groupSearchMember.getGroupMemberNameS();
			SpannableString groupMemberName = createSpannableString(
					groupMemberNameS, "包含: ".length(), mSearchKey);
			holder.mVContains.setText(groupMemberName);
			holder.mVContains.setVisibility(View.VISIBLE);
		}
		mUserIconHelper.showGroupIcon(holder.mVHead,
				(groupSearchMember.getGroupIcon()));
		return convertView;
	}

	public View getSessionResultView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SessionHolder holder = null;
		boolean notReusable = convertView == null ? true : (!(convertView
				.getTag() instanceof SessionHolder));
		if (notReusable) {
			holder = new SessionHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_search_session_list_item, null);
			holder.mVName = (TextView) convertView.findViewById(R.id.name);
			holder.mVHead = (GoNetworkImageView) convertView
					.findViewById(R.id.head);
			holder.mVRoot = (StateLinearLayout) convertView;
			convertView.setTag(holder);
		} else {
			holder = (SessionHolder) convertView.getTag();
		}
		holder.mVRoot.setOnStateChangedListener(this);
		FriendSearchResult friendSearchResult = mFriendSearchResultList
				.get(groupPosition);
		List<Session> sessionList = (List<Session>) friendSearchResult
				.getData();
		Session session = sessionList.get(childPosition);
		holder.mVName.setText(session.getNickname());
		// Group sessions get a group icon; any other session type is drawn as a user icon keyed by
		// the other party's id. Session names are shown without highlighting.
		if (session.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
			mUserIconHelper.showGroupIcon(holder.mVHead, session.getIcon());
		} else {
			mUserIconHelper.showUserIcon(holder.mVHead,
					session.getOppositeId(), (session.getIcon()));
		}
		return convertView;
	}

	private SpannableString createSpannableString(
			List<Member> groupMemberList, String keyWord) {
		String groupMemberNameS = findMemberNameContainSearchKey(
				groupMemberList, keyWord);
		SpannableString ss = new SpannableString(groupMemberNameS);
		int start = groupMemberNameS.indexOf(keyWord);
		while (start != -1) {
			int end = start + keyWord.length();
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(170,
					205, 0));
			ss.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			start = groupMemberNameS.indexOf(keyWord, end);
		}
		return ss;
	}

	private String findMemberNameContainSearchKey(
			List<Member> groupMemberList, String searchKey) {
		StringBuilder builder = new StringBuilder();

		int count = 0;
		int len = groupMemberList.size();
		for (int i = 0; i < len; i++) {
			String nick = groupMemberList.get(i).getNick();
			if (nick.contains(searchKey)) {
				++count;
				if (count > 3) {
					builder.append("...");
					break;
				}
				if (count == 1) {
					builder.append("包含" + ": ");
				} else if (count > 1) {
					builder.append(", ");
				}
				builder.append(nick);
			}
		}

		return builder.toString();
	}

	/**
	 * Colours every case-insensitive occurrence of keyWord in content at or after start, searching
	 * lower-cased copies but placing spans on the original text. For content "Ali and ali", key
	 * "ALI" and start 0, matches at 0 and 8 give spans [0,3) and [8,11), then the search from 11
	 * returns -1. The length check stops the loop for an empty key, which would otherwise match at
	 * the same index forever.
	 */
	private SpannableString createSpannableString(String content, int start,
			String keyWord) {
		SpannableString ss = new SpannableString(content);
		String content1 = content.toLowerCase();
		String keyWord1 = keyWord.toLowerCase();
		int index = content1.indexOf(keyWord1, start);
		while (index != -1 && keyWord1.length() > 0) {
			int end = index + keyWord1.length();
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(170,
					205, 0));
			ss.setSpan(fcs, index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			index = content1.indexOf(keyWord1, end);
		}
		return ss;
	}

	@Override
	public void onPressedStateChanged(boolean pressed, View currentView) {
		onSelectedStateChanged(pressed, currentView);
	}

	@Override
	public void onSelectedStateChanged(boolean selected, View currentView) {
		// Finds the touched row among the visible children. With 5 visible rows and a touch on row
		// 2, pos becomes 3 and row 3's top line changes. A touch on the last visible row (4
		// becomes 5) or on a view not found (pos starts at count) lands out of range, so nothing
		// changes.
		int count = mListview.getChildCount();
		int pos = count;
		for (int i = 0; i < count; i++) {
			if (mListview.getChildAt(i).equals(currentView)) {
				pos = i;
				break;
			}
		}

		// the top line of the row below the touched one separates the two
		pos += 1;

		if (pos <= 0 || pos >= count) {
			return;
		}

		changeLineBackground(pos, selected);
	}

	private void changeLineBackground(int pos, boolean state) {
		// Rows whose layout has no line_top view are left alone. Pressing makes the line
		// transparent; releasing restores the selector drawable.
		View v = mListview.getChildAt(pos);
		if (v.findViewById(R.id.line_top) != null) {
			if (state) {
				v.findViewById(R.id.line_top).setBackgroundColor(
						mContext.getResources().getColor(
								R.color.full_transparent));
			} else {
				v.findViewById(R.id.line_top).setBackgroundResource(
						R.drawable.line_bg_selector);
			}
		}
	}

	public void updateView(String mSearchKey,
			List<FriendSearchResult> friendSearchResultList) {
		// Both fields are replaced before notifyDataSetChanged, so the redraw reads the new key
		// and list together.
		setSearchKey(mSearchKey);
		setFriendSearchResultList(friendSearchResultList);
		this.notifyDataSetChanged();
	}

	/**
	 * Holders cache a row's child views in its tag; their distinct classes let the instanceof
	 * checks tell which layout a recycled view came from.
	 */
	class FriendHolder {
		TextView mVName;
		GoNetworkImageView mVHead;
		StateLinearLayout mVRoot;
	}

	class GroupHolder {
		TextView mVName;
		GoNetworkImageView mVHead;
		TextView mVContains;
		StateLinearLayout mVRoot;
	}

	class SessionHolder {
		TextView mVName;
		GoNetworkImageView mVHead;
		StateLinearLayout mVRoot;
	}
}
