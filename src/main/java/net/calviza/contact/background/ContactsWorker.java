/*
 * Keeps the signed-in user's friend and group data in the local database in step with the server,
 * and tells registered observers about contact changes. A single instance gets its modules at
 * construction and runs its work on the background worker's looper, where it registers for
 * user-info events. A login event stores the user's own member row and starts a sync loop in which
 * ContactsSyncRunnable posts a request from the stored update time. The response listener writes
 * changed contacts into the friend and member tables, saves a new update time and reschedules
 * itself. The mIsSyncing flag and a run-state code (100 start, 101 stopped, 102 after success) are
 * shared between the runnable, the callbacks and the start and stop methods.
 */
package net.calviza.contact.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import net.calviza.contact.Bean.PostContactsSync;
import net.calviza.contact.Bean.SyncContactInfo;
import net.calviza.contact.Bean.SyncContactResult;
import net.calviza.contact.db.FriendSyncTable;
import net.calviza.contact.db.FriendTable;
import net.calviza.contact.db.MemberInfoTable;
import net.calviza.contact.db.dao.FriendDao;
import net.calviza.contact.db.dao.FriendSyncDao;
import net.calviza.contact.db.dao.MemberInfoDao;
import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;
import net.calviza.core.user.IUserInfo;

/**
 * Implements the socket send callbacks so that msgIds held in mFriendAgressMsgIdList can be
 * dropped once their send succeeds or fails on the network.
 */
public class ContactsWorker implements IMsgSendListener {
    public static final String TAG = ContactsWorker.class.getSimpleName();

    /**
     * Five minutes; used after a successful sync and after the short retries are used up.
     */
    private final static long SYNC_LONG_INTERVAL_TIME = 300000;//长定时同步时间间隔

    private final static long SYNC_SHORT_INTERVAL_TIME = 5000;//短定时同步时间间隔

    /**
     * Example: from a fresh count of 5, failures one to five are each retried after 5000 ms and
     * leave the count at 0, and the sixth failure waits 300000 ms.
     */
    private final static int SYNC_SHORT_INTERVAL_REPEAT = 5;//短定时同步次数。短定时次数执行完毕后自动切换到长定时让后继续

    private static ContactsWorker mInstance = null;

    private IBgWorker mBgWorker = null;

    private IGoBinder mGoBinder = null;

    private IGoSocket mSocket = null;

    private Context mContext;

    /**
     * Holds weak references so a registered observer can still be garbage-collected; cleared
     * references are pruned during each notify pass.
     */
    private Vector<WeakReference<ContactsObserver>> mContactsObserverList = new Vector<>();

    private IUserInfo mCurrentUserInfos;

    private WorkerHandler mWorkerHandler;

    /**
     * Short retries left; repeatContactSyncFromError decrements it and
     * repeatContactSyncFromSuccessful resets it to SYNC_SHORT_INTERVAL_REPEAT.
     */
    private int mSyncShortIntervalNumber = SYNC_SHORT_INTERVAL_REPEAT;

    private ContactsSyncRunnable mContactsSyncRunnable;

    /**
     * Copy-on-write so the socket send callbacks can check and remove ids without locking against
     * other threads.
     */
    private CopyOnWriteArrayList<String> mFriendAgressMsgIdList = new CopyOnWriteArrayList<>();//添加的好友的msgId队列

    /**
     * Volatile because it is set in run() on the worker looper and cleared in the response
     * callbacks and in startContactsSync.
     */
    private volatile boolean mIsSyncing = false;//是否在执行通讯录同步。

    /**
     * The handler must be built on the background worker's looper before mInitRunnable is posted,
     * so the event receiver is registered on that thread. Any exception while getting modules is
     * swallowed and leaves the later fields null.
     */
    private ContactsWorker(Context context) {
        try {
            mContext = context;
            mBgWorker = (IBgWorker) ContactImpl.getModule("BgWorker");
            mSocket = (IGoSocket) ContactImpl.getModule("GoRoute");
            mCurrentUserInfos = (IUserInfo) ContactImpl.getModule("UserInfo");
            mGoBinder = (IGoBinder) ContactImpl.getModule("GoBinder");
            mWorkerHandler = new WorkerHandler(mBgWorker.getLooper());
            mWorkerHandler.post(mInitRunnable);
        } catch (Exception e) {

        }
    }

    /**
     * Double-checked creation under the class lock; the application context is stored so the
     * singleton does not hold an Activity context.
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
     * @param contactsObserver
     * @return true 表示注册成功， false 表示 注册失败
     * @Description: 注册通讯录变化的监听，Observer 以弱引用的形式存放。
     */
    public synchronized boolean registerContactsObserver(ContactsObserver contactsObserver) {
        boolean bSuccess = true;
        // The observer provides its own WeakReference; registration fails and returns false when
        // it has none.
        WeakReference<ContactsObserver> weakRef = contactsObserver.getRef();

        if (weakRef == null) {
            bSuccess = false;
            Debuger.logD(TAG, "ContactsObserver: register ref, ref is null, observer is " + contactsObserver.toString());
        } else {
            // WeakReference does not override equals, so this only blocks adding the same
            // reference object twice, not two references to one observer.
            if (!mContactsObserverList.contains(weakRef)) {
                mContactsObserverList.add(weakRef);
                Debuger.logD(TAG, "ContactsObserver: register ref, ref is " + weakRef.toString() + ", observer is " + contactsObserver.toString());
            }
        }

        return bSuccess;
    }

    /**
     * @param contactsObserver
     * @Description: 注销通讯录变化的监听
     */
    public synchronized void unregisterContactsObserver(ContactsObserver contactsObserver) {
        if (contactsObserver == null || contactsObserver.getRef() == null) {
            return;
        }

        // Removal works only if getRef returns the same reference object that was registered.
        mContactsObserverList.remove(contactsObserver.getRef());
        Debuger.logD(TAG, "ContactsObserver: unregister ref, observer is " + contactsObserver.toString());
    }

    /**
     * 启动同步
     */
    public void startContactsSync() {
        // Any earlier runnable is stopped first so its pending post is removed and it is marked
        // 101 before being replaced.
        if (mContactsSyncRunnable != null) {
            stopContactsSync();
        }
        // Clearing the flag lets the new runnable start even if a request from the old one never
        // answered.
        mIsSyncing = false;
        mContactsSyncRunnable = new ContactsSyncRunnable();
        // Runs at once with state 100.
        executeContactsSync(0, 100);//开始执行同步通讯录
    }

    /**
     * 停止同步
     */
    public void stopContactsSync() {
        // Locks on the runnable class, the same lock executeContactsSync uses, so a stop cannot
        // interleave with a schedule.
        synchronized (ContactsSyncRunnable.class) {
            if (mContactsSyncRunnable != null) {
                // State 101 makes run() skip the request and stops the error path in run() from
                // rescheduling.
                mContactsSyncRunnable.setRunState(101);//101: 已停止同步
                mWorkerHandler.removeCallbacks(mContactsSyncRunnable);
            }
            mContactsSyncRunnable = null;
        }
    }

    /**
     * 后台异步执行通讯录同步
     */
    public void executeContactsSync(long delayMillis, int state) {
        synchronized (ContactsSyncRunnable.class) {
            // Does nothing once stopSync has set the runnable to null, so late callbacks cannot
            // restart a stopped loop.
            if (mContactsSyncRunnable != null) {
                mContactsSyncRunnable.setRunState(state);
                mWorkerHandler.postDelayed(mContactsSyncRunnable, delayMillis);
            }
        }
    }

    /**
     * 同步失败后再次同步。
     * 先执行短时同步。
     */
    public void repeatContactSyncFromError(int state) {
        // Example: with mSyncShortIntervalNumber at 2 the next call waits 5000 ms and leaves 1;
        // once it reaches 0 every call waits 300000 ms until a success resets it.
        long delayTime = SYNC_LONG_INTERVAL_TIME;
        if (mSyncShortIntervalNumber > 0) {//执行短间隔同步
            mSyncShortIntervalNumber--;
            delayTime =  SYNC_SHORT_INTERVAL_TIME;
        }
        executeContactsSync(delayTime, state);

    }

    /**
     * 同步成功后重置短时同步次数，按长间隔再次同步。
     */
    public void repeatContactSyncFromSuccessful(int state) {
        // A success restores all five short retries for the next run of failures.
        mSyncShortIntervalNumber = SYNC_SHORT_INTERVAL_REPEAT;
        executeContactsSync(SYNC_LONG_INTERVAL_TIME, state);

    }


    /**
     * Only binds to the given looper; messages go to the default Handler behaviour, and the class
     * is used for post and postDelayed.
     */
    class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Posted from the constructor so the receiver is registered on the worker looper thread.
     */
    private Runnable mInitRunnable = new Runnable() {

        @Override
        public void run() {
            GoEventFilter currentUserInfoChangedFilter = new GoEventFilter();
            currentUserInfoChangedFilter.addWhat("UserInfo_login");
            currentUserInfoChangedFilter.addWhat("UserInfo_userinfo_changed");
            currentUserInfoChangedFilter.addWhat("UserInfo_sync_success");
            mGoBinder.registerReceiver(mReceiver, currentUserInfoChangedFilter);
        }
    };

    /**
     * Returns false for every event.
     */
    private GoEventReceiver mReceiver = new GoEventReceiver() {

        @Override
        public boolean onGoEvent(GoEvent event) {
            switch (event.what) {
                case "UserInfo_login":
                    Debuger.logD(TAG, "登录成功开始同步数据。。。。");
                    // The user's own member row is written before the sync loop starts.
                    insertUserInfo();
                    startContactsSync();
                    //同步通讯录
                    break;

                case "UserInfo_sync_success":
                    insertUserInfo();
                    break;

                // Profile-change events and anything else are accepted and ignored.
                case "UserInfo_userinfo_changed":
                default:
                    break;
            }

            return false;
        }

    };


    /**
     * Each runnable owns one PostContactsSync that is reused for every run, so its run state and
     * listener stay set between posts.
     */
    private class ContactsSyncRunnable implements Runnable {
        private PostContactsSync postSync = new PostContactsSync();

        public ContactsSyncRunnable() {
            postSync.setOnContactsSyncListener(mOnContactsSyncListener);
        }

        public void setRunState(int state) {
            postSync.setRunState(state);
        }

        @Override
        public void run() {
            // A run that arrives while a request is outstanding is dropped. The flag is cleared
            // in the response callbacks, when a run fails, or when sync restarts.
            if (mIsSyncing) {//数据正在同步
                return;
            }
            mIsSyncing = true;
            Debuger.logD("GoSync","contacts start sync");
            try {
                // With no sync row stored for this uid the update time is -1; the response handler
                // treats -1 as a first sync.
                String uid = mCurrentUserInfos.getUserInfoString("_id");
                FriendSyncTable friendSyncTable = FriendSyncDao.getInstance().queryFriendSync(uid);
                String token = mCurrentUserInfos.getUserInfoString("_current_token");
                if (friendSyncTable == null) {
                    postSync.setUpdateTime(-1);
                } else {
                    postSync.setUpdateTime(friendSyncTable.getTime());
                }
                // Long.valueOf throws NumberFormatException when the uid is null or not numeric;
                // the catch below then clears the flag and schedules a retry.
                postSync.setUid(Long.valueOf(uid));
                postSync.setToken(token);
                // A stop that lands after the flag is set still prevents the request being sent.
                if (postSync.getRunState() != 101) {
                    postSync.execute();
                }

            } catch (Throwable e) {
                e.printStackTrace();
                Debuger.logD("ContactsWorker: NumberFormatException");
                mIsSyncing = false;
                if (postSync.getRunState() != 101) {
                    repeatContactSyncFromError(postSync.getRunState());
                }
            }

        }
    }


    /**
     * Uses createOrUpdate, so it can run on every login and every user-info sync without making
     * duplicate rows for the same user.
     */
    private void insertUserInfo() {
        MemberInfoTable memberInfoTable = new MemberInfoTable();
        memberInfoTable.setName(mCurrentUserInfos.getUserInfoString("_nice_name"));
        memberInfoTable.setMemberType(MemberInfoTable.MEMBER_TYPE_SINGLE);
        memberInfoTable.setIcon(mCurrentUserInfos.getUserInfoString("_icon_uri"));
        memberInfoTable.setMemberId(mCurrentUserInfos.getUserInfoString("_id"));
        MemberInfoDao.getInstance().createOrUpdate(memberInfoTable);
        Debuger.logD(TAG, "用户信息插入MemberInfoTable");
    }

    public void onAddNewFriend(String friendId) {
        // Cleared references are collected during the loop and removed only after it ends, so the
        // Vector is not changed while it is being iterated.
        ArrayList<WeakReference<ContactsObserver>> unreferenced = new ArrayList<>();
        for (WeakReference<ContactsObserver> ref : mContactsObserverList) {
            ContactsObserver observer = ref.get();
            if (observer != null) {
                observer.onAddNewFriend(friendId);
            } else {
                unreferenced.add(ref);
                Debuger.logD(TAG, "ContactsObserver: del ref, onAddNewFriend, ref is " + ref.toString());
            }
        }

        for (WeakReference<ContactsObserver> ref : unreferenced) {
            mContactsObserverList.remove(ref);
        }
    }

    public void onAddGroupApply() {
        // Same prune-after-notify pattern as onAddNewFriend.
        ArrayList<WeakReference<ContactsObserver>> unreferenced = new ArrayList<>();
        for (WeakReference<ContactsObserver> ref : mContactsObserverList) {
            ContactsObserver observer = ref.get();
            if (observer != null) {
                observer.onAddGroupApply();
            } else {
                unreferenced.add(ref);
                Debuger.logD(TAG, "ContactsObserver: del ref, onAddGroupApply, ref is " + ref.toString());
            }
        }

        for (WeakReference<ContactsObserver> ref : unreferenced) {
            mContactsObserverList.remove(ref);
        }
    }

    public void onAddFriend(String friendId, int oper) {
        // Same prune-after-notify pattern; oper is passed through unchanged.
        ArrayList<WeakReference<ContactsObserver>> unreferenced = new ArrayList<>();
        for (WeakReference<ContactsObserver> ref : mContactsObserverList) {
            ContactsObserver observer = ref.get();
            if (observer != null) {
                observer.onAddFriend(friendId, oper);
            } else {
                unreferenced.add(ref);
                Debuger.logD(TAG, "ContactsObserver: del ref, onAddFriend, ref is " + ref.toString());
            }
        }

        for (WeakReference<ContactsObserver> ref : unreferenced) {
            mContactsObserverList.remove(ref);
        }
    }

    public void onDeleteFriend(String friendId) {
        // Same prune-after-notify pattern as the other notify methods.
        ArrayList<WeakReference<ContactsObserver>> unreferenced = new ArrayList<>();
        for (WeakReference<ContactsObserver> ref : mContactsObserverList) {
            ContactsObserver observer = ref.get();
            if (observer != null) {
                observer.onDeleteFriend(friendId);
            } else {
                unreferenced.add(ref);
                Debuger.logD(TAG, "ContactsObserver: del ref, onDeleteFriend, ref is " + ref.toString());
            }
        }

        for (WeakReference<ContactsObserver> ref : unreferenced) {
            mContactsObserverList.remove(ref);
        }
    }

    /**
     * 如果有新的更新的数据需要通知界面
     */
    public void onSyncUpdated() {
        ArrayList<WeakReference<ContactsObserver>> unreferenced = new ArrayList<>();
        // Iterates over a snapshot copy, so an observer that registers or unregisters during its
        // callback does not change the list being looped over.
        for (WeakReference<ContactsObserver> ref : new ArrayList<>(mContactsObserverList)) {
            ContactsObserver observer = ref.get();
            if (observer != null) {
                observer.onSyncUpdated();
            } else {
                unreferenced.add(ref);
                Debuger.logD(TAG, "ContactsObserver: del ref, onSyncUpdated, ref is " + ref.toString());
            }
        }

        for (WeakReference<ContactsObserver> ref : unreferenced) {
            mContactsObserverList.remove(ref);
        }
    }

    public void agreeAddFriend(String uid) {
    }

    @Override
    public void onSendErrorInLocal(int errorCode, IGoSocketMsg msg, Bundle extras) {

    }

    @Override
    public void onSendErrorInInernet(int errorCode, IGoSocketMsg msg, Bundle extras) {
        Debuger.logD(TAG, "onSendErrorInInernet msgId is " + msg.getMessageId());
        // Removing an id that is not present would have no effect, so the contains check only
        // decides whether anything changes.
        if (mFriendAgressMsgIdList.contains(msg.getMessageId())) {
            mFriendAgressMsgIdList.remove(msg.getMessageId());
        }
    }

    @Override
    public void onSendSuccessInLocal(IGoSocketMsg msg) {

    }

    @Override
    public void onSendSuccessInInernet(IGoSocketMsg msg) {
        Debuger.logD(TAG, "onSendSuccessInInernet msgId is " + msg.getMessageId());
        //添加好友成功，从队列中删除MsgId
        if (mFriendAgressMsgIdList.contains(msg.getMessageId())) {
            mFriendAgressMsgIdList.remove(msg.getMessageId());
            // The message id is split on ':' into a time and an applicant uid; an id without a ':'
            // throws ArrayIndexOutOfBoundsException at strArr[1].
            String[] strArr = msg.getMessageId().split(":");
            String time = strArr[0];
            String appliateUid = strArr[1];
        }

    }


    //回调处理
    private PostContactsSync.OnContactsSyncListener mOnContactsSyncListener = new PostContactsSync.OnContactsSyncListener() {

        @Override
        public void onResponse(JSONObject jsonObject, int state) {
            // Cleared before parsing so a later post can run even if processing below throws.
            mIsSyncing = false;
            try {
                int status = jsonObject.getIntValue("status");
                long oldUpdatetTime;
                String uid = mCurrentUserInfos.getUserInfoString("_id");
                // The stored time is read again here to learn whether this was a first sync (-1).
                FriendSyncTable friendSyncTable = FriendSyncDao.getInstance().queryFriendSync(uid);
                if (friendSyncTable == null) {
                    oldUpdatetTime = -1;
                } else {
                    oldUpdatetTime = friendSyncTable.getTime();
                }
                // For status 20051 a baseline row with time 0 is written if none existed, and the
                // long-interval cycle continues with state 102.
                if (status == 20051) {
                    if (oldUpdatetTime == -1) {
                        //同步第一次数据
                        FriendSyncTable table = new FriendSyncTable();
                        table.setUid(uid);
                        table.setTime(0);
                        int insertID = FriendSyncDao.getInstance().insert(table);
                        Debuger.logI(TAG, "ContactsSync: first login to sync, updateTime=0, friendSyncTableInsertID=" + insertID);
                    }

                    if (101 != state) {//非取消同步下再次执行同步
                        repeatContactSyncFromSuccessful(102);
                    }

                    return;
                }
                // Any status other than 20051 or 1 counts as a failure and goes through the
                // short-then-long retry schedule.
                if (status != 1) {
                    Debuger.logD(TAG, "ContactsSync:state=" + status + ";oldUpdatetTime:" + oldUpdatetTime + ", Respond Status error!");
                    if (101 != state) {//非取消同步下再次执行同步
                        repeatContactSyncFromError(state);
                    }
                    return;
                }
                long newUpdateTime = 0;
                // Entries are read from the first element of the "item" array.
                JSONArray array = jsonObject.getJSONArray("item").getJSONArray(0);
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    String contactsItem = array.getString(i);
                    SyncContactResult contactsListBean = JSONObject.parseObject(contactsItem, SyncContactResult.class);
                    // Takes the update time of the first entry that sets a nonzero value; for
                    // entries with times 0, 1700 and 1800 the saved time is 1700.
                    if (newUpdateTime == 0) {
                        newUpdateTime = contactsListBean.getUpdateTime();
                    }
                    // Each entry is applied on its own; an exception from any entry moves to the
                    // catch below, and the update time is not saved.
                    syncContactsListToNativeDatabase(contactsListBean);
                }
                // A new row is inserted, not updated, with the new time, and observers are told
                // only when at least one entry arrived.
                if (size > 0) {
                    FriendSyncTable table = new FriendSyncTable();
                    table.setUid(uid);
                    table.setTime(newUpdateTime);
                    FriendSyncDao.getInstance().insert(table);
                    Debuger.logI(TAG, "ContactsSync:state=" + status + ";oldUpdatetTime:" + oldUpdatetTime + ";newUpdateTime=" + newUpdateTime + ", Data Sync Succesefully!");
                    onSyncUpdated();//有更新通知界面
                } else {//返回数据联系人为空
                    // An empty first result still writes a time-0 row, so the next request sends 0
                    // instead of -1.
                    if (oldUpdatetTime == -1) {
                        //在没有同步下拿到0长度更新。表示登陆后没有联系人。创建同步数据
                        FriendSyncTable table = new FriendSyncTable();
                        table.setUid(uid);
                        table.setTime(0);
                        int insertID = FriendSyncDao.getInstance().insert(table);
                        Debuger.logI(TAG, "ContactsSync: first login to sync, updateTime=0, friendSyncTableInsertID=" + insertID);
                    }
                }
                // A stopped run ends here after its data has been stored.
                if (101 == state) {
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (101 != state) {
                    repeatContactSyncFromError(state);
                }
                return;
            }

            // Reached only when status is 1 and the state is not 101.
            repeatContactSyncFromSuccessful(102);

        }

        @Override
        public void onErrorResponse(JSONObject jsonObject, int state) {
            // Only clears the flag and logs; no further sync is scheduled from this method.
            mIsSyncing = false;
            Debuger.logD(TAG, "ContactsListSync request error=" + jsonObject);
        }
    };


    /**
     * Type 0 deletes, and types 1 and 2 share the add-or-update path; any other type is ignored.
     */
    private void syncContactsListToNativeDatabase(SyncContactResult contactsListBean) {
        if (contactsListBean == null) {
            return;
        }
        int type = contactsListBean.getType();
        switch (type) {
            case 0://删除
                deleteContactsList(contactsListBean);
                break;
            case 1://修改
                addOrUpdateContactsList(contactsListBean);
                break;
            case 2://增加
                addOrUpdateContactsList(contactsListBean);
                break;
        }
    }

    private void addOrUpdateContactsList(SyncContactResult contactsListBean) {
        // The nested object is converted to text and parsed again into SyncContactInfo; a null
        // object makes toString throw, which the response handler catches.
        SyncContactInfo info  = JSONObject.parseObject(contactsListBean.getObject().toString(), SyncContactInfo.class);
        int commType = contactsListBean.getCommType();
        // Appending "" turns the id into a string for the string-keyed tables.
        String uid = contactsListBean.getUserId() + "";
        String friendID = contactsListBean.getFriendId() + "";
        int undisturb = contactsListBean.getUndisturb();
        switch (commType) {
            // Looks up the single-member row for the friend and updates it, or inserts a new one
            // when none exists.
            case 1://修改成员信息
                MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(friendID, MemberInfoTable.MEMBER_TYPE_SINGLE);
                boolean isUpdate = true;
                // A new row is not given a member type here, unlike the group path which sets
                // MEMBER_TYPE_GROUP.
                if (memberInfoTable == null) {
                    memberInfoTable = new MemberInfoTable();
                    isUpdate = false;
                }
                memberInfoTable.setMemberId(friendID);
                memberInfoTable.setIcon(info.getImg());
                memberInfoTable.setName(info.getNick());
                memberInfoTable.setSex(info.getSex());
                memberInfoTable.setSign(info.getSignName());
                memberInfoTable.setMobile(info.getMobile());
                if (isUpdate) {
                    int updateRow = MemberInfoDao.getInstance().update(memberInfoTable);
                    Debuger.logI(TAG, "ContactsSync: addOrUpdateInfo friendID=" + friendID + ", uid=" + uid + ", memberInfoTableUpdate=" + updateRow + ",undisturb=" + undisturb);
                } else {
                    String rowID = MemberInfoDao.getInstance().insert(memberInfoTable, false);
                    Debuger.logI(TAG, "ContactsSync: addOrUpdateInfo friendID=" + friendID + ", uid=" + uid + ", memberInfoTableInsert=" + rowID + ",undisturb=" + undisturb);
                }
                break;
            // Friend status and source are written as a fresh FriendTable row with no prior
            // lookup; whether this replaces a row depends on FriendDao.insert.
            case 2://修改添加或删除好友状态
                FriendTable friendTable = new FriendTable();
                friendTable.setFriendId(friendID);
                friendTable.setSource(info.getSource());
                friendTable.setStatus(info.getStatus());
                friendTable.setUid(uid);
                String rowID = FriendDao.getInstance().insert(friendTable, false);
                Debuger.logI(TAG, "ContactsSync: addOrUpdateList friendID=" + friendID + ", uid=" + uid + ", status=" + friendTable.getStatus() + ", friendTableInsert=" + rowID);
                if (info.getStatus() == 1) {

                }
                break;
            // Group entries use the group id, not the friend id.
            case 3://修改群信息
                addOrUpdateFriendGroup(contactsListBean);
                break;
        }
    }

    private void addOrUpdateFriendGroup(SyncContactResult contactsListBean) {
        SyncContactInfo info  = JSONObject.parseObject(contactsListBean.getObject().toString(), SyncContactInfo.class);
        String uid = contactsListBean.getUserId() + "";
        String friendID = contactsListBean.getGroupId() + "";
        // Group rows are looked up with MEMBER_TYPE_GROUP, so a group and a single member with the
        // same id are kept apart.
        MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(friendID, MemberInfoTable.MEMBER_TYPE_GROUP);
        boolean isUpdate = true;
        // The member type is set only on a new row; an existing row keeps its stored type.
        if (memberInfoTable == null) {
            memberInfoTable = new MemberInfoTable();
            memberInfoTable.setMemberType(MemberInfoTable.MEMBER_TYPE_GROUP);
            isUpdate = false;
        }
        memberInfoTable.setName(info.getGroupNick());
        memberInfoTable.setMemberId(friendID);
        memberInfoTable.setIcon(info.getImg());
        // Name, id and icon are written on both paths; fields not set here keep their stored
        // values only on update.
        if (isUpdate) {
            MemberInfoDao.getInstance().update(memberInfoTable);
        } else {
            MemberInfoDao.getInstance().insert(memberInfoTable);
        }
    }

    private void deleteContactsList(SyncContactResult contactsListBean) {
    }

}
