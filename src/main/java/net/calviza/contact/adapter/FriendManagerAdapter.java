/*
 * Shows friends grouped by sort order in an ExpandableListView. Each group is one list from the
 * AssortPinyinList's HashList, headed by the first character of its first friend's name. Each
 * child row shows a friend's name, and an avatar that Glide loads from the download URL plus the
 * friend's icon path. setFriendAssorList must be called first; until then both counts are zero.
 * Child rows report press and selection changes back here, and the adapter restyles the divider
 * lines of the visible row above; clicking a child opens a single chat with that friend unless the
 * friend is the current user.
 */
package net.calviza.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.calviza.contact.R;
import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.contact.sort.AssortPinyinList;
import net.calviza.contact.sort.HashList;
import net.calviza.contact.widget.StateLinearLayout;
import net.calviza.core.chat.IChat;
import net.calviza.core.contact.Friend;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.user.IUserInfo;

public class FriendManagerAdapter extends BaseExpandableListAdapter
		implements ExpandableListView.OnChildClickListener,StateLinearLayout.StateChangedListener{
	private LayoutInflater mInflater;
	private AssortPinyinList mFriendAssortList;
	private ExpandableListView mListview;
	private Context mContext;
	private IGoSocket mSocket;
	/**
	 * Prefix joined to each friend's icon path; set once in the constructor and left null if the
	 * module lookup fails.
	 */
	private String loadUrl;

	public FriendManagerAdapter(Context context, ExpandableListView exlistview) {
		mContext = context;
		mListview = exlistview;
		mInflater = LayoutInflater.from(context);
		// Any exception from the module lookup or the URL call is swallowed, so the adapter is
		// still built, with mSocket or loadUrl possibly unset.
		try {
			mSocket = (IGoSocket) ContactImpl.getModule("GoRoute");
			loadUrl=mSocket.getDownloadURL();
		} catch (Exception e) {

		}
	}

	public void setFriendAssorList(AssortPinyinList assorList) {
		mFriendAssortList = assorList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		HashList<String, Friend> hashList = mFriendAssortList
				.getHashList();
		return hashList.getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group, so the same id repeats across groups.
		return childPosition;
	}

	class Holder {
		TextView mTvName;
       
		StateLinearLayout mMyLinearLayout;
		ImageView mIvHead;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		FriendManagerAdapter.Holder holder = null;
		// The holder is created once per inflated row and kept as the view tag, so recycled rows
		// skip the findViewById lookups.
		if(convertView==null){
			holder=new Holder();
			convertView=mInflater.inflate(R.layout.adapter_friend_list_child_item, null);
			holder.mTvName=(TextView) convertView.findViewById(R.id.name);
		    holder.mIvHead=(ImageView) convertView.findViewById(R.id.head);
		    // The child layout's root is cast directly, so it must be a StateLinearLayout.
		    holder.mMyLinearLayout=(StateLinearLayout) convertView;
		    convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Set on every bind so recycled rows also report their state changes.
		holder.mMyLinearLayout.setOnStateChangedListener(this);
		Friend friend =  mFriendAssortList.getHashList().getValueIndex(groupPosition, childPosition);
		holder.mTvName.setText(friend.getName());
		// Both lines are hidden first so a recycled row does not keep the visibility left from its
		// previous position.
		convertView.findViewById(R.id.line_top).setVisibility(View.GONE);
		convertView.findViewById(R.id.line_bottom).setVisibility(
				View.GONE);

		int size = mFriendAssortList.getHashList()
				.getValueListIndex(groupPosition).size();
		// For a group of 3 friends, children 0 and 1 show a bottom line and child 2 does not,
		// unless the group is the last one, where the final row also gets the line.
		if (childPosition < size - 1) {
			convertView.findViewById(R.id.line_bottom).setVisibility(
					View.VISIBLE);
		} else if (groupPosition == getGroupCount() - 1) {
			convertView.findViewById(R.id.line_bottom).setVisibility(
					View.VISIBLE);
		}
		Glide.with(mContext)
		.load(loadUrl+friend.getIcon()).placeholder(R.drawable.default_user)
				  .crossFade()
				  .into(holder.mIvHead);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (mFriendAssortList == null)
			return 0;
		HashList<String, Friend> hashList = mFriendAssortList
				.getHashList();
		List<Friend> list = hashList.getValueListIndex(groupPosition);
		return list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		HashList<String, Friend> hashList = mFriendAssortList
				.getHashList();
		return hashList.getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (mFriendAssortList == null)
			return 0;
		HashList<String, Friend> hashList = mFriendAssortList
				.getHashList();
		return hashList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
		
			convertView = mInflater.inflate(
					R.layout.adapter_friend_list_group_item, null);
			convertView.setClickable(true);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.name);
		// The header text comes from the group's first friend, so every group needs at least one
		// entry.
		Friend friend =  mFriendAssortList.getHashList().getValueIndex(groupPosition, 0);
		textView.setText(mFriendAssortList.getFirstChar(friend.getName()));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public AssortPinyinList getAssort() {
		return mFriendAssortList;
	}

	@Override
	public void onPressedStateChanged(boolean pressed,View view) {
		onSelectedStateChanged(pressed,view);
	}

	@Override
	public void onSelectedStateChanged(boolean selected,View view) {
		// Finds the changed row's index among the visible children; if it is not found, the index
		// ends equal to count and nothing is restyled.
		int count = mListview.getChildCount();
		int currentPosition=0;
        for(currentPosition=0;currentPosition<count;currentPosition++){
        	if(mListview.getChildAt(currentPosition).equals(view)){
        		 break;
        	}
        }
		// Update the divider lines of the row above the changed one
		if (currentPosition > 0 && currentPosition < count) {
			int needChioce = currentPosition - 1;
			changeLineBackground(needChioce, selected);
		}
	}

	/**
	 * Pressed makes both lines transparent and unpressed restores the selector background; views
	 * lacking either line id are left alone for that line.
	 */
	private void changeLineBackground(int selectedPosition, boolean pressed) {
		View v = mListview.getChildAt(selectedPosition);
		if (v.findViewById(R.id.line_top) != null) {
			if (pressed == true) {
				v.findViewById(R.id.line_top).setBackgroundColor(
						mContext.getResources().getColor(
								R.color.full_transparent));
			} else {
				v.findViewById(R.id.line_top).setBackgroundResource(
						R.drawable.line_bg_selector);
			}

		}

		if (v.findViewById(R.id.line_bottom) != null) {
			if (pressed == true) {
				v.findViewById(R.id.line_bottom).setBackgroundColor(
						mContext.getResources().getColor(
								R.color.full_transparent));

			} else {
				v.findViewById(R.id.line_bottom).setBackgroundResource(
						R.drawable.line_bg_selector);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Any failure, such as a missing module, is swallowed, and the click is always reported as
		// handled.
		try{
			IUserInfo userinfo=(IUserInfo)ContactImpl.getModule("UserInfo");
			String myid = userinfo.getUserInfoString("_id");
			Friend friend =  mFriendAssortList.getHashList().getValueIndex(groupPosition, childPosition);
			// Tapping your own entry consumes the click without opening a chat.
			if(friend.getFriendId().equals(myid)){
				return true;
			}
			IChat ilistener=(IChat) ContactImpl.getModule("Chat");
			ilistener.chat(mContext, friend.getFriendId(), IChat.SESSION_TYPE_SINGLE);
		}catch(Exception e){
		}
		return true;
	}

}
