/*
 * Feeds a ListView of friend requests, one row per NewFriend, with name, message, avatar and a
 * status button whose text, colors and clickability depend on the request status. The adapter also
 * acts as the row root's press and selection listener, the list's item click listener and the
 * status button's click listener. Row taps reach onItemClick only if the list registers this
 * adapter as its item click listener. Button taps read the row position that getView stores in the
 * button's tag, and only the accept state calls back into the hosting activity, which must be a
 * NewFriendActivity.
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
import net.calviza.taldevel.activities.NewFriendActivity;
import net.calviza.taldevel.bean.NewFriend;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.contact.widget.StateLinearLayout;

public class NewFriendAdapter extends BaseAdapter implements StateLinearLayout.StateChangedListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private List<NewFriend> mNewFriendList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Used to find which visible row raised a press or selection change; getChildAt indexes
	 * visible children, not adapter positions.
	 */
	private ListView mListview;
	private UserIconHelper mUserIconHelper;

	public NewFriendAdapter(Context context, ListView list) {
		mContext = context;
		mListview = list;
		mInflater = LayoutInflater.from(context);
		mUserIconHelper = UserIconHelper.getInstance(context);
	}

	/**
	 * Takes the list by reference and does not call notifyDataSetChanged, so callers refresh the
	 * list themselves after replacing or editing it.
	 */
	public void setNewFriendList(List<NewFriend> newFriendList) {
		this.mNewFriendList = newFriendList;
	}

	public List<NewFriend> getNewFriendList() {
		return mNewFriendList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of a crash, so the adapter may be attached
		// before setNewFriendList is called.
		return mNewFriendList == null ? 0 : mNewFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// The inflated root must be a StateLinearLayout, because it is cast to one below and
			// carries the press and selection callbacks.
			convertView = mInflater.inflate(R.layout.adapter_new_friend_list_item, null);
			holder.mVName = (TextView) convertView.findViewById(R.id.name);
			holder.mVRequest = (TextView) convertView.findViewById(R.id.request);
			holder.mVHead = (GoNetworkImageView) convertView.findViewById(R.id.head);
			holder.mVState = (TextView) convertView.findViewById(R.id.button_state);
			holder.mVRoot = (StateLinearLayout) convertView;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Set again on every bind, recycled rows included, so every visible row reports its state
		// changes to this adapter.
		holder.mVRoot.setOnStateChangedListener(this);
		NewFriend newFriend = mNewFriendList.get(position);
		holder.mVName.setText(newFriend.getName());
		holder.mVRequest.setText(newFriend.getMessage());
		// The position travels with the button so onClick can find the item, and it is rewritten
		// on each bind because recycled buttons move between positions.
		holder.mVState.setTag(position);
		// Statuses 4 and 3 show a grey label that cannot be clicked, while 2 and 1 show a rounded
		// button with this adapter as its click listener. setOnClickListener also makes the view
		// clickable again, which matters when a disabled recycled row is rebound to status 1 or 2.
		// Any other status keeps whatever text and style the recycled button had.
		if (newFriend.getStatus() == 4) {
			holder.mVState.setText(R.string.has_deleted);
			holder.mVState.setTextColor(Color.rgb(170, 170, 170));
			holder.mVState.setBackgroundResource(R.color.full_transparent);
			holder.mVState.setClickable(false);
		} else if (newFriend.getStatus() == 3) {
			holder.mVState.setText(R.string.has_added);
			holder.mVState.setTextColor(Color.parseColor("#abadb1"));
			holder.mVState.setBackgroundResource(R.color.full_transparent);
			holder.mVState.setClickable(false);
		} else if (newFriend.getStatus() == 2) {
			holder.mVState.setText(R.string.add);
			holder.mVState.setBackgroundResource(R.drawable.widget_round_btn_gray);
			holder.mVState.setTextColor(Color.parseColor("#515357"));
			holder.mVState.setOnClickListener(this);
		} else if (newFriend.getStatus() == 1) {
			holder.mVState.setText(R.string.accept);
			holder.mVState.setBackgroundResource(R.drawable.widget_round_btn_green);
			holder.mVState.setTextColor(Color.WHITE);
			holder.mVState.setOnClickListener(this);
		}
		mUserIconHelper.showUserIcon(holder.mVHead, newFriend.getNewFriendId(), newFriend.getIcon());
		return convertView;
	}

	@Override
	public void onPressedStateChanged(boolean pressed, View view) {
		onSelectedStateChanged(pressed, view);
	}

	@Override
	public void onSelectedStateChanged(boolean selected, View view) {
		// Finds the index of the changed row among the visible children; pos ends equal to count
		// when no child matches.
		int count = mListview.getChildCount();
		int pos = 0;
		while (pos < count) {
			View child = mListview.getChildAt(pos);
			if (child.equals(view)) {
				break;
			}
			pos++;
		}
		// Only the row above the changed one is updated. For example, pressing the third visible
		// child (pos 2) updates the bottom line of child 1, while the first visible child or an
		// unmatched view changes nothing.
		if (pos > 0 && pos < count) {
			pos -= 1;
			changeLineBackground(pos, selected);
		}
	}

	@SuppressWarnings("deprecation")
	private void changeLineBackground(int pos, boolean state) {
		View v = mListview.getChildAt(pos);
		if (v.findViewById(R.id.line_bottom) != null) {
			if (state) {
				v.findViewById(R.id.line_bottom).setBackgroundColor(
						mContext.getResources().getColor(R.color.full_transparent));
			} else {
				v.findViewById(R.id.line_bottom).setBackgroundResource(R.drawable.line_bg_selector);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Status 4 rows do not open anything; every other status opens the friend info screen for
		// this id with the argument 2.
		NewFriend newFriend = mNewFriendList.get(position);
		if (newFriend.getStatus() != 4) {
			UIHelper.showFriendInfo(mContext, newFriend.getNewFriendId(), 2);
		}
	}

	@Override
	public void onClick(View v) {
		// Only status buttons register this listener, so the view is that TextView and its tag is
		// the Integer position set in getView.
		TextView vState = (TextView) v;
		String accept = mContext.getResources().getString(R.string.accept);
		int position = (Integer) v.getTag();
		NewFriend newFriend = mNewFriendList.get(position);
		// The action is chosen by comparing the shown text with the accept string, so a status 2
		// add button takes no action here.
		if (vState.getText().equals(accept)) {
			((NewFriendActivity) mContext).agreeAddFriend(newFriend.getNewFriendId());
		}
	}

	/**
	 * Caches the row's subviews in its tag so recycled rows skip findViewById.
	 */
	class Holder {
		GoNetworkImageView mVHead;
		TextView mVName;
		TextView mVRequest;
		TextView mVState;
		StateLinearLayout mVRoot;
	}

}
