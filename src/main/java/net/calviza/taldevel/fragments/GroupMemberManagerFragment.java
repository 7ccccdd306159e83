/*
 * Shows the members of one group in a grid and lets the user view, add, remove and invite members
 * and grant or revoke admin rights. On creation it requests the member list from the server, and
 * on success or error it posts HANDLER_CODE_INIT to mHandler, which rebuilds the grid from the
 * local database and loads the unofficial members below it. Remove and admin actions are sent
 * through GoRoute as session messages, and each shows a progress dialog with a 10 second timeout.
 * Replies of type 724 for this group arrive in ChatSettingReceiver, which posts
 * HANDLER_CODE_UPDATE to reload the lists and hides the progress dialog.
 */
package net.calviza.taldevel.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.SessionAddActivity;
import net.calviza.taldevel.adapter.GridViewMemberListAdapter;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.business.GroupBusiness;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.dialog.ChoiceListDialog;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostGroupMember;
import net.calviza.taldevel.request.PostInviteInstallationMass;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoRequestError;
import net.calviza.taldevel.widget.MemberGrid;

/**
 * 群成员管理
 */
@SuppressLint("HandlerLeak")
public class GroupMemberManagerFragment extends BaseFragment implements
		MemberGrid.OnTouchBlankPositionListener {

	/**
	 * Request code for SessionAddActivity, checked in onActivityResult to refresh the grid after
	 * members are added.
	 */
	public final static int REQUESTCODE_ADD_MEMBER = 1;

	/**
	 * Timeout in milliseconds for remove and admin requests; after it, a progress dialog that is
	 * still showing is hidden and a timed-out toast appears.
	 */
	private long delayMillis = 10000;
	private ImageButton mBack;
	private TextView mTitle;
	private ImageButton mMore;
	private RelativeLayout mHeadLaout;
	private MemberGrid gvMember;
	private GridViewMemberListAdapter mAdapter;
	/**
	 * Backs the grid adapter and ends with one or two placeholder entries (id -1 for add, id -2
	 * for delete); long-click and dialog positions index into it.
	 */
	private List<Member> mMemberList = new ArrayList<>();
	private String mUid;
	private String mGroupId;
	private GoProgressDialog mProgressDialog = null;
	private ChoiceListDialog mChoiceListDialog = null;

	private GoRoute mRoute = null;
	private MessageSender mSender = null;
	private MessageReceiver mReceiver = null;
	private MessageStatusListener mStatusListener = null;
	/**
	 * True while the grid is in remove mode, entered by tapping the -2 entry; it suppresses
	 * profile and add clicks until a blank tap or a reload resets it.
	 */
	private boolean mIsKick = false;
	/**
	 * Shared by reference with mChoiceListDialog and refilled before each show, so the dialog
	 * lists the one admin action that fits the pressed member.
	 */
	private List<String> operateList = null;
	private DialogItemClick dialogItemClick = null;
	private Handler mainHandle = new Handler(Looper.getMainLooper());
	private List<Member> unofficialMembers = null;
	private Button mInviteBtn;
	/**
	 * Current user's level in this group, read from GroupMemberDao; 0 hides the invite button and
	 * the delete entry, and anything below 99 blocks admin changes.
	 */
	private int myLevel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: inject must create mSender and the receiver, and initView must bind the
		// views, before setListener and initData use them.
		View contentView = inflater.inflate(
				R.layout.group_member_manager_fragment, null);
		inject();
		initView(contentView);
		setListener();
		initData();
		return contentView;
	}

	private void inject() {
		// The receiver registered here stays with GoRoute until onDestroy unregisters it; if
		// getMessageSender throws, mSender is left null.
		mRoute = GoRoute.getsInstance(context);
		try {
			mStatusListener = new MessageStatusListener();
			mSender = mRoute.getMessageSender(mStatusListener);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}
		mReceiver = new ChatSettingReceiver();

		MessageFilter filter = new MessageFilter();
		filter.addType(724);
		mRoute.registerMsgReceiver(mReceiver, filter);

	}

	private void initView(View contentView) {
		mBack = (ImageButton) contentView.findViewById(R.id.headLeftImage);
		mTitle = (TextView) contentView.findViewById(R.id.headCenter);
		mMore = (ImageButton) contentView.findViewById(R.id.headRightImage);
		mHeadLaout = (RelativeLayout) contentView.findViewById(R.id.head_layout);
		gvMember = (MemberGrid) contentView.findViewById(R.id.member_gridview);
		unofficialLayout = contentView.findViewById(R.id.unoffical_layout);
		mInviteBtn = (Button) contentView.findViewById(R.id.invite_btn);

		mMore.setVisibility(View.GONE);
		// 计算适配图片高度
		float rate = Tools.getScaleHeight(context);
		// Header height scales with the screen factor, e.g. a rate of 2.0 gives 150 * 2.0 = 300
		// px.
		int height = (int) (150 * rate);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		mHeadLaout.setLayoutParams(params1);
	}

	private void initData() {
		operateList = new ArrayList<>();
		mTitle.setText("群成员管理");
		Bundle bundle = this.getArguments();

		mUid = CurrentUserInfos.getInstance(context).getId() + "";
		// The group id comes in as an int argument but is kept as a string for DAO and message
		// calls, and parsed back with Long.parseLong for the request.
		mGroupId = String.valueOf(bundle.getInt("extra_key_group_id"));
		this.showProgress("");
		PostGroupMember pgm = new PostGroupMember(
				Arrays.asList(Long.parseLong(mGroupId)));
		pgm.setListener(mPostGroupMemberListener);
		pgm.execute();
	}
	
	private void loadUnofficialMember(String groupId){
		// Members queried with type 0 fill the unofficial section; the main grid holds those whose
		// type is not 0.
		unofficialMembers = GroupDao.getInstance().queryGroupMember(groupId, mUid, 0);
		myLevel=GroupMemberDao.getInstance().getMemberLevel(mUid, mGroupId);
		if(unofficialMembers == null || unofficialMembers.isEmpty()){
			unofficialLayout.setVisibility(View.GONE);
		}else {
			unofficialLayout.setVisibility(View.VISIBLE);
			replaceFragmentAllowingStateLoss(R.id.unoffical_content_layout, UnofficialMemberGridFragment.newInstance(mGroupId));
		}
		if (myLevel == 0) {
			// 非群成员
			mInviteBtn.setVisibility(View.INVISIBLE);
		} else {
			mInviteBtn.setVisibility(View.VISIBLE);
		}
	}
	private void goBack(){
		// If the group row is gone from the local database, the user is no longer in it, so the
		// activity closes instead of returning to the settings screen.
		GroupTable groupTable=GroupDao.getInstance().query(mUid, mGroupId);
		if(groupTable!=null) {
			Bundle bundle = new Bundle();
			bundle.putInt("extra_key_group_id",
					Integer.parseInt(mGroupId));
			GroupSettingFragment fragment = new GroupSettingFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.chat_setting_layout, fragment);
		}else {
			getActivity().finish();
		}
	}
	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mInviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (unofficialMembers != null && !unofficialMembers.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (Member m : unofficialMembers) {
						sb.append(m.getMemberId() + ",");
					}
					// The guard above keeps the builder non-empty, so dropping the last character
					// only strips the trailing comma, e.g. ids 5 and 7 give "5,7," then "5,7".
					String userIds = sb.toString().substring(0, sb.length() - 1);
					
					// showDialog sets the text only when it creates a dialog, so closing any
					// existing one first makes the new text appear.
					closeDialog();
					showDialog("正在邀请...");
					long uid = CurrentUserInfos.getInstance(context).getId();
					String token = CurrentUserInfos.getInstance(context).getCurrentToken();
					String nick = CurrentUserInfos.getInstance(context).getPhone();
					PostInviteInstallationMass invite = new PostInviteInstallationMass(
							uid, userIds, token ,nick);
					invite.setOnInviteListener(mOnInviteListener);
					invite.execute();
				}
			}
		});
		gvMember.setOnTouchBlankPositionListener(this);
		gvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Member member = (Member) mAdapter.getItem(position);
				// Real members have positive ids; the add and delete placeholders use -1 and -2.
				if (member.getMemberId() > 0) {
					if (!mIsKick) {
						// 点击查看用户信息
						UIHelper.showFriendInfo(context,
								String.valueOf(member.getMemberId()),3);
					}
				} else if (member.getMemberId() == -1) { // 添加
					if (!mIsKick) {// 群成员管理界面添加
						Intent intent = new Intent(context, SessionAddActivity.class);
						intent.putExtra("extra_key_group_id", mGroupId);
						intent.putExtra("extra_key_friend_id", "");
						intent.putExtra("extra_key_source", 4);
						intent.putExtra("extra_key_level", myLevel);
						startActivityForResult(intent, REQUESTCODE_ADD_MEMBER);
					}
				} else if (member.getMemberId() == -2) {// 删除
					// The adapter redraws with the remove flag; removals then come back through
					// mHandler as HANDLER_CODE_DEL.
					mIsKick = true;
					mAdapter.updateView(mMemberList, true,myLevel);
				}
			}
		});

		gvMember.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Indexes mMemberList directly, so the list must match the adapter's data;
				// placeholders are skipped by the group id and member id checks below.
				Member member = mMemberList.get(position);
				
				if(!Tools.isEmpty(member.getGroupId())){
					if(myLevel < 99){
						ToastUtil.makeText("只有群主才可以设置管理员喔！");
					}else if(member.getLevel() != 99 && member.getMemberId() != null && member.getMemberId() > 0){
						// The dialog and its click listener are built once and reused, and later
						// long clicks only move the listener to the new position.
						if (mChoiceListDialog == null) {
							if (dialogItemClick == null) {
								dialogItemClick = new DialogItemClick(
										position);
							}
							mChoiceListDialog = new ChoiceListDialog(
									GroupMemberManagerFragment.this.context,
									operateList, dialogItemClick);
							mChoiceListDialog.setCanceledOnTouchOutside(true);
						}
						if (dialogItemClick == null) {
							dialogItemClick = new DialogItemClick(
									position);
						} else {
							dialogItemClick.setMemberPosition(position);
						}
						// 过滤不用的选项，操作
						if(member.getLevel() == 2){
							operateList.clear();
							operateList.add(context.getResources().getString(R.string.dialgo_list_cancel_admin)); 
						}else if(member.getLevel() == 0){
							operateList.clear();
							operateList.add(context.getResources().getString(R.string.dialgo_list_set_admin)); 
						}
						
						mChoiceListDialog.show();
						// The dialog is shown before updateView so it shows the list just
						// refilled.
						mChoiceListDialog.updateView(operateList);
						mChoiceListDialog.setTitle(context.getResources()
								.getString(R.string.prompt));
					}
				}
				
				return true;
			}
		});
	}

	/**
	 * Cancels rather than dismisses, and clears the field so the next showDialog or showProgress
	 * builds a new dialog.
	 */
	private void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	private void showDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new GoProgressDialog(context, false, false);
			mProgressDialog.setProgressText(msg);
		}
		mProgressDialog.show();
	}



	/**
	 * Both outcomes post HANDLER_CODE_INIT, so the grid is filled from local data even when the
	 * server request fails.
	 */
	private PostGroupMember.OnResultListener mPostGroupMemberListener = new PostGroupMember.OnResultListener() {

		@Override
		public void onSuccess(String data) {
			Message msg = mHandler.obtainMessage(HANDLER_CODE_INIT, mGroupId);
			mHandler.sendMessage(msg);

			Activity activity = getActivity();
			// The callback can arrive after the fragment is detached; then the handler message is
			// still sent, but the progress dialog is left alone.
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideProgress();
				}
			});
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(HANDLER_CODE_INIT, mGroupId);
			mHandler.sendMessage(msg);

			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideProgress();
				}
			});
		}
	};

	public final static int HANDLER_CODE_INIT = 1;
	public final static int HANDLER_CODE_UPDATE = 2;
	public final static int HANDLER_CODE_DEL = 3;

	private View unofficialLayout;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			String gorupId = "";
			switch (msg.what) {
			// INIT and UPDATE do the same work: rebuild the main grid, then the unofficial
			// section.
			case HANDLER_CODE_INIT:
				gorupId = msg.obj.toString();
				getGroupMemberList(gorupId);
				loadUnofficialMember(gorupId);
				break;
			case HANDLER_CODE_UPDATE:
				gorupId = msg.obj.toString();
				getGroupMemberList(gorupId);
				loadUnofficialMember(gorupId);
				break;
			case HANDLER_CODE_DEL:
				// Sent by GridViewMemberListAdapter, which receives this handler, when a member is
				// removed in remove mode.
				Member member = (Member) msg.obj;
				kickMember(member);
				break;
			default:
				break;
			}
		}
	};

	private void getGroupMemberList(String grouId) {
		// Each reload leaves remove mode, since the adapter is refreshed with the flag false.
		mIsKick = false;
		mMemberList = GroupDao.getInstance().queryGroupMemberNotEqType(grouId,
				mUid,0);
		myLevel=GroupMemberDao.getInstance().getMemberLevel(mUid, mGroupId);
		if (mMemberList.size() > 0) {
			boolean isCreator;
			// The user is treated as creator only when the first member's creator id equals mUid;
			// an empty creator id means not creator.
			if (Tools.isEmpty(mMemberList.get(0).getCreatorId())){
				isCreator = false;
			} else if (!mMemberList.get(0).getCreatorId().equals(mUid)) {
				isCreator = false;
			} else {
				isCreator = true;
			}
			Member member = new Member();
			member.setMemberId(-1);
			member.setLevel(0);
			// The add entry is always appended; the delete entry follows only for users whose
			// level is above 0.
			mMemberList.add(member);// 添加按钮
			// 管理员和群主能踢人
			if (myLevel >  0){
				member = new Member();
				member.setMemberId(-2);
				member.setLevel(0);
				mMemberList.add(member);// 删除按钮
			}
			if (null == mAdapter) {
				mAdapter = new GridViewMemberListAdapter(context, mMemberList,
						isCreator, mHandler,myLevel);
				gvMember.setAdapter(mAdapter);
			} else {
				mAdapter.updateView(mMemberList, false,myLevel);
			}
		} else {
			// An empty member list means the group is no longer available here, so the screen
			// leaves through goBack.
			goBack();
		}
	}

	private void kickMember(Member member) {
		// Removing oneself is shown as leaving the group, so only the progress text differs; the
		// request sent is the same.
		if (String.valueOf(member.getMemberId()).equals(mUid)) {
			showProgress("退出群聊中...");
		} else {
			showProgress("移除参与人中...");
		}
		String request = SessionMessage.createRequestContent(member
				.getMemberId().toString());
		updateSetting(request, 2709);
	}

	//设置，删除管理员
	private void setGroupAdmin(Member member, int contentType){
		// contentType is 2724 to grant admin or 2725 to revoke it, matching the reply types
		// ChatSettingReceiver waits for.
		showProgress("设置中...");
		String request = SessionMessage.createAdminRequestContent(member.getMemberId().toString());
		SessionMessage message = SessionMessage.obtain(mUid, mGroupId, 1303, contentType, request);
		mSender.sendMessage(GoRouteMessage.obtain(message));
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A matching reply hides the dialog first, so the toast shows only when no reply
				// came within delayMillis.
				if (null != mProgressDialog
						&& mProgressDialog.isShowing()) {
					hideProgress();
					ToastUtil.makeText(R.string.timed_out);
				}
			}
		}, delayMillis);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE_ADD_MEMBER == requestCode
				&& Activity.RESULT_OK == resultCode) {
			String ids = data.getStringExtra("ids");
			// The grid reloads only when the add screen returns a non-empty "ids" extra.
			if (!Tools.isEmpty(ids)) {
				Message msg = mHandler.obtainMessage(HANDLER_CODE_INIT,
						mGroupId);
				mHandler.sendMessage(msg);
			}
		}
	}

	private void updateSetting(String request, int type) {

		SessionMessage message = SessionMessage.obtain(mUid, mGroupId,
				1303, type, request);
		mSender.sendMessage(GoRouteMessage.obtain(message));
		// Same timeout as setGroupAdmin; replies of type 2713 or 2714 hide the dialog before it
		// fires.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (null != mProgressDialog
						&& mProgressDialog.isShowing()) {
					hideProgress();
					ToastUtil.makeText(R.string.timed_out);
				}
			}
		}, delayMillis);

	}

	@Override
	public boolean onTouchBlankPosition() {
		// A tap on empty grid space leaves remove mode and redraws the grid without remove
		// markers.
		mIsKick = false;
		mAdapter.updateView(mMemberList, mIsKick,myLevel);
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in inject, so the receiver is released along with the
		// fragment.
		mRoute.unregisterMsgReceiver(mReceiver);
	}

	private void showProgress(String msg) {
		if (null == mProgressDialog) {
			mProgressDialog = new GoProgressDialog(context, true, false);
		}
		mProgressDialog.show();
		mProgressDialog.setProgressText(msg);
	}

	private void hideProgress() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
		// The field is cleared even when already null, so the next showProgress always builds a
		// new dialog.
		mProgressDialog = null;
	}

	/**
	 * Send results are only logged; timeouts and replies drive the UI instead.
	 */
	class MessageStatusListener implements MessageSender.OnSendMessageCompletedListener {

		@Override
		public void onSendErrorInLocal(int errCode, String msgId, int type,
				Bundle obj) {
			Debuger.logD(TAG, "errorCode:" + errCode);
		}

		@Override
		public void onSendErrorInInernet(int errCode, String msgId, int type,
				Bundle obj) {
			Debuger.logD(TAG, "errorCode:" + errCode);
		}

		@Override
		public void onSendSuccessInLocal(String msgId, int type) {
			Debuger.logD(TAG, "onSendSuccessInLocal");
		}

		@Override
		public void onSendSuccessInInernet(String msgId, int type) {
			Debuger.logD(TAG, "onSendSuccessInLocal");
		}
	}

	class ChatSettingReceiver extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int type, GoRouteMessage goRouteMessage) {
			if (724 == type) {
				final SessionMessage sessionMessage = SessionMessage
						.obtain(goRouteMessage);
				// Messages for other groups are ignored, as this fragment shows a single group.
				if (mGroupId.equals(sessionMessage.getSessionId())) {
					if (2714 == sessionMessage
							.getContentType()) {
						mainHandle.post(new Runnable() {

							@Override
							public void run() {
								// Removed member ids arrive joined by underscores, e.g. "12_34"
								// gives ["12","34"], and are compared as strings with mUid.
								List<String> memberIds = Arrays.asList(sessionMessage
										.getResponseMemberIds().split("_"));
								if (memberIds.contains(mUid)) { // 我被踢了
									// When the current user is among them, GroupBusiness removes
									// the local member data instead of refreshing the grid.
									GroupBusiness.getInstance().delMember(
											sessionMessage, mUid);
								} else {// 别人退的
									Message msg = mHandler
											.obtainMessage(
													GroupMemberManagerFragment.HANDLER_CODE_UPDATE,
													sessionMessage
															.getSessionId());
									mHandler.sendMessage(msg);
								}
								hideProgress();
							}
						});
					}
					if (2713 == sessionMessage
							.getContentType()) {
						// Posted to mHandler for the reload, while the dialog is hidden on the
						// main looper through mainHandle.
						Message msg = mHandler
								.obtainMessage(
										GroupMemberManagerFragment.HANDLER_CODE_UPDATE,
										sessionMessage.getSessionId());
						mHandler.sendMessage(msg);

						mainHandle.post(new Runnable() {

							@Override
							public void run() {
								hideProgress();
							}
						});
					}
					// 设置、取消管理员消息
					if (2724 == sessionMessage
							.getContentType()
							|| 2725 == sessionMessage
							.getContentType()) {
						Message msg = mHandler
								.obtainMessage(
										GroupMemberManagerFragment.HANDLER_CODE_UPDATE,
										sessionMessage.getSessionId());
						mHandler.sendMessage(msg);

						mainHandle.post(new Runnable() {

							@Override
							public void run() {
								hideProgress();
							}
						});
					}

				}
			}
			return false;
		}

	}

	private PostInviteInstallationMass.OnInviteListener mOnInviteListener = new PostInviteInstallationMass.OnInviteListener() {

		@Override
		public void onResult(int result) {
			String msg;
			// Result 1 means success and 20004 is the daily one-invite limit; any other code
			// appears in the failure text.
			if (result == 1) {
				msg = "邀请成功";
			} else if ( result == 20004 ){
					msg = "每天同一个人只能发一条邀请短信哦";
			} else {
				msg = "网络繁忙，邀请失败(" + result + ")";
				Debuger.logD(TAG, "invite failed state = " + result);
			}
			final String s = msg;
			Activity activity = getActivity();
			// A detached fragment cannot show the toast, so the result is dropped and the dialog
			// is left open.
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.makeText(s);
					closeDialog();
				}
			});
		}

		@Override
		public void onError(final GoRequestError error) {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Debuger.logD(TAG, "invite failed err = " + error.toString());
					ToastUtil.makeText("网络繁忙，邀请失败(2)");
					closeDialog();
				}
			});
		}
	};

	/**
	 * Remembers which grid entry was long-pressed, because the dialog is reused and its own row
	 * position only indexes operateList.
	 */
	class DialogItemClick implements AdapterView.OnItemClickListener {
		private int memberPosition;

		public DialogItemClick(int position) {
			this.memberPosition = position;
		}

		public int getMemberPosition() {
			return memberPosition;
		}

		public void setMemberPosition(int memberPosition) {
			this.memberPosition = memberPosition;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			
			// The action follows the member's current level, not the row picked: level 2 is
			// revoked with 2725 and level 0 is granted with 2724.
			Member member = mMemberList.get(memberPosition);
			if(member.getLevel() == 2){
				//取消管理员
				setGroupAdmin(member, 2725);
			}
			if(member.getLevel() == 0){
				//设置为管理员
				setGroupAdmin(member, 2724);
			}
			// Dismissed after the request is sent; its progress and timeout are handled by
			// setGroupAdmin.
			mChoiceListDialog.dismiss();

		}
	}
}
