/*
 * Shows the friend requests stored for the current user and lets them accept one. On create and on
 * each new intent, a background thread marks all of the user's new-friend entries as read.
 * agreeAddFriend sends an agree message through a MessageSender obtained from GoRoute, remembers
 * the target in mCurrentFriendId and shows a progress dialog. The sender's internet callbacks then
 * either report failure or write the friendship and request state to the database and mark the
 * matching row with status 3. A contacts observer, registered in initSend and removed in
 * onDestroy, updates row status when friends are added or deleted elsewhere.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.adapter.NewFriendAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.ContactsObserver;
import net.calviza.taldevel.background.ContactsWorker;
import net.calviza.taldevel.bean.NewFriend;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dao.NewFriendDao;
import net.calviza.taldevel.db.FriendTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ContactMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Tools;

public class NewFriendActivity extends BaseActivity implements MessageSender.OnSendMessageCompletedListener {

	/**
	 * Public action string for starting this screen by intent; this class never reads it.
	 */
	public static final String INTENT_ACTION = "net.calviza.taldevel.activities.newFriend";
	private RelativeLayout mHeadLaout;
	private ImageButton mViewBack;
	private TextView mViewTitle;
	private ImageButton mViewMore;
	private ListView mViewList;

	private List<NewFriend> mNewFriendList;
	private NewFriendAdapter mAdapter;
	private GoProgressDialog mProgressDialog;

	private GoRoute mRoute = null;
	private MessageSender mSender = null;
	private MyContactsObserver mContactsObserver = null;
	// 记录当前正在进取被进行加好友操作的friendid
	private String mCurrentFriendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);

		initViews();
		setListener();
		initData();
		initSend();
		// 清除new friend数目
		new BaseThread(new Runnable() {
			@Override
			public void run() {
				NewFriendDao dao = NewFriendDao.getInstance();
				CurrentUserInfos infos = CurrentUserInfos.getInstance(NewFriendActivity.this);
				String myUserId = "" + infos.getId();
				dao.markAllHasReaded(myUserId);
			}
		}).start();
	}

	private void initViews() {
		mHeadLaout = (RelativeLayout)findViewById(R.id.head_layout);
		mViewBack = (ImageButton)findViewById(R.id.headLeftImage);
		mViewTitle = (TextView)findViewById(R.id.headCenter);
		mViewMore = (ImageButton)findViewById(R.id.headRightImage);

		mViewList = (ListView)findViewById(R.id.friendList);

		mViewTitle.setText(R.string.new_friend);
		mViewMore.setVisibility(View.GONE);
		
		//设置头布局的高度
		float scaleHeight = Tools.getScaleHeight(this);
		// The header height is 150 times the screen scale factor, truncated; a factor of 0.5 gives
		// 75.
		int HeadHeight = (int) (150 * scaleHeight);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, HeadHeight);
		mHeadLaout.setLayoutParams(layoutParams);
		
	}

	private void setListener() {
		mViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewFriendActivity.this.finish();
			}
		});
	}

	private void initData() {
		// The adapter is also the row click listener.
		mAdapter = new NewFriendAdapter(this, mViewList);
		CurrentUserInfos infos = CurrentUserInfos.getInstance(this);
		String myUserId = "" + infos.getId();
		mNewFriendList = NewFriendDao.getInstance().queryNewFriendList(myUserId);
		mAdapter.setNewFriendList(mNewFriendList);
		mViewList.setAdapter(mAdapter);
		mViewList.setOnItemClickListener(mAdapter);
	}

	/**
	 * A relaunch while this screen exists repeats the mark-as-read step but does not reload the
	 * list.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 清除new friend数目
		new BaseThread(new Runnable() {
			@Override
			public void run() {
				NewFriendDao dao = NewFriendDao.getInstance();
				CurrentUserInfos infos = CurrentUserInfos.getInstance(NewFriendActivity.this);
				String myUserId = "" + infos.getId();
				dao.markAllHasReaded(myUserId);
			}
		}).start();
	}

	private void initSend() {
		mRoute = GoRoute.getsInstance(this);
		// If no sender can be obtained, mSender stays null and agreeAddFriend reports failure at
		// once instead of sending.
		try {
			mSender = mRoute.getMessageSender(this);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}

		// 注册监听
		mContactsObserver = new MyContactsObserver();
		ContactsWorker.getInstance(this).registerContactsObserver(mContactsObserver);
	}

	@Override
	protected void onDestroy() {
		// 注销监听
		ContactsWorker.getInstance(this).unregisterContactsObserver(mContactsObserver);
		super.onDestroy();
	}

	private void showDialog(String text) {
		// Reuses one dialog and only updates its text; closeDialog cancels and drops it, so the
		// next call builds a new one.
		if (mProgressDialog == null) {
			mProgressDialog = new GoProgressDialog(this, false, false);
		}
		mProgressDialog.setProgressText(text);
		mProgressDialog.show();
	}
	private void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	public void agreeAddFriend(String friendId) {
		if (mSender == null) {
			Toast.makeText(this, "加好友失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Closes any previous dialog before showing the loading one.
		closeDialog();
		showDialog("正在加载...");
		mCurrentFriendId = friendId;

		CurrentUserInfos infos = CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext());
		String toUserId = friendId;
		String fromUserId = "" + infos.getId();
		String fromNickName = CurrentUserInfos.getInstance(this).getNickName();
		String fromIconUrl = CurrentUserInfos.getInstance(this).getUserIconUri();
		ContactMessage contactMessage = ContactMessage.obtainAgreeAddFriendMsg(
				fromUserId, toUserId, fromNickName, fromIconUrl);
		// The result arrives later through the internet callbacks below, which switch to the UI
		// thread for dialog, toast and adapter work.
		mSender.sendMessage(GoRouteMessage.obtain(contactMessage));
	}

	/**
	 * Local send results are ignored; only the internet outcome closes the dialog.
	 */
	@Override
	public void onSendErrorInLocal(int errorCode, String transactionId,
			int transactionType, Bundle ext) {

	}

	@Override
	public void onSendErrorInInernet(int errorCode, String transactionId,
			int transactionType, Bundle ext) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				Toast.makeText(NewFriendActivity.this, "加好友失败！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onSendSuccessInLocal(String transactionId, int transactionType) {

	}

	@Override
	public void onSendSuccessInInernet(String transactionId,
			int transactionType) {
		// Database writes and the status change run on the callback's thread; only the adapter
		// refresh, dialog and toast move to the UI thread.
		CurrentUserInfos infos = CurrentUserInfos.getInstance(getApplicationContext());
		String fromUserId = "" + infos.getId();
		String toUserId = mCurrentFriendId;
		// 更新好友表
		FriendTable table = new FriendTable();
		// Inserts the friendship with status 1 for the current user, then updates the request row
		// between the two users with the values 3 and 1.
		table.setFriendId(mCurrentFriendId);
		table.setUid(fromUserId);
		table.setStatus(1);
		FriendDao.getInstance().insert(table);

		// 更新new friend表
		NewFriendDao.getInstance().updateState(fromUserId, toUserId,
				3, 1);

		// 更新UI
		List<NewFriend> newFriendList = mAdapter.getNewFriendList();
		int size = newFriendList.size();
		// Only the first row whose id matches gets status 3; with no match the list is unchanged.
		for (int i=0; i<size; i++) {
			if (newFriendList.get(i).getNewFriendId().equals(mCurrentFriendId)) {
				newFriendList.get(i).setStatus(3);
				break;
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				closeDialog();
				Toast.makeText(NewFriendActivity.this, "加好友成功！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	class MyContactsObserver extends ContactsObserver {

		/**
		 * New-request and sync events are ignored; this screen's rows are loaded only in initData.
		 */
		@Override
		public void onAddNewFriend(String friendId) {
		}

		@Override
		public void onAddFriend(final String friendId, final int fromType) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With no list or an empty one there is nothing to update.
					if (mNewFriendList == null || mNewFriendList.size()<1) {
						return;
					}
					int size = mNewFriendList.size();
					for (int i=0; i<size; i++) {
						// Rows with a null id are skipped; the first match gets status 3, the same
						// value a successful agree sets.
						String id = mNewFriendList.get(i).getNewFriendId();
						if (id != null && id.equals(friendId)) {
							mNewFriendList.get(i).setStatus(3);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			});
		}

		@Override
		public void onSyncUpdated() {
		}

		@Override
		public void onDeleteFriend(final String friendId) {	
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mNewFriendList == null || mNewFriendList.size()<1) {
						return;
					}
					int size = mNewFriendList.size();
					for (int i=0; i<size; i++) {
						String id = mNewFriendList.get(i).getNewFriendId();
						if (id != null && id.equals(friendId)) {
							// A deletion marks the first matching row with status 4.
							mNewFriendList.get(i).setStatus(4);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			});
		}
	}

}
