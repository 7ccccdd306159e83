/*
 * Shows room members as an expandable list grouped by the first character of their nicknames, and
 * keeps a row of selected-member avatars in step with the list's check boxes. The constructor
 * sorts members into groups and then rebuilds icons for members already checked. After that, a
 * check-box tap, a row click or a tap on a selected avatar changes three pieces of shared state
 * together: the member's check flag, mAddList and the child views of mAddMemberLayout. Each change
 * ends in setConfirmNum, which shows the member count on the confirm button and hides the header
 * when nothing is selected.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.RoomMember;
import net.calviza.taldevel.bean.RoomMemberAddIcon;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.sort.AssortPinyinList;
import net.calviza.taldevel.sort.LanguageComparator_EN;
import net.calviza.taldevel.sort.LanguageRoomMember_CN;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.contact.widget.StateLinearLayout;

public class RoomMemberAssignAdapter extends BaseExpandableListAdapter implements
		StateLinearLayout.StateChangedListener, ExpandableListView.OnChildClickListener {
	/** 头像工具类 */
	private UserIconHelper mUserIconHelper;

	/**
	 * Cap on selected members, checked as count >= 8 before a new icon is added, so at most eight
	 * icons can exist.
	 */
	private static final int MEMBER_NUMBER_MAX = 8;// 最多人员

	/**
	 * Holds the grouped and sorted members; every group and child position used by this adapter,
	 * including those stored in RoomMemberAddIcon, indexes into this structure rather than into
	 * mMemberList.
	 */
	private AssortPinyinList mMemberAssortList = new AssortPinyinList();
	private LanguageRoomMember_CN mCnSort = new LanguageRoomMember_CN();
	private LanguageComparator_EN mEnSort = new LanguageComparator_EN();
	/**
	 * The caller's list; it is only read once, in sort, to fill mMemberAssortList.
	 */
	private List<RoomMember> mMemberList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ExpandableListView mListView;

	/** 分配人员详细列表 */
	private LinearLayout mAddMemberLayout;
	/** 横向表格 */
	private HorizontalScrollView mHorizontalView;
	/** 已选择 */
	private List<RoomMemberAddIcon> mAddList;
	/** 确认按钮 */
	private Button mHeadRightBn;
	/** 头部 */
	private LinearLayout mHeadLayout;

	/**
	 * @param context
	 *            上下文
	 * @param data
	 *            数据
	 * @param listView
	 *            群组
	 * @param addLinearLayout
	 *            成员战位符
	 * @param horizontalView
	 *            滑动如图控件
	 * @param addIcon
	 *            已选择
	 * @param headRightBn
	 *            确认按钮
	 * @param headLayout
	 *            头部
	 */
	public RoomMemberAssignAdapter(Context context, List<RoomMember> data,
			ExpandableListView listView, LinearLayout addLinearLayout,
			HorizontalScrollView horizontalView,
			List<RoomMemberAddIcon> addIcon, Button headRightBn,
			LinearLayout headLayout) {
		// The order matters here: sort must run before initSelectData, because the group and child
		// positions recorded for preselected members refer to the sorted layout.
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mMemberList = data;
		mListView = listView;
		this.mAddMemberLayout = addLinearLayout;
		this.mHorizontalView = horizontalView;
		this.mAddList = addIcon;
		this.mHeadRightBn = headRightBn;
		this.mHeadLayout = headLayout;
		// 获取头像工具类对象，能显示头像
		mUserIconHelper = UserIconHelper.getInstance(context);
		sort();
		initSelectData();
	}

	/**
	 * @MethodName: sort
	 * @Description:数据排序
	 */
	private void sort() {
		// Copies every member into the grouped list; groups are then ordered with mEnSort and the
		// members inside each group with mCnSort.
		for (RoomMember member : mMemberList) {
			mMemberAssortList.getHashRoomMemberList().add(member);
		}
		int length = 0;
		mMemberAssortList.getHashRoomMemberList().sortKeyComparator(
				mEnSort);// 排序
		length = mMemberAssortList.getHashRoomMemberList().size();
		for (int i = 0; i < length; i++) {
			Collections.sort(
					mMemberAssortList.getHashRoomMemberList().getValueListIndex(
							i), mCnSort);
		}
	}

	/**
	 * 初始化选中数据
	 */
	private void initSelectData() {
		// Walks every group and child and lets setSelectedMember add an avatar for each member
		// whose check flag is already set, so preselected members show up before any row is drawn.
		int groupCount = getGroupCount();
		if (groupCount >= 1) {
			for (int g = 0; g < groupCount; g++) {
				int childCount = getChildrenCount(g);
				if (childCount >= 1) {
					for (int c = 0; c < childCount; c++) {
						RoomMember member = (RoomMember) mMemberAssortList
								.getHashRoomMemberList()
								.getValueIndex(g, c);
						setSelectedMember(member, g, c);
					}
				}
			}
		}

	}

	/**
	 * @Method: getAssort
	 * @Description: 得到数据
	 * @return
	 */
	public AssortPinyinList getAssort() {
		return mMemberAssortList;
	}

	@Override
	public int getGroupCount() {
		// The group count is the number of groups in the sorted structure, and each group holds at
		// least the members that were added to it.
		return mMemberAssortList.getHashRoomMemberList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mMemberAssortList.getHashRoomMemberList()
				.getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mMemberAssortList.getHashRoomMemberList().getValueListIndex(
				groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMemberAssortList.getHashRoomMemberList().getValueIndex(
				groupPosition, childPosition);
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
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Clickable headers take the touch, so tapping a letter header does not collapse or
			// expand its group.
			convertView = mInflater.inflate(R.layout.adapter_friend_list_group_item, null);
			convertView.setClickable(true);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.name);
		// The header text comes from the group's first member: the first character of that
		// member's nickname, as returned by getFirstChar.
		RoomMember member = (RoomMember) mMemberAssortList.getHashRoomMemberList()
				.getValueIndex(groupPosition, 0);
		textView.setText(mMemberAssortList.getFirstChar(member.getMember().getNick()));
		return convertView;
	}
	

	@Override
	public View getChildView(final int group, final int child,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.room_member_list_child_item,
					null);
			holder.mNickName = (TextView) convertView.findViewById(R.id.name);
			holder.mAvator = (GoNetworkImageView) convertView
					.findViewById(R.id.head);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.isCheckBox);
			holder.mMyLinearLayout = (StateLinearLayout) convertView;
			holder.mLineTop = convertView.findViewById(R.id.line_top);
			holder.mLintBottom = convertView
					.findViewById(R.id.line_bottom);
			holder.mSex = (ImageView) convertView.findViewById(R.id.sex);
			holder.mFlatshare = (TextView) convertView
					.findViewById(R.id.flatshare);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep their old listener, so the adapter registers itself again on every
		// bind to receive press and selection changes.
		holder.mMyLinearLayout.setOnStateChangedListener(this);
		final RoomMember roomMember = (RoomMember) mMemberAssortList
				.getHashRoomMemberList().getValueIndex(
						group, child);
		holder.mNickName.setText(roomMember.getMember().getNick());
		showAvator(
				 roomMember.getMember().getMemberId() + "",
				roomMember.getMember().getAvator(), holder.mAvator,
				roomMember.getMemberType(), roomMember.getMemberPlatform());

		// Both divider lines are hidden first, and then only the bottom line is shown for every
		// row except the last in its group. For example, in a group of three, children 0 and 1 get
		// a bottom line and child 2 does not.
		holder.mLineTop.setVisibility(View.GONE);
		holder.mLintBottom.setVisibility(View.GONE);
		int groupSize = mMemberAssortList.getHashRoomMemberList()
				.getValueListIndex(group).size();
		if (child < groupSize - 1)
			holder.mLintBottom.setVisibility(View.VISIBLE);

		// 隐藏或者显示性别
		if (roomMember.getSex().equals("-1")) {
			holder.mSex.setVisibility(View.GONE);
		} else {
			holder.mSex.setVisibility(View.VISIBLE);
			if (roomMember.getSex().equals("5749")) {
				holder.mSex.setImageResource(R.drawable.radio_man_checked);
			} else {
				holder.mSex.setImageResource(R.drawable.radio_woman_checked);
			}
		}

		// 隐藏或者显示拼房标识
		if (roomMember.getFlatshare().equals("-1")) {
			holder.mFlatshare.setVisibility(View.GONE);
		} else {
			holder.mFlatshare.setVisibility(View.VISIBLE);
			if (roomMember.getFlatshare().equals("5753")) {
				holder.mFlatshare.setText(R.string.flatshare_yes);
			} else {
				holder.mFlatshare.setText(R.string.flatshare_no);
			}
		}

		// Called on every bind; because setSelectedMember matches on friend id, redrawing a
		// checked row does not add a second avatar.
		setSelectedMember(roomMember, group, child);

		// The click handler runs after the box has already toggled, so isChecked gives the new
		// state; a refused selection has to set the box back to unchecked by hand.
		holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox) v;
				RoomMemberAddIcon addIcon = new RoomMemberAddIcon();
				addIcon.setAvator(roomMember.getMember().getAvator());
				addIcon.setCheck(true);
				addIcon.setGroup(group);
				addIcon.setChild(child);
				addIcon.setFriendId( roomMember.getMember().getMemberId()
						+ "");
				addIcon.setNickName(roomMember.getMember().getNick());
				addIcon.setMemberType(roomMember.getMemberType());
				addIcon.setMemberPlatform(roomMember.getMemberPlatform());
				if (check.isChecked()) {
					int count = mAddMemberLayout.getChildCount();
					// The checks run only when at least one avatar exists, so the first selection
					// is never refused. The tapped member is refused if its flatshare is "5754",
					// and so is any addition while the first selected member has "5754".
					if (count > 0) {
						RoomMember roomMem = (RoomMember) mMemberAssortList
								.getHashRoomMemberList().getValueIndex(
										group, child);
						if (roomMem.getFlatshare().equals("5754")) {
							ToastUtil
									.makeText("该成员不接受拼房哦");
							check.setChecked(false);
							return;
						} else {
							RoomMemberAddIcon add = mAddList.get(0);
							RoomMember firstMem = (RoomMember) mMemberAssortList
									.getHashRoomMemberList().getValueIndex(
											add.getGroup(), add.getChild());
							if (firstMem.getFlatshare().equals("5754")) {
								ToastUtil.makeText("已分配的成员不接受拼房哦");
								check.setChecked(false);
								return;
							}
						}

						// With count = 8 icons already present, a ninth is refused here.
						if (count >= MEMBER_NUMBER_MAX) {
							ToastUtil.makeText("最多可入住8人");
							check.setChecked(false);
							return;
						}

					}

					roomMember.setCheck(true);
					addMemberIcon(addIcon);
				} else {
					removeAddMember(group, child);
					roomMember.setCheck(false);
				}
			}
		});

		if (roomMember.getCheck()) {
			holder.mCheckBox.setChecked(true);
		} else {
			holder.mCheckBox.setChecked(false);
		}
		return convertView;
	}

	/**
	 * setSelectedMember:初始化已分配成员数据. <br/>
	 * 
	 * @param member
	 * @param group
	 * @param child
	 */
	public void setSelectedMember(RoomMember member, int group, int child) {
		RoomMemberAddIcon addIcon = new RoomMemberAddIcon();
		addIcon.setAvator(member.getMember().getAvator());
		addIcon.setCheck(true);
		addIcon.setGroup(group);
		addIcon.setChild(child);
		addIcon.setFriendId( member.getMember().getMemberId() + "");
		addIcon.setNickName(member.getMember().getNick());
		addIcon.setMemberType(member.getMemberType());
		addIcon.setMemberPlatform(member.getMemberPlatform());
		// The member is added only when it is checked and no entry in mAddList already has its
		// friend id.
		if (member.getCheck() && (mAddList != null || !mAddList.isEmpty())) {
			boolean isExist = false;
			for (RoomMemberAddIcon item : mAddList) {
				if (item.getFriendId().equals( member.getMember().getMemberId() + "")) {
					isExist = true;
					break;
				}
			}

			if (!isExist) {
				addMemberIcon(addIcon);
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * holder
	 */
	private class ViewHolder {
		CheckBox mCheckBox;
		GoNetworkImageView mAvator;
		TextView mNickName;
		StateLinearLayout mMyLinearLayout;
		View mLineTop;
		View mLintBottom;
		ImageView mSex;
		TextView mFlatshare;
	}

	// 实现状态监听回调接口
	@Override
	public void onPressedStateChanged(boolean pressed, View v) {
		// 将事件转化为选中事件
		onSelectedStateChanged(pressed, v);
	}

	/**
	 * Finds the index of v among the list's visible children; if v is not among them, pos ends
	 * equal to count and nothing changes.
	 */
	@Override
	public void onSelectedStateChanged(boolean selected, View v) {
		// 在了解了你的状态之后，让你的线的背景去改变
		int count = mListView.getChildCount();
		int pos = 0;
		while (pos < count) {
			if (mListView.getChildAt(pos).equals(v)) {
				break;
			}
			++pos;
		}

		// Changes the dividers of the visible row just above the pressed one. For example, a press
		// on the child at index 3 changes the lines of the child at index 2; the first visible row
		// has no row above it.
		if (pos > 0 && pos < count)
			changeLineBackground(pos - 1, selected);

	}

	/**
	 * changeLineBackground:改变分割线背景. <br/>
	 * 
	 * @param pos
	 * @param state
	 */
	private void changeLineBackground(int pos, boolean state) {
		// Selected rows make both lines transparent, and unselected rows go back to the selector
		// drawable. Rows without these ids, such as group headers, are skipped.
		View v = mListView.getChildAt(pos);
		if (v.findViewById(R.id.line_top) != null) {
			if (state)
				v.findViewById(R.id.line_top).setBackgroundColor(
						mContext.getResources().getColor(R.color.full_transparent));
			else
				v.findViewById(R.id.line_top).setBackgroundResource(
						R.drawable.line_bg_selector);
		}

		if (v.findViewById(R.id.line_bottom) != null) {
			if (state)
				v.findViewById(R.id.line_bottom).setBackgroundColor(
						mContext.getResources().getColor(R.color.full_transparent));
			else
				v.findViewById(R.id.line_bottom).setBackgroundResource(
						R.drawable.line_bg_selector);
		}
	}

	/**
	 * @Method: addImageView
	 * @Description:
	 * @return 头像项视图
	 */
	public View addImageView() {
		return mInflater.inflate(R.layout.image_item, null);
	}

	/**
	 * @Method: addMemberIcon
	 * @Description: 根据标志id进行图片的布局
	 */
	@SuppressLint("NewApi")
	public void addMemberIcon(RoomMemberAddIcon friendIcon) {
		View view = addImageView();
		GoNetworkImageView image = (GoNetworkImageView) view
				.findViewById(R.id.imageItem);
		// The icon's id is set to its index among the layout's children, which is the position it
		// will have after addView. The click handler below relies on this to remove the right
		// view.
		int count = mAddMemberLayout.getChildCount();
		friendIcon.setId(count);
		image.setTag(friendIcon);
		mAddMemberLayout.addView(view);
		// View and list are appended together, so the index of an icon in mAddMemberLayout matches
		// its index in mAddList.
		mAddList.add(friendIcon);
		setConfirmNum();
		count = mAddMemberLayout.getChildCount();
		int width = (int) mContext.getResources().getDimension(
				R.dimen.session_friend_icon);
		// Scrolls by the full icon count times one icon width, which moves the newest avatar into
		// view at the right end.
		int scro = count * width;
		mHorizontalView.setScrollX(scro);
		showAvator(friendIcon.getFriendId(), friendIcon.getAvator(), image,
				friendIcon.getMemberType(), friendIcon.getMemberPlatform());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoomMemberAddIcon add = (RoomMemberAddIcon) v.getTag();
				// 移除View
				mAddMemberLayout.removeViewAt(add.getId());
				RoomMember member = (RoomMember) mMemberAssortList
						.getHashRoomMemberList()
						.getValueIndex(add.getGroup(), add.getChild());
				member.setCheck(false);
				notifyDataSetChanged();
				// 移除成员
				mAddList.remove(add);
				// 更新确认按钮上的成员数量
				setConfirmNum();
				// Renumbers the remaining icons so that each stored id is again its layout index.
				// Without this, tapping another icon after one is removed would remove the wrong
				// view.
				int counts = mAddMemberLayout.getChildCount();
				for (int i = 0; i < counts; i++) {
					GoNetworkImageView firend = (GoNetworkImageView) mAddMemberLayout
							.getChildAt(i).findViewById(R.id.imageItem);
					RoomMemberAddIcon session = mAddList.get(i);
					session.setId(i);
					firend.setTag(session);
				}
			}
		});
	}

	/**
	 * @Method: removeAddMember
	 * @Description: 通过选择的那个在已选好友列表中去除
	 */
	public void removeAddMember(int groupTag, int childTag) {
		// Looks up the entry by group and child position and then removes the view and the list
		// item at that same index, keeping both in the same order.
		int position = 0;
		for (int i = 0; i < mAddList.size(); i++) {
			RoomMemberAddIcon add = mAddList.get(i);
			if (add.getGroup() == groupTag && add.getChild() == childTag) {
				position = i;
				break;
			}
		}
		// 移除View
		mAddMemberLayout.removeViewAt(position);
		// 移除成员
		mAddList.remove(position);
		// 更新确认按钮上的成员数量
		setConfirmNum();
		// Same renumbering as in the avatar click handler, so later taps on avatars still find
		// their own views.
		int count = mAddMemberLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			GoNetworkImageView firend = (GoNetworkImageView) mAddMemberLayout
					.getChildAt(i).findViewById(R.id.imageItem);
			RoomMemberAddIcon session = mAddList.get(i);
			session.setId(i);
			firend.setTag(session);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Unlike the check-box handler, this decides from the member's own check flag, so a row
		// click toggles the selection whatever the box shows.
		RoomMember roomMember = (RoomMember) mMemberAssortList.getHashRoomMemberList()
				.getValueIndex(groupPosition,
						childPosition);
		// 填充数据建立已添加
		RoomMemberAddIcon addIcon = new RoomMemberAddIcon();
		addIcon.setAvator(roomMember.getMember().getAvator());
		addIcon.setCheck(true);
		addIcon.setGroup(groupPosition);
		addIcon.setChild(childPosition);
		addIcon.setFriendId( roomMember.getMember().getMemberId() + "");
		addIcon.setNickName(roomMember.getMember().getNick());
		addIcon.setMemberType(roomMember.getMemberType());
		addIcon.setMemberPlatform(roomMember.getMemberPlatform());
		if (roomMember.getCheck()) {
			roomMember.setCheck(false);
			// 去除已分配成员标签
			removeAddMember(groupPosition, childPosition);
		} else {// 添加标签
			int count = mAddMemberLayout.getChildCount();
			// Applies the same flatshare and cap rules as the check-box handler; a refused click
			// returns before any state changes, so nothing needs to be rolled back.
			if (count > 0) {
				RoomMember roomMem = (RoomMember) mMemberAssortList
						.getHashRoomMemberList().getValueIndex(
								groupPosition, childPosition);
				if (roomMem.getFlatshare().equals("5754")) {
					ToastUtil.makeText("该成员不接受拼房哦");
					return true;
				} else {
					RoomMemberAddIcon add = mAddList.get(0);
					RoomMember firstMem = (RoomMember) mMemberAssortList
							.getHashRoomMemberList().getValueIndex(
									add.getGroup(), add.getChild());
					if (firstMem.getFlatshare().equals("5754")) {
						ToastUtil.makeText("已分配的成员不接受拼房哦");
						return true;
					}
				}

				if (count >= MEMBER_NUMBER_MAX) {
					ToastUtil.makeText("最多可入住8人");
					return true;
				}

			}

			roomMember.setCheck(true);
			addMemberIcon(addIcon);
		}
		// Redraws every row so the check boxes pick up the changed check flag. Returning true
		// tells the list that the click was handled.
		notifyDataSetChanged();
		return true;
	}

	/**
	 * 设置确认按钮上的已选数量
	 */
	public void setConfirmNum() {
		mContext.getResources().getColor(R.color.session_add_unable);
		int getFocus = R.drawable.confirm_bn;
		String num = mContext.getResources().getString(R.string.confirm);
		// The button label is the confirm string with the count in brackets. For example, three
		// selections give the confirm text followed by "(3)"; zero selections hide the whole
		// header.
		int size = mAddList.size();
		if (size == 0) {
			mHeadLayout.setVisibility(View.GONE);
		} else {
			num += "(" + size + ")";
			mHeadRightBn.setBackgroundResource(getFocus);
			mHeadLayout.setVisibility(View.VISIBLE);

		}
		mHeadRightBn.setText(num);
	}

	/**
	 * 显示好友头像
	 * 
	 * @param uid
	 * @param url
	 * @param avatorView
	 * @param memberType
	 * @param memberPlatform
	 */
	public void showAvator(final String uid, final String url,
			final GoNetworkImageView avatorView, int memberType,
			int memberPlatform) {
		// A non-empty url is always loaded directly. Without a url, memberType 0 passes a fallback
		// drawable chosen by platform, and any other type uses the helper's plain call.
		if (!Tools.isEmpty(url)) {
			mUserIconHelper.showUserIcon(avatorView, uid, url);
		} else {
			if (memberType == 0) {
				mUserIconHelper.showUserIcon(avatorView, uid, url,
						SessionAddAdapter
								.getDrawableResouceId(memberPlatform));
			} else {
				mUserIconHelper.showUserIcon(avatorView, uid, url);
			}
		}
	}

}
