/*
 * Keeps the signed-in user's local contact tables in step with the server and handles
 * contact-related push messages, from a single process-wide instance. The constructor registers
 * for user-info and online/offline callbacks. It then posts an init step to the background looper
 * that gets a message sender and registers a receiver for message types 723 and 725. Syncing is a
 * self-rescheduling runnable on that looper: each run sends the stored update time, and the
 * response listener writes the changes through the DAOs, stores the new update time and schedules
 * the next run. Run state 100 marks the first run after going online, which reports its result to
 * the route; 101 marks a stopped sync, which neither requests nor reschedules; 102 is used for
 * every run after a success. Friend and group applications are saved locally, and each change is
 * announced to observers held through weak references.
 */
package net.calviza.taldevel.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.NewFriend;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dao.FriendSyncDao;
import net.calviza.taldevel.dao.GroupApplyDao;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MemberSettingDao;
import net.calviza.taldevel.dao.NewFriendDao;
import net.calviza.taldevel.db.FriendSyncTable;
import net.calviza.taldevel.db.FriendTable;
import net.calviza.taldevel.db.GroupApplyTable;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.gosocket.OnSyncNeedListener;
import net.calviza.taldevel.message.ContactMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.UnreadContactMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.request.PostContactsSync;
import net.calviza.taldevel.response.SyncContactInfo;
import net.calviza.contact.Bean.SyncContactResult;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.NotifyUtil;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has three callback roles: user-info changes (onChange), send results for agree-add-friend
 * messages, and online/offline triggers that start and stop syncing.
 */
public class ContactsWorker implements CurrentUserInfos.OnUserInfosChangedListener,
		MessageSender.OnSendMessageCompletedListener, OnSyncNeedListener {
	public static final String TAG = ContactsWorker.class.getSimpleName();
	/**
	 * Volatile so the double-checked locking in getInstance never returns a partly built instance
	 * to another thread.
	 */
	private static volatile ContactsWorker mInstance = null;
	/**
	 * Bound to BackgroundWorker's looper, so every sync run and the init step run in order on that
	 * one thread.
	 */
	private WorkerHandler mWorkerHandler = null;
	
	private Context mContext;
	private GoRoute mRoute = null;
	private MessageReceiver mContactsMessageReceiver = null;
	/**
	 * WeakReference does not override equals, so contains and remove match only the exact
	 * reference object the observer hands out from getRef.
	 */
	private Vector<WeakReference<ContactsObserver>> mContactsObserverList = new Vector<WeakReference<ContactsObserver>>();
	private MessageSender mSender = null;
	private UserIconHelper mUserIconHelper = null;
	//联系人同步
	private static final long SYNC_SHORT_INTERVAL_TIME = 1000 * 5;
	/**
	 * 1000 * 60 * 5 = 300000 ms, the wait after a success and after the short retries run out.
	 */
	private static final long SYNC_LONG_INTERVAL_TIME = 1000 * 60 * 5;
	/**
	 * Number of 5 s retries allowed after errors before falling back to the 5 minute wait.
	 */
	private static final int SYNC_SHORT_INTERVAL_REPEAT = 5;
	private ContactsSyncRunnable mContactsSyncRunnable;
	/**
	 * Counts down once per error retry and is reset to 5 on each success.
	 */
	private int mSyncShortIntervalNumber = SYNC_SHORT_INTERVAL_REPEAT;
	/**
	 * Ids of agree-add-friend messages sent but not yet reported by an internet send callback.
	 */
	private CopyOnWriteArrayList<String> mFriendAgressMsgIdList = new CopyOnWriteArrayList<String>();
	private CurrentUserInfos mCurrentUserInfos;
	/**
	 * Set when a request starts and cleared on response, error, failure to send, or stop; a run
	 * that finds it set does nothing.
	 */
	private volatile boolean mIsSyncing = false;
	
	/**
	 * Receives the application context from getInstance.
	 */
	private ContactsWorker(Context applicationContext) {
		mContext = applicationContext;
		mUserIconHelper = UserIconHelper.getInstance(applicationContext);
		mWorkerHandler = new WorkerHandler(BackgroundWorker.getLooper());
		mRoute = GoRoute.getsInstance(mContext);
		mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
		mCurrentUserInfos.registerOnUserInfosChangedListener(this);
		//同步监听器注册
		mRoute.registerSyncNeedListener(this);
		// Posted rather than run inline, so mSender stays null until the background looper reaches
		// mInitRunnable.
		mWorkerHandler.post(mInitRunnable);
	}
	
	/**
	 * Only the first caller's context is used; it is reduced to the application context, so no
	 * activity is kept alive.
	 */
	public static ContactsWorker getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ContactsWorker.class) {
				if (mInstance == null) {
					mInstance = new ContactsWorker(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 注册联系人监听对象
	 * @param observer
	 * @return
	 */
	public synchronized boolean registerContactsObserver(ContactsObserver observer) {
		// The observer supplies its own reference. Returning the same reference each time is what
		// lets register and unregister recognise it.
		WeakReference<ContactsObserver> ref = observer.getRef();
		if (ref == null) {
			Debuger.logD(TAG, "ContactsObserver: register ref, ref is null, observer is " + observer.toString());
			return false;
		}
		// Registering twice with the same reference adds it once; a fresh reference per call would
		// add a duplicate entry.
		if (!mContactsObserverList.contains(ref)) {
			mContactsObserverList.add(ref);
			Debuger.logD(TAG, "ContactsObserver: register ref, ref is " + ref.toString() + ", observer is " + observer.toString());
		}
		return true;
	}
	
	/**
	 * 反注册联系人监听对象
	 * @param observer
	 */
	public synchronized void unregisterContactsObserver(ContactsObserver observer) {

		// A null observer, or one with no reference, is ignored without logging.
		if(observer!=null&&observer.getRef()!=null) {
			mContactsObserverList.remove(observer.getRef());
			Debuger.logD(TAG, "ContactsObserver: unregister ref, observer is " + observer.toString());
		}
		
	}
	
	/***************** 联系人同步 ***************************************/
	
	@Override
	public void syncBeforeOnLine() {
		// Sync starts at once. The user icon download is posted 2 s later on BackgroundWorker's
		// own handler.
		startContactsSync();
		//下载用户头像
		BackgroundWorker.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mUserIconHelper.downloadUserIcon(""+mCurrentUserInfos.getId(), mCurrentUserInfos.getUserIconUri());
			}
			
		}, 2000);
	}

	@Override
	public void syncAfterOffLine() {
		stopContactsSync();
	}

	/**
	 * Restarts syncing from scratch: any current runnable is stopped, a new one with its own
	 * request object is made, and it is posted with no delay in state 100.
	 */
	public void startContactsSync() {
		if (mContactsSyncRunnable != null) {
			stopContactsSync();
		}
		mContactsSyncRunnable = new ContactsSyncRunnable();
		executeContactsSync(0, 100);
	}
	
	/**
	 * Sets state 101 on the old request so a response still in flight does not reschedule. It also
	 * drops queued posts and clears mIsSyncing so the next start can run at once.
	 */
	public void stopContactsSync() {
		synchronized(ContactsSyncRunnable.class) {
			if (mContactsSyncRunnable != null) {
				mContactsSyncRunnable.setRunState(101);
				mWorkerHandler.removeCallbacks(mContactsSyncRunnable);
			}
			mContactsSyncRunnable = null;
			mIsSyncing = false;
		}
	}
	
	/**
	 * Shared by every runnable. runState is the state the request carried when it was sent, not
	 * the current one.
	 */
	private PostContactsSync.OnContactsSyncListener mOnContactsSyncListener = new PostContactsSync.OnContactsSyncListener() {

		@Override
		public void onResponse(JSONObject json,int runState) {
			mIsSyncing = false;
			JSONArray jsonArray;
			try {
				// Status 1 means items follow. 20051 takes its own branch without reading items,
				// and any other value is handled as an error.
				int state = json.getInt("status");
				long updateTime = 0;// 请求后返回的更新ID（全局）
				long localUpdateTime = 0;// 本地的更新ID（已经更新过的数据对应的updateId值）
				String uid = mCurrentUserInfos.getId()+"";
				FriendSyncTable friendSyncTable = FriendSyncDao.getInstance().queryFriendSync(uid);
				// -1 marks a user with no stored sync row yet; the same convention is used when
				// building the request.
				if (friendSyncTable == null) {
					localUpdateTime = -1;
				} else {
					localUpdateTime = friendSyncTable.getTime();
				}
				if (state == 20051) {
					//第一次登陆同步，表里插入一条0的数据（没有value值）.
					if (localUpdateTime == -1) {
						// On a user's first sync, a row with time 0 is stored so later requests
						// send 0 instead of -1.
						FriendSyncTable table = new FriendSyncTable();
						table.setUid(uid);
						table.setTime(0);
						int id = FriendSyncDao.getInstance().insert(table);
						Debuger.logI(TAG, "ContactsSync: first login to sync, updateTime=" + 0 + ", friendSyncTableInsertID=" + id);
					}
					// Unless stopped, schedules the next run in 5 minutes with state 102, which
					// also resets the short-retry counter.
					if(101 != runState) {
						repeatContactSyncFromSuccessful(102);
					}
					if(100 == runState) {
						// Only a run in state 100 reports to the route. This branch and the items
						// branch report 0; the error paths report 2.
						mRoute.onRunTimeInfosSynced(mCurrentUserInfos.getId(), 2, 0);
					}
					return;
				} else if (state != 1){
					Debuger.logD(TAG, "ContactsSync:state=" + state + ";oldUpdatetTime:" + localUpdateTime + ", Respond Status error!");
					// The failed run's state is kept for the retry, so a first run that fails
					// still reports when its retry finishes.
					if(101 != runState) {
						repeatContactSyncFromError(runState);
					}
					if(100 == runState) {
						mRoute.onRunTimeInfosSynced(mCurrentUserInfos.getId(), 2, 2);
					}
					return;
				}
				// "item" is an array whose first element is the array of entries. Each entry is a
				// JSON string parsed with fastjson.
				jsonArray = (JSONArray) json.get("item");
				jsonArray = jsonArray.getJSONArray(0);
				int syncItemJSONArrayLength = jsonArray.length();
				for (int i = 0; i < syncItemJSONArrayLength; i++) {
					String jb = jsonArray.getString(i);
					SyncContactResult contactResult = com.alibaba.fastjson.JSONObject.parseObject(jb, SyncContactResult.class);
					// Keeps the first nonzero update time in the batch. For entries with times 40,
					// 41 and 42 the stored value is 40.
					if (updateTime == 0) {
						updateTime = contactResult.getUpdateTime();// 请求后返回的更新ID（全局）
					}
					// Entries are applied in server order, so a delete after an add for the same
					// friend leaves the friend deleted.
					syncContactsListToNativeDatabase(contactResult);
				}
				if (jsonArray.length() > 0) {
					// A new row is inserted for each non-empty batch; the next run reads whatever
					// queryFriendSync returns for this uid.
					FriendSyncTable table = new FriendSyncTable();
					table.setUid(uid);
					table.setTime(updateTime);
					FriendSyncDao.getInstance().insert(table);
					Debuger.logI(TAG, "ContactsSync:state=" + state + ";oldUpdatetTime:" + localUpdateTime + ";newUpdateTime=" + updateTime
							+ ", Data Sync Succesefully!");
					
					//数据同步成功后，发起onSyncUpdated通知
					onSyncUpdated();
				} else if(localUpdateTime == -1) {
					// An empty first sync still seeds the row with 0, the same as the 20051
					// branch.
					FriendSyncTable table = new FriendSyncTable();
					table.setUid(uid);
					table.setTime(0);
					int id = FriendSyncDao.getInstance().insert(table);
					Debuger.logI(TAG, "ContactsSync: first login to sync, updateTime=" + 0 + ", friendSyncTableInsertID=" + id);
				}
			} catch (Exception e) {
				// A parse error or a DAO failure during the batch is treated like a server error.
				// The update time is not stored, so the next run asks from the old value.
				e.printStackTrace();
				if (101 != runState) {
					repeatContactSyncFromError(runState);
				}
				if (100 == runState) {
					mRoute.onRunTimeInfosSynced(mCurrentUserInfos.getId(), 2, 2);
				}
				return;
			}
			// Reached only after status 1 with no exception.
			if (100 == runState) {
				mRoute.onRunTimeInfosSynced(mCurrentUserInfos.getId(), 2, 0);
			}
			if (101 != runState) {
				repeatContactSyncFromSuccessful(102);
			}
		}

		@Override
		public void onErrorResponse(GoRequestError error,int runState) {
			// A network or request error takes the same retry path as a bad status.
			mIsSyncing = false;
			Debuger.logD(TAG, "ContactsListSync request error=" + error);
			if (100 == runState) {
				mRoute.onRunTimeInfosSynced(mCurrentUserInfos.getId(), 2, 2);
			}
			if (101 != runState) {
				repeatContactSyncFromError(runState);
			}
		}
		
	};

	/**
	 * Does nothing once stopped, because mContactsSyncRunnable is then null. Posting again adds
	 * another queue entry, so the mIsSyncing check in run keeps requests from overlapping.
	 */
	public void executeContactsSync(long delayMillis, int state) {
		synchronized(ContactsSyncRunnable.class) {
			if (mContactsSyncRunnable != null) {
				mContactsSyncRunnable.setRunState(state);
				mWorkerHandler.postDelayed(mContactsSyncRunnable, delayMillis);
			}
		}
	}
	
	/**
	 * Example: after a success the counter is 5, so errors one to five each wait 5 s and the sixth
	 * waits 5 minutes, until a success resets it.
	 */
	public void repeatContactSyncFromError(int state) {
		long delayMillis = SYNC_LONG_INTERVAL_TIME;
		if (mSyncShortIntervalNumber > 0) {
			--mSyncShortIntervalNumber;
			delayMillis = SYNC_SHORT_INTERVAL_TIME;
		}
		executeContactsSync(delayMillis, state);
	}
	
	/**
	 * The state passed in is always 102 in this class.
	 */
	public void repeatContactSyncFromSuccessful(int state) {
		mSyncShortIntervalNumber = SYNC_SHORT_INTERVAL_REPEAT;
		executeContactsSync(SYNC_LONG_INTERVAL_TIME, state);
	}
	
	/**
	 * Owns one PostContactsSync, so the run state lives in that request object and is read back in
	 * run.
	 */
	private class ContactsSyncRunnable implements Runnable {
		private PostContactsSync postSync = new PostContactsSync();
		
		public ContactsSyncRunnable() {
			super();
			postSync.setOnContactsSyncListener(mOnContactsSyncListener);
		}

		public void setRunState(int state) {
			postSync.setRunState(state);
		}
		
		@Override
		public void run() {
			// Skips this run if a request is still waiting for its response.
			if(!mIsSyncing) {
				mIsSyncing = true;
				Debuger.logD("GoSync", "contacts start sync");
				long localUpdateTime = 0;// 本地的更新ID（已经更新过的数据对应的updateId值）
				try {
					String uid = mCurrentUserInfos.getId()+"";
					FriendSyncTable friendSyncTable = FriendSyncDao.getInstance().queryFriendSync(uid);
					String token = mCurrentUserInfos.getCurrentToken();
					if(friendSyncTable==null){
						localUpdateTime = -1;
					}else{
						localUpdateTime = friendSyncTable.getTime();
					}
					// The request asks for changes after the stored time, or sends -1 when there
					// is no row.
					postSync.setUpdateTime(localUpdateTime);
					// Fails with NumberFormatException if the id string does not parse as a long;
					// the catch below then schedules an error retry.
					postSync.setUid(Long.valueOf(uid));
					postSync.setToken(token);
					if (postSync.getRunState() != 101)
					postSync.execute();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Debuger.logD("ContactsWorker: NumberFormatException");
					// No response will come for a request that never went out, so the flag is
					// cleared here or later runs would all be skipped.
					mIsSyncing = false;
					if (postSync.getRunState() != 101)
					repeatContactSyncFromError(postSync.getRunState());
					return;
				} catch (Throwable e) {
					e.printStackTrace();
					Debuger.logD("ContactsWorker: NumberFormatException");
					mIsSyncing = false;
					if (postSync.getRunState() != 101)
					repeatContactSyncFromError(postSync.getRunState());
					return;
				}
			}
		}
		
	}
	
	/***************** 联系人操作 ***************************************/
	
	/**
	 * 同步操作使用账号更换后的回调函数
	 */
	@Override
    public void onChange() {
		// Refreshes the current user's icon after the user info changes, then tells observers to
		// reload.
		if (mUserIconHelper != null) {
			mUserIconHelper.downloadUserIcon(""+mCurrentUserInfos.getId(), mCurrentUserInfos.getUserIconUri());
		}
		onSyncUpdated();
    }
	
	/**
	 * 登录完成
	 */
	@Override
	public void onUserLoginCompleted() {}
	
	class ContactsMessageReceiver extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int messageId, GoRouteMessage message) {
			// Type 723 carries one contact message. Content 2503 is an application, routed to
			// friend or group handling by its target type; 2504 is a reply to our own friend
			// request; 2512 is a group application from a recommendation. Type 725 carries a batch
			// of unread contact messages.
			if (723 == messageId) {
				ContactMessage contactMessage = ContactMessage.obtain(message);
				int contentType = contactMessage.getContentType();
				if (2503 == contentType) {
					int toType = contactMessage.getToType();
					if(ContactMessage.TO_ID_TYPE_SINGLE == toType) {
						handleRequestFromAddFriend(contactMessage);
					}else if(ContactMessage.TO_ID_TYPE_GROUP == toType) {
						handleRequestFromAddGroup(contactMessage, false);
					}
				} else if (2504 == contentType) {
					handleRespondFromAddFriend(contactMessage);
				}else if(2512 == contentType) {
					handleRequestFromAddGroup(contactMessage, true);
				}
			}else if(725 == messageId) {
				handleUnreadContactMessagePush(message);
			}
			return false;
		}
		
	}
	
	/**
	 * Notifies and shows a system notification only when a new pending request was stored. A
	 * sender who is already a local friend gets an automatic agreement instead.
	 */
	private void handleRequestFromAddFriend(ContactMessage contactMessage) {
		boolean result = handleFriendApplyMsg(contactMessage, false);
		if(result) {
			// An empty id is passed here, while the unread-batch path passes null.
			onAddNewFriend("");
			//通知拿取新好友信息，刷新显示
			NewFriend newFriend = contactMessage.parseNewFriend();
			String title = newFriend.getName();
			String contentShort = "请求添加你为朋友";
			String content = title + contentShort;
			Intent intent = new Intent("net.calviza.taldevel.activities.newFriend");
			// Uses notification id 1003. The intent's action opens the new-friend screen.
			NotifyUtil.sendNotificity(1003, mContext, content, title, contentShort, intent);
			NotifyUtil.getMessageReminder(mCurrentUserInfos.getId()+"");
		}
	}
	
	private void handleRequestFromAddGroup(ContactMessage contactMessage, boolean isFromRecommend) {
		// Unlike the friend path, group applications are stored and announced unconditionally.
		handleGroupApplyMsg(contactMessage, false, isFromRecommend);
		onAddGroupApply();
		NotifyUtil.getMessageReminder(mCurrentUserInfos.getId()+"");
	}
	
	/**
	 * Handles the other side accepting our request: upserts the friend's profile, inserts a friend
	 * row with status 1, moves the new-friend entry to state 3 and tells observers with fromType
	 * 257.
	 */
	private void handleRespondFromAddFriend(ContactMessage contactMessage) {
		String uid = CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext()).getId()+"";
		String friendId = contactMessage.getFromId();
		NewFriend newFriend = contactMessage.parseNewFriend();
		boolean isNew = false;
		// Type 0 selects person rows; group rows use type 1 in addOrUpdateFriendGroup.
		MemberInfoTable table = MemberInfoDao.getInstance().query(friendId,0);
		if(table==null){
			table = new MemberInfoTable();
			isNew = true;
		}
		table.setMemberId(friendId);
		table.setIcon(newFriend.getIcon());
		table.setName(newFriend.getName());
		table.setMemberIdType(0);
		if(isNew){
			MemberInfoDao.getInstance().insert(table);
		}else{
			MemberInfoDao.getInstance().update(table);
		}
		
		FriendTable friendTable = new FriendTable();
		friendTable.setFriendId(friendId);
		friendTable.setUid(uid);
		friendTable.setStatus(1);
		int id = FriendDao.getInstance().insert(friendTable);
		NewFriendDao.getInstance().updateState(uid, friendId, 3, 1);
		onAddFriend(friendId, 257);
		Debuger.logI(TAG, "FriendRespond: uid=" + uid + ", " + " add friendId=" + friendId +  ", tableInsertId=" + id);
	}
	
	/**
	 * Stores every message in the batch first, then notifies observers at most once per category
	 * instead of once per message.
	 */
	private void handleUnreadContactMessagePush(GoRouteMessage goRouteMessage) {
		UnreadContactMessage unreadContactMessage = UnreadContactMessage.obtain(goRouteMessage);
		if(unreadContactMessage != null) {
			List<ContactMessage> unreadContactList = unreadContactMessage.getUnreadContactInfo();
			int size = unreadContactList.size();
			int unreadedFriendNumber = 0;
			int unreadedGroupNumber = 0;
			for(int i = 0; i < size; ++i) {
				ContactMessage contactMessage = unreadContactList.get(i);
				// Content type 2512 is tested before the target type, so recommended group
				// applications never reach the friend branch.
				if(2512 == contactMessage.getContentType()) {
					handleGroupApplyMsg(contactMessage, true, true);
					++unreadedGroupNumber;
				}else if(ContactMessage.TO_ID_TYPE_SINGLE == contactMessage.getToType()) {
					boolean result = handleFriendApplyMsg(contactMessage, true);
					if(result) {
						++unreadedFriendNumber;
					}
				} else if(ContactMessage.TO_ID_TYPE_GROUP == contactMessage.getToType()) {
					handleGroupApplyMsg(contactMessage, true, false);
					++unreadedGroupNumber;
				}
			}
			// Friend applications count only when handleFriendApplyMsg stored a new request.
			if(unreadedFriendNumber > 0) {
				onAddNewFriend(null);
			}
			if(unreadedGroupNumber > 0) {
				onAddGroupApply();
			}
		}
	}
	
	private void handleGroupApplyMsg(ContactMessage contactMessage, boolean isUnreadPush, boolean isFromRecommend) {
		String uid = CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext()).getId()+"";
		String applicantId = contactMessage.getFromId();
		String groupId = contactMessage.getToId();
		NewFriend newFriend = null;
		// In a recommendation the applicant is read from the payload, so the id taken from fromId
		// is replaced.
		if(isFromRecommend) {
			newFriend = contactMessage.parseNewFriendFromRecommend();
			applicantId = newFriend.getNewFriendId();
		}else {
			newFriend = contactMessage.parseNewFriend();
		}
		// The applicant's profile is added only if missing; an existing profile is not refreshed
		// here.
		MemberInfoTable table = MemberInfoDao.getInstance().query(applicantId,0);
		if(table == null){
			table = new MemberInfoTable();
			table.setMemberId(applicantId);
			table.setIcon(newFriend.getIcon());
			table.setName(newFriend.getName());
			table.setMemberIdType(0);
			MemberInfoDao.getInstance().insert(table);
		}
		GroupApplyTable groupApplyTable = null;
		// Ends true when a row already exists, so that case updates and the absent case inserts.
		boolean isNew = true;
		groupApplyTable = GroupApplyDao.getInstance().queryGroupApply(uid, groupId, applicantId);
		if (groupApplyTable == null) {
			isNew = false;
			groupApplyTable = new GroupApplyTable();
		}
		groupApplyTable.setApplicantId(applicantId);
		groupApplyTable.setGroupId(groupId);
		// Reset on every application, so a repeated application shows as unread and pending again.
		groupApplyTable.setReadMark(0);
		groupApplyTable.setStatus(1);
		groupApplyTable.setUid(uid);
		if(isNew){
			GroupApplyDao.getInstance().update(groupApplyTable);
		}else{
			GroupApplyDao.getInstance().insert(groupApplyTable);
		}
		Debuger.logI(TAG, "GroupApply: unread=" + isUnreadPush + ", uid=" + uid + ", applicantId=" + applicantId + ", groupId=" + groupId);
	}
	
	/**
	 * Returns true only when a new pending friend request row was inserted; false when the sender
	 * is already a friend or the payload did not parse.
	 */
	private boolean handleFriendApplyMsg(ContactMessage contactMessage, boolean isUnreadPush) {
		String uid = CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext()).getId()+"";
		String newFriendId = contactMessage.getFromId();
		Friend relation = FriendDao.getInstance().queryFriend(uid, newFriendId);
		if(relation != null) {
			// A request from someone already stored as a friend is answered with an agreement
			// automatically and not shown.
			agreeAddFriend(newFriendId);
			Debuger.logI(TAG, "FriendApply: unread=" + isUnreadPush + ", agreeAddFriend, uid=" + uid);
		}else {
			NewFriend newFriend = contactMessage.parseNewFriend();
			if(newFriend==null){
				Debuger.logI(TAG, "FriendApply: unread=" + isUnreadPush + ", uid=" + uid + ",  parse newFriend is null");
				return false;
			}
			newFriend.setUid(uid);
			newFriend.setNewFriendId(newFriendId);
			newFriend.setStatus(1);
			newFriend.setReadMark(0);
			int id = NewFriendDao.getInstance().insert(newFriend);
			Debuger.logI(TAG, "FriendApply: unread=" + isUnreadPush + ", uid=" + uid + ", add newFriendId=" + contactMessage.getFromId() +  ", tableInsertId=" + id);
			return true;
		}
		return false;
	}
	
	/**
	 * 添加新好友后发出通知,通知上层更新新好友界面.
	 * @param newFriendId
	 */
	public void onAddNewFriend(String newFriendId) {
		ArrayList<WeakReference<ContactsObserver>> delList = new ArrayList<WeakReference<ContactsObserver>>();
		WeakReference<ContactsObserver> delRef;
		// Iterates over a copy, so observers may register or unregister inside the callback.
		// Cleared references are collected and removed after the loop.
		for (WeakReference<ContactsObserver> ref : new ArrayList<WeakReference<ContactsObserver>>(mContactsObserverList)) {
			ContactsObserver observer = ref.get();
			if (observer != null) {
				observer.onAddNewFriend(newFriendId);
			} else {
				delRef = ref;
				delList.add(delRef);
				Debuger.logD(TAG, "ContactsObserver: del ref, onAddNewFriend, ref is " + ref.toString());
			}
		}
		for (WeakReference<ContactsObserver> ref : delList) {
			mContactsObserverList.remove(ref);
		}
	}
	
	/**
	 * Same snapshot-and-prune pattern as onAddNewFriend.
	 */
	public void onAddGroupApply() {
		ArrayList<WeakReference<ContactsObserver>> delList = new ArrayList<WeakReference<ContactsObserver>>();
		WeakReference<ContactsObserver> delRef;
		for (WeakReference<ContactsObserver> ref : new ArrayList<WeakReference<ContactsObserver>>(mContactsObserverList)) {
			ContactsObserver observer = ref.get();
			if (observer != null) {
				observer.onAddGroupApply();
			} else {
				delRef = ref;
				delList.add(delRef);
				Debuger.logD(TAG, "ContactsObserver: del ref, onAddGroupApply, ref is " + ref.toString());
			}
		}
		for (WeakReference<ContactsObserver> ref : delList) {
			mContactsObserverList.remove(ref);
		}
	}
	
	/**
	 * 添加好友后发出通知，通知上层更新好友列表，刷新好友界面数据.
	 * @param friendId
	 */
	public void onAddFriend(String friendId, int fromType) {
		// fromType is passed to observers unchanged; this class uses 257 when the other side
		// accepts.
		ArrayList<WeakReference<ContactsObserver>> delList = new ArrayList<WeakReference<ContactsObserver>>();
		WeakReference<ContactsObserver> delRef;
		for (WeakReference<ContactsObserver> ref : new ArrayList<WeakReference<ContactsObserver>>(mContactsObserverList)) {
			ContactsObserver observer = ref.get();
			if (observer != null) {
				observer.onAddFriend(friendId, fromType);
			} else {
				delRef = ref;
				delList.add(delRef);
				Debuger.logD(TAG, "ContactsObserver: del ref, onAddFriend, ref is " + ref.toString());
			}
		}
		for (WeakReference<ContactsObserver> ref : delList) {
			mContactsObserverList.remove(ref);
		}
	}
	
	/**
	 * 删除好友后发出通知，通知上层更新好友列表，刷新好友界面数据
	 * @param friendId
	 */
	public void onDeleteFriend(String friendId) {
		// Called for each delete entry from the server sync.
		ArrayList<WeakReference<ContactsObserver>> delList = new ArrayList<WeakReference<ContactsObserver>>();
		WeakReference<ContactsObserver> delRef;
		for (WeakReference<ContactsObserver> ref : new ArrayList<WeakReference<ContactsObserver>>(mContactsObserverList)) {
			ContactsObserver observer = ref.get();
			if (observer != null) {
				observer.onDeleteFriend(friendId);
			} else {
				delRef = ref;
				delList.add(delRef);
				Debuger.logD(TAG, "ContactsObserver: del ref, onDeleteFriend, ref is " + ref.toString());
			}
		}
		for (WeakReference<ContactsObserver> ref : delList) {
			mContactsObserverList.remove(ref);
		}
	}
	
	/**
	 * 通知 好友（含群组）有同步更新
	 */
	public void onSyncUpdated() {
		// Called after a non-empty sync batch and on a user-info change.
		ArrayList<WeakReference<ContactsObserver>> delList = new ArrayList<WeakReference<ContactsObserver>>();
		WeakReference<ContactsObserver> delRef;
		for (WeakReference<ContactsObserver> ref : new ArrayList<WeakReference<ContactsObserver>>(mContactsObserverList)) {
			ContactsObserver observer = ref.get();
			if (observer != null) {
				observer.onSyncUpdated();
			} else {
				delRef = ref;
				delList.add(delRef);
				Debuger.logD(TAG, "ContactsObserver: del ref, onSyncUpdated, ref is " + ref.toString());
			}
		}
		for (WeakReference<ContactsObserver> ref : delList) {
			mContactsObserverList.remove(ref);
		}
	}
	/***************** 更新本地数据 ***************************************/
	private void syncContactsListToNativeDatabase(SyncContactResult syncResult) {
		// A null result is ignored. Type 0 deletes; types 1 and 2 both upsert; other types are
		// skipped.
		if(syncResult!=null){
			switch (syncResult.getType()) {
			case 0://删除好友
				deleteContactsList(syncResult);
				break;
			case 1://更新或添加
				addOrUpdateContactsList(syncResult);
				break;
			case 2://更新或添加
				addOrUpdateContactsList(syncResult);
				break;
			default:
				break;
			}
		}
	}

	private void addOrUpdateContactsList(SyncContactResult syncResult) {
		// The nested object is turned back into a JSON string and parsed again into the info bean.
		SyncContactInfo syncInfo = com.alibaba.fastjson.JSONObject.parseObject(syncResult.getObject().toString(), SyncContactInfo.class);
		
		int commType = syncResult.getCommType();
		String uid = syncResult.getUserId()+"";
		String friendId = syncResult.getFriendId()+"";
		int undisturb = syncResult.getUndisturb();
		// commType 1 is a friend's profile, 2 is the friend relation, and 3 is a group.
		switch (commType) {
		case 1: {
			MemberInfoTable memberTable = MemberInfoDao.getInstance().query(friendId,0);
			// As in handleGroupApplyMsg, true here means the row already exists.
			boolean isNew = true;
			if(memberTable == null){
				isNew = false;
				memberTable = new MemberInfoTable();
			}
            memberTable.setMemberId(friendId);
			memberTable.setIcon(syncInfo.getImg());
			memberTable.setName(syncInfo.getNick());
            memberTable.setSex(syncInfo.getSex());
			memberTable.setSign(syncInfo.getSignName());
			memberTable.setMobile(syncInfo.getMobile());
			if(isNew){
                int updateRow = MemberInfoDao.getInstance().update(memberTable);
                Debuger.logI(TAG, "ContactsSync: addOrUpdateInfo friendID=" + friendId + ", uid=" + uid +", memberInfoTableUpdate=" + updateRow+",undisturb="+undisturb);
            }else{
                String tableInsetId = MemberInfoDao.getInstance().insert(memberTable, false);
                Debuger.logI(TAG, "ContactsSync: addOrUpdateInfo friendID=" + friendId + ", uid=" + uid +", memberInfoTableInsert=" + tableInsetId+",undisturb="+undisturb);
            }
            // Shield is set only for undisturb 0 or 1. Any other value passes an empty map.
            HashMap<String, Object> update = new HashMap<String, Object>();
            if(undisturb==0){
                update.put("shield", 0);
            }else if(undisturb==1){
                update.put("shield", 1);
            }
            MemberSettingDao.getInstance().setMemberSetting(uid, friendId, 0, update);
			// The icon is fetched on every profile sync, keyed by friend id.
			mUserIconHelper.downloadUserIcon(friendId, syncInfo.getImg());
		}
			break;
		case 2: {
			// No lookup first: the row is always written through insert with a second argument of
			// false.
			FriendTable friendTable = new FriendTable();
			friendTable.setFriendId(friendId);
			friendTable.setSource(syncInfo.getSource());
			friendTable.setStatus(syncInfo.getStatus());
			friendTable.setUid(uid);
			String tableInsetId = FriendDao.getInstance().insert(friendTable, false);
			Debuger.logI(TAG, "ContactsSync: addOrUpdateList friendID=" + friendId + ", uid=" + uid + ", status=" + friendTable.getStatus() +  ", friendTableInsert=" + tableInsetId);
			// Status 1 from the server also marks the matching new-friend entry as accepted (state
			// 3), the same as a live accept reply.
			if(syncInfo.getStatus() == 1) {
				NewFriendDao.getInstance().updateState(uid, friendId, 3, 1);
			}
		}
		break;
		case 3: {
			// Group entries need the group id rather than the friend id, so they go through their
			// own method.
			addOrUpdateFriendGroup(syncResult);
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Upserts the user's group row with a fixed state of 2717 and the creator from the payload,
	 * then upserts the group's display row in member info.
	 */
	private void addOrUpdateFriendGroup(SyncContactResult syncResult) {
		SyncContactInfo syncInfo = com.alibaba.fastjson.JSONObject.parseObject(syncResult.getObject().toString(), SyncContactInfo.class);
		String uid = syncResult.getUserId()+"";
		String groupId = syncResult.getGroupId()+"";
		GroupTable groupTable = GroupDao.getInstance().query(uid, groupId);
		boolean isNew = true;
		if (groupTable == null) {
			isNew = false;
			groupTable = new GroupTable();
		}
		groupTable.setGroupId(groupId);
		groupTable.setState(2717);
		groupTable.setCreatorId(syncInfo.getMainId()+"");
		groupTable.setUid(uid);
		if(isNew){
			int updateRow = GroupDao.getInstance().update(groupTable);
			Debuger.logI(TAG, "ContactsSync: addOrUpdateFriendGroup groupID=" + groupId + ", uid=" + uid + ", groupTableUpdate=" + updateRow);
		}else{
			int rowID = GroupDao.getInstance().insert(groupTable);
			Debuger.logI(TAG, "ContactsSync: addOrUpdateFriendGroup groupID=" + groupId + ", uid=" + uid + ", groupTableInsert=" + rowID);
		}
		
		boolean isNewMember = true;
		// Group display data shares the member info table, keyed by group id with type 1.
		MemberInfoTable memberTable = MemberInfoDao.getInstance().query(groupId,1);
		if(memberTable == null){
			isNewMember = false;
			memberTable = new MemberInfoTable();
			// The type is set only on new rows; existing rows keep theirs.
			memberTable.setMemberIdType(1);
		}
		memberTable.setName(syncInfo.getGroupNick());
		memberTable.setMemberId(groupId);
		memberTable.setIcon(syncInfo.getImg());
		if(isNewMember){
			MemberInfoDao.getInstance().update(memberTable);
		}else{
			MemberInfoDao.getInstance().insert(memberTable);
		}
	}
	
	/**
	 * Removes the friend row, marks the new-friend entry as state 4 (accepted uses 3) and notifies
	 * observers.
	 */
	private void deleteContactsList(SyncContactResult syncResult) {
		String uid = syncResult.getUserId()+"";
		String friendId = syncResult.getFriendId()+"";
		boolean delete = FriendDao.getInstance().delete(uid, friendId);
		Debuger.logI(TAG, "ContactsSync: delete friendID=" + friendId + ", uid=" + uid +  ", friendTableDelete=" + delete);
		NewFriendDao.getInstance().updateState(uid, friendId, 4, 1);
		onDeleteFriend(friendId);
	}
	
	/**
	 * 同意加好友请求.
	 * @param friendId
	 */
	public void agreeAddFriend(String friendId) {
		// Our own id, nickname and icon go into the agreement so the other side can show us.
		String uid = mCurrentUserInfos.getId()+"";
		String fromNickName = mCurrentUserInfos.getNickName();
		String fromIconUrl = mCurrentUserInfos.getUserIconUri();
		ContactMessage contactMsg = ContactMessage.obtainAgreeAddFriendMsg(uid, friendId, fromNickName, fromIconUrl);
		// Needs mInitRunnable to have set mSender first.
		mSender.sendMessage(GoRouteMessage.obtain(contactMsg));
		// Recorded so the internet send callbacks can recognise this message and drop it from the
		// pending list.
		mFriendAgressMsgIdList.add(contactMsg.getMessageId());
		Debuger.logD(TAG, "agreeAddFriend msgId is " + contactMsg.getMessageId());
	}
	
	@Override
	public void onSendErrorInLocal(int errCode, String msgId, int chatType, Bundle sendDirInfo) {}

	@Override
	public void onSendErrorInInernet(int errCode, String msgId, int chatType, Bundle sendDirInfo) {
		Debuger.logD(TAG, "onSendErrorInInernet msgId is " + msgId);
		// On a failed send, the id is dropped from the pending list.
		if(mFriendAgressMsgIdList.contains(msgId)) {
			mFriendAgressMsgIdList.remove(msgId);
		}
	}

	@Override
	public void onSendSuccessInLocal(String msgId, int chatType) {}

	@Override
	public void onSendSuccessInInernet(String msgId, int chatType) {
		Debuger.logD(TAG, "onSendSuccessInInernet msgId is " + msgId);
		// Only agreement messages recorded by agreeAddFriend are handled; other message ids pass
		// through unchanged.
		if(mFriendAgressMsgIdList.contains(msgId)) {
			mFriendAgressMsgIdList.remove(msgId);
			String[] itemId = msgId.split(":");
			String uid = itemId[0];
			String newFriendId = itemId[1];
		}
	}

	/**
	 * Runs once on the background looper, posted from the constructor.
	 */
	private Runnable mInitRunnable = new Runnable() { //构造方法中调用,初始化时启动

		@Override
		public void run() {
			try {
				// If getting a sender fails, mSender stays null, but the receiver is still
				// registered.
				mSender =  mRoute.getMessageSender(ContactsWorker.this);
			} catch (Exception e) {
				e.printStackTrace();
				mSender = null;
			}
			mContactsMessageReceiver = new ContactsMessageReceiver();
			MessageFilter filter = new MessageFilter();
			// Only types 723 and 725 are delivered, matching the two branches in
			// ContactsMessageReceiver.
			filter.addType(723);
			filter.addType(725);
			mRoute.registerMsgReceiver(mContactsMessageReceiver, filter);
		}
	};
	
	/**
	 * Handles no messages of its own; it is used only to post and remove runnables on the
	 * background looper.
	 */
	class WorkerHandler extends Handler {
		
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
}
