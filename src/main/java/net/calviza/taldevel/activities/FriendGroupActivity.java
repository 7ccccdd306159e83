/*
 * Lists the current user's friend groups and pending group join applications in an expandable
 * list, and lets the user approve an application by sending a group session message through
 * GoRoute. onCreate builds the views and adapter, wires the buttons, loads both lists from the
 * DAOs, then gets a MessageSender bound to a MessageStatusListener. agreeJoinGroup saves the
 * applicant and group in fields, shows a progress dialog and sends the message. The listener
 * closes the dialog; on network success it sets the stored application's status to 2 and reloads,
 * and on network failure it shows an error toast.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.FriendGroupAdapter;
import net.calviza.taldevel.bean.GroupApplication;
import net.calviza.taldevel.bean.GroupChatInfo;
import net.calviza.taldevel.dao.GroupApplyDao;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.db.GroupApplyTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.db.SessionTable;

/**
 * 群聊天页面
 * 
 */
public class FriendGroupActivity extends BaseActivity {
	private RelativeLayout mHeadLaout;
	private ImageButton mVBack;
	private TextView mVTitle;
	private ExpandableListView mVGroup;
	private ImageButton mAddBn;
	private FriendGroupAdapter mAdapter;
	/**
	 * Request code passed to UIHelper.showSessionAdd when the plus button starts a new session.
	 */
	private static final int REQUEST_CHAT_MAX = 2;
	private String mUid;
	private GoProgressDialog mProgressDialog;
	// 路由对象
	private GoRoute mRoute = null;
	// 消息发送对象
	private MessageSender mSender = null;
	private MessageStatusListener mStatusListener = null;
	private String mAgreeJoinGroupMessageId;
	private String mApplicantId;
	private String mGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_group);
		initViews();
		setListener();
		// initData needs mAdapter and mVGroup from initViews; inject runs last, so mSender stays
		// null until it finishes.
		initData();
		inject();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// 头部
		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mVBack = (ImageButton) findViewById(R.id.headLeftImage);
		mVTitle = (TextView) findViewById(R.id.headCenter);
		mVGroup = (ExpandableListView) findViewById(R.id.list);
		mAddBn = (ImageButton) findViewById(R.id.headRightImage);

		mAddBn.setImageResource(R.drawable.plus);
		mVTitle.setText(R.string.group_chat);
		// 设置头部高度
		final float scaleHeight = Tools.getScaleHeight(this);
		final int titleHeight = (int) (150f * scaleHeight);
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				titleHeight);
		mHeadLaout.setLayoutParams(rParams);
		mAdapter = new FriendGroupAdapter(this, mVGroup);
		mVGroup.setAdapter(mAdapter);
		mVGroup.setOnChildClickListener(mAdapter);
	}

	private void setListener() {
		mVBack.setOnClickListener(new  android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAddBn.setOnClickListener(new  android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showSessionAdd(FriendGroupActivity.this, "-1",
						"", REQUEST_CHAT_MAX);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Concatenating with "" turns whatever getId returns into the String uid used by the DAO
		// queries and the message.
		mUid = "" + CurrentUserInfos.getInstance(this).getId();
		List<GroupChatInfo> data = new ArrayList<GroupChatInfo>();
		List<MemberInfoTable> cfList = GroupDao.getInstance().queryFriendGroupInfoList(mUid);
		// Empty sections are left out, so there are 0, 1 or 2 groups, and positions shift; e.g.
		// with no friend groups, the applications become group 0.
		if (cfList.size() > 0) {
			GroupChatInfo group = new GroupChatInfo();
			group.setData(cfList);
			group.setType(1);
			data.add(group);
		}

		List<GroupApplication> cfFriendList = GroupApplyDao.getInstance().queryGroupApplicationList(mUid);
		if (cfFriendList.size() > 0) {
			GroupChatInfo group = new GroupChatInfo();
			group.setData(cfFriendList);
			group.setType(2);
			data.add(group);
		}
		mAdapter.setGroupInfoList(data);
		mAdapter.notifyDataSetChanged();

		// Expansion runs after the data is set, so getGroupCount reflects the new sections.
		int len = mAdapter.getGroupCount();
		for (int i = 0; i < len; i++) {
			mVGroup.expandGroup(i);// 初始化时展开所有组
		}
	}

	/**
	 * 初始化路由和消息发送对象
	 */
	private void inject() {
		mRoute = GoRoute.getsInstance(this);
		try {
			mStatusListener = new MessageStatusListener();
			// A failure here leaves mSender null, which agreeJoinGroup treats as a network error
			// instead of sending.
			mSender = mRoute.getMessageSender(mStatusListener);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}

	}

	private void showDialog(String value) {
		if (mProgressDialog == null) {
			mProgressDialog = new GoProgressDialog(context, false, false);
		}
		mProgressDialog.setProgressText(value);
		mProgressDialog.show();
	}

	private void closeDialog() {
		// The dialog is cancelled and dropped, so the next showDialog creates a fresh one.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	public void agreeJoinGroup(String applicantId, String groupId) {
		// Any dialog left from an earlier attempt is closed before a new one is shown.
		closeDialog();
		if (mSender == null) {
			showAgreeJoinGroupErrorMsg();
			return;
		}
		showDialog("正在加载...");
		mApplicantId = applicantId;
		mGroupId = groupId;
		// The current time in milliseconds serves as the request id embedded in the request
		// content.
		long requestId = System.currentTimeMillis();

		String requestContent = SessionMessage.createRequestContent(applicantId, requestId);
		SessionMessage message = SessionMessage.obtain(mUid, groupId, SessionTable.SESSION_TYPE_GROUP,
				2707, requestContent);
		GoRouteMessage task = GoRouteMessage.obtain(message);
		mAgreeJoinGroupMessageId = task.getMessageId();

		// Completion arrives later through mStatusListener, which reads the mGroupId and
		// mApplicantId set above; each new call overwrites them.
		mSender.sendMessage(task);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showAgreeJoinGroupErrorMsg() {
		String errorShowText = "亲，网络不给力，请稍后再试";
		ToastUtil.makeText(errorShowText);
	}
	

	class MessageStatusListener implements MessageSender.OnSendMessageCompletedListener {

		@Override
		public void onSendErrorInLocal(int errorCode, String messageId, int type, Bundle extraParams) {
			Debuger.logD(TAG, "errorCode:" + errorCode);
		}

		@Override
		public void onSendErrorInInernet(int errorCode, String messageId, int type, Bundle extraParams) {
			// The dialog and toast are posted with runOnUiThread because they touch views and the
			// sender picks the callback's thread.
			Debuger.logD(TAG, "errorCode:" + errorCode);
			// 加载结束
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeDialog();
					showAgreeJoinGroupErrorMsg();
				}
			});
		}

		@Override
		public void onSendSuccessInLocal(String messageId, int type) {
			Debuger.logD(TAG, "onSendSuccessInLocal");
		}

		@Override
		public void onSendSuccessInInernet(String messageId, int type) {
			Debuger.logD(TAG, "onSendSuccessInLocal");
			// 加载结束
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeDialog();
				}
			});
			// Looks up the application by the current user and the group and applicant saved in
			// agreeJoinGroup; if none is stored, nothing is updated or reloaded.
			GroupApplyTable data = GroupApplyDao.getInstance().queryGroupApply(mUid, mGroupId, mApplicantId);
			if (data != null) {
				data.setStatus(2);
				GroupApplyDao.getInstance().update(data);
				// Skipping the reload while finishing avoids touching the views of a closing
				// activity.
				if (!isFinishing()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initData();
						}
					});
				}

			}
		}

	}

}
