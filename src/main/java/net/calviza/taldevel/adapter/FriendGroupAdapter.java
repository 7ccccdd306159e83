/*
 * Backs an expandable list with groups of two kinds: type 1 lists MemberInfoTable rows that open a
 * group chat when tapped, and type 2 lists GroupApplication join requests that open the
 * applicant's info and carry an allow button. setGroupInfoList only stores the list, so a redraw
 * needs a separate notifyDataSetChanged. The child click and button click callbacks cast the
 * context to Activity and to FriendGroupActivity, so they need the adapter to be built with such
 * an activity. Row press and selection changes toggle the bottom separator of the visible row
 * above the touched one.
 */
package net.calviza.taldevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import net.calviza.taldevel.activities.FriendGroupActivity;
import net.calviza.taldevel.bean.GroupApplication;
import net.calviza.taldevel.bean.GroupChatInfo;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.contact.widget.StateLinearLayout;
import net.calviza.taldevel.db.SessionTable;

public class FriendGroupAdapter extends BaseExpandableListAdapter implements
		StateLinearLayout.StateChangedListener,
		ExpandableListView.OnChildClickListener, View.OnClickListener {

	/**
	 * Each entry's type decides how its data list is cast: 1 for MemberInfoTable rows, 2 for
	 * GroupApplication rows.
	 */
	private List<GroupChatInfo> mContactsGroupList;
	/**
	 * Used to find a touched row among the visible children when separator lines are redrawn.
	 */
	private ExpandableListView mListview;

	private LayoutInflater mInflater;
	private Context mContext;
	private UserIconHelper mUserIconHelper;

	public void setGroupInfoList(List<GroupChatInfo> contactsGroupList) {
		mContactsGroupList = contactsGroupList;
	}

	public FriendGroupAdapter(Context context, ExpandableListView listview) {
		this.mContext = context;
		this.mListview = listview;
		mInflater = LayoutInflater.from(context);
		mUserIconHelper = UserIconHelper.getInstance(mContext);
	}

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
		// The count is the size of the group's data list; a null list or an unknown type gives 0
		// children.
		int count = 0;
		if (mContactsGroupList == null) {
			count = 0;
		} else {
			GroupChatInfo contactsGroup = mContactsGroupList.get(groupPosition);
			int type = contactsGroup.getType();
			List<MemberInfoTable> list = null;
			List<GroupApplication> applicationList = null;
			switch (type) {
			case 1:
				list = (List<MemberInfoTable>) contactsGroup.getData();
				count = list.size();
				break;
			case 2:
				applicationList = (List<GroupApplication>) contactsGroup
						.getData();
				count = applicationList.size();
				break;
			default:
				break;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mContactsGroupList == null ? null : mContactsGroupList
				.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (mContactsGroupList == null) ? 0 : mContactsGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Headers carry no label here; only the separator changes, hidden on the first header and
		// shown on every later one.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_friend_group_groupitem, null);
			convertView.setClickable(true);
		}
		ImageView separate = (ImageView) convertView.findViewById(R.id.separate);
		if (groupPosition == 0) {
			separate.setVisibility(View.GONE);
		} else {
			separate.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// An unknown type falls through and returns convertView unchanged.
		GroupChatInfo contactsGroup = mContactsGroupList.get(groupPosition);
		int type = contactsGroup.getType();
		switch (type) {
		case 1:
			convertView = getContactsGroupView(groupPosition, childPosition,
					isLastChild, convertView, parent);
			break;
		case 2:
			convertView = getGroupApplicationView(groupPosition, childPosition,
					isLastChild, convertView, parent);
			break;
		default:
			break;
		}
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

	public View getContactsGroupView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ContactsGroupHolder holder = null;
		// A recycled view is reused only if its tag is a ContactsGroupHolder, since application
		// rows come from the same pool; otherwise a fresh layout is inflated.
		boolean notReusable = convertView == null ? true : (!(convertView
				.getTag() instanceof ContactsGroupHolder));
		if (notReusable) {
			holder = new ContactsGroupHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_friend_group_list_item, null);
			holder.mVName = (TextView) convertView.findViewById(R.id.name);
			holder.mVHead = (GoNetworkImageView) convertView
					.findViewById(R.id.head);
			holder.mVRoot = (StateLinearLayout) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ContactsGroupHolder) convertView.getTag();
		}

		holder.mVRoot.setOnStateChangedListener(this);
		GroupChatInfo contactsGroup = mContactsGroupList.get(groupPosition);
		List<MemberInfoTable> list = (List<MemberInfoTable>) contactsGroup
				.getData();
		MemberInfoTable memberInfoTable = list.get(childPosition);

		// The line is reset to hidden on each bind because views are recycled, then shown for
		// every row except the last in its group, unless that group is the last one. With two
		// groups of three rows each, row 2 of group 0 has no line while all three rows of group 1
		// do. The application rows below follow the same rule.
		convertView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
		if (childPosition < list.size() - 1) {
			convertView.findViewById(R.id.line_bottom).setVisibility(
					View.VISIBLE);
		} else if (groupPosition == getGroupCount() - 1) {
			convertView.findViewById(R.id.line_bottom).setVisibility(
					View.VISIBLE);
		}

		holder.mVName.setText(memberInfoTable.getName());
		// Default and error images are both the default user icon.
		holder.mVHead.setDefaultBitmap(StaticTemporaryData.getInstance()
				.getDefaultUserIcon());
		holder.mVHead.setErrorBitmap(StaticTemporaryData.getInstance()
				.getDefaultUserIcon());
		holder.mVHead.setImageType(GoNetworkImageView.IMAGE_TYPE_DEFAULT);
		String url = memberInfoTable.getIcon();
		// A non-empty icon path gets the download URL from GoRoute as its prefix; an empty one is
		// passed on unchanged.
		if (!Tools.isEmpty(url)) {
			url = GoRoute.getsInstance(mContext).getDownloadURL()
					+ memberInfoTable.getIcon();
		}
		holder.mVHead.setImageUrl(url,
				UserIconHelper.getInstance(mContext).getImageLoader());
		return convertView;
	}

	public View getGroupApplicationView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GroupApplicationHolder holder = null;
		boolean notReusable = convertView == null ? true : (!(convertView
				.getTag() instanceof GroupApplicationHolder));
		if (notReusable) {
			holder = new GroupApplicationHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_group_apply_list_item, null);
			holder.mVName = (TextView) convertView.findViewById(R.id.name);
			holder.mVApplicant = (TextView) convertView
					.findViewById(R.id.applicant);
			holder.mVState = (TextView) convertView
					.findViewById(R.id.button_state);
			holder.mVHead = (GoNetworkImageView) convertView
					.findViewById(R.id.head);
			holder.mVRoot = (StateLinearLayout) convertView;
			convertView.setTag(holder);
		} else {
			holder = (GroupApplicationHolder) convertView.getTag();
		}

		holder.mVRoot.setOnStateChangedListener(this);
		GroupChatInfo contactsGroup = mContactsGroupList.get(groupPosition);
		List<GroupApplication> list = (List<GroupApplication>) contactsGroup
				.getData();
		GroupApplication groupApplication = list.get(childPosition);

		convertView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
		if (childPosition < list.size() - 1) {
			convertView.findViewById(R.id.line_bottom).setVisibility(
					View.VISIBLE);
		} else if (groupPosition == getGroupCount() - 1) {
			convertView.findViewById(R.id.line_bottom).setVisibility(
					View.VISIBLE);
		}

		holder.mVName.setText(groupApplication.getGroupName());
		holder.mVApplicant.setText(groupApplication.getApplicantNick());
		// The row index is stored on the button so onClick can find the application it belongs to.
		holder.mVState.setTag(childPosition);
		// Status 1 shows a clickable allow button; status 2 shows a grey passed label with a
		// transparent background and no clicks. Other status values leave the button's text, style
		// and listener as they were.
		if (1 == groupApplication.getStatus()) {
			holder.mVState.setText(R.string.allow);
			holder.mVState.setBackgroundResource(R.drawable.widget_round_btn_green);
			holder.mVState.setTextColor(Color.WHITE);
			holder.mVState.setOnClickListener(this);
		} else if (2 == groupApplication.getStatus()) {
			holder.mVState.setText(R.string.has_passed);
			holder.mVState.setTextColor(Color.rgb(170, 170, 170));
			holder.mVState.setBackgroundResource(R.color.full_transparent);
			holder.mVState.setClickable(false);
		}
		mUserIconHelper.showUserIcon(holder.mVHead,
				(groupApplication.getApplicantId()),
				(groupApplication.getApplicantIcon()));
		return convertView;
	}

	@Override
	public void onPressedStateChanged(boolean pressed, View currentView) {
		onSelectedStateChanged(pressed, currentView);
	}

	@Override
	public void onSelectedStateChanged(boolean selected, View currentView) {
		// pos stays 0 when the view isn't found, so an unmatched view and the first visible row
		// both return early, as does any index at or past count. Otherwise the row above is
		// targeted: a touch on visible row 3 changes row 2's bottom line.
		int count = mListview.getChildCount();
		int pos = 0;
		for (int i = 0; i < count; i++) {
			if (mListview.getChildAt(i).equals(currentView)) {
				pos = i;
				break;
			}
		}

		if (pos <= 0 || pos >= count) {
			return;
		}
		// the bottom line of the row above the touched one separates the two
		pos = pos - 1 ;
		changeLineBackground(pos, selected);
	}

	private void changeLineBackground(int pos, boolean state) {
		// Rows whose layout has no line_bottom view are left alone. Pressing makes the line
		// transparent; releasing restores the selector drawable.
		View v = mListview.getChildAt(pos);
		if (v.findViewById(R.id.line_bottom) != null) {
			if (state) {
				v.findViewById(R.id.line_bottom).setBackgroundColor(
						mContext.getResources().getColor(R.color.full_transparent));
			} else {
				v.findViewById(R.id.line_bottom).setBackgroundResource(
						R.drawable.line_bg_selector);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Type 1 rows open a chat with the member id as the group id and then finish the host
		// activity, which needs the context to be an Activity. Type 2 rows open the applicant's
		// info. Returning true marks the click as consumed for every type.
		GroupChatInfo contactsGroup = mContactsGroupList.get(groupPosition);
		if (1 == contactsGroup.getType()) {
			List<MemberInfoTable> list = (List<MemberInfoTable>) contactsGroup
					.getData();
			String groupId = list.get(childPosition).getMemberId();
			UIHelper.showChat(mContext, groupId, SessionTable.SESSION_TYPE_GROUP, "",
					"");
			((Activity) mContext).finish();
		} else if (2 == contactsGroup.getType()) {
			List<GroupApplication> list = (List<GroupApplication>) contactsGroup
					.getData();
			GroupApplication groupApplication = list.get(childPosition);
			UIHelper.showFriendInfo(mContext, groupApplication.getApplicantId(),
					3);
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		// Acts only when the button shows the allow text, which getGroupApplicationView sets only
		// for status 1 rows. The applications group is taken to be at index 0, or at index 1 when
		// group 0 has another type. The tag's index picks the application, whose applicant and
		// group ids go to FriendGroupActivity.agreeJoinGroup.
		TextView vState = (TextView) view;
		String allow = mContext.getResources().getString(R.string.allow);
		if (vState.getText().equals(allow)) {
			int index = (Integer) view.getTag();
			GroupChatInfo contactsGroup =  mContactsGroupList.get(0);
			if(contactsGroup.getType() != 2) {
				 contactsGroup =  mContactsGroupList.get(1);
			}
			List<GroupApplication> list = (List<GroupApplication>) contactsGroup
					.getData();
			GroupApplication groupApplication = list.get(index);

			((FriendGroupActivity) mContext).agreeJoinGroup(groupApplication.getApplicantId(),
					groupApplication.getGroupId());
		}
	}

	/**
	 * Holders cache each row's child views in its tag; the two classes let the instanceof checks
	 * tell a member row from an application row.
	 */
	class ContactsGroupHolder {
		TextView mVName;
		GoNetworkImageView mVHead;
		StateLinearLayout mVRoot;
	}

	class GroupApplicationHolder {
		TextView mVName;
		TextView mVApplicant;
		TextView mVState;
		GoNetworkImageView mVHead;
		StateLinearLayout mVRoot;
	}
}
