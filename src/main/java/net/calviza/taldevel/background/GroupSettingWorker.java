/*
 * Keeps group data and label tags for the current user in step with two inputs: routed messages
 * and a label sync request. The single instance registers for user-info changes and for route
 * messages of type 726. Each such message starts a fresh WorkerThread, which hands every session
 * entry to GroupBusiness by content type, passing the uid cached in mUid. Label sync runs on the
 * BackgroundWorker looper after login or a SyncLable call. It sends the saved sync time, stores
 * the returned group and friend labels through insertLables, and only then saves the new time.
 */
package net.calviza.taldevel.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import net.calviza.taldevel.business.GroupBusiness;
import net.calviza.taldevel.dao.TagDao;
import net.calviza.taldevel.db.TagTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.message.UnreadSessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostLablesSync;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettingWorker implements CurrentUserInfos.OnUserInfosChangedListener {

    public static final String TAG = "GroupSettingWorkder";

    private static GroupSettingWorker workder = null;
    private Context mContext;
    private GoRoute mRoute = null;
    private MessageReceiver mReceiver = null;

    /**
     * User id as text, written by the constructor, onChange and onUserLoginCompleted and read by
     * WorkerThread for four of the group operations.
     */
    private String mUid = "-1";

    private CurrentUserInfos mCurrentUserInfos;

    private WorkerHandler mWorkerHandler;

    private GroupSettingWorker(Context c) {
        mContext = c;
        mRoute = GoRoute.getsInstance(mContext);
        mReceiver = new GroupSettingReceiver();

        mCurrentUserInfos = CurrentUserInfos.getInstance(c);
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        mUid = String.valueOf(mCurrentUserInfos.getId());
        MessageFilter filter = new MessageFilter();
        // Registering with this filter limits GroupSettingReceiver to messages of type 726.
        filter.addType(726);
        mRoute.registerMsgReceiver(mReceiver, filter);
    }

    /**
     * Creates the instance on the first call only; the Context passed then is the one kept, and
     * later arguments are ignored.
     */
    public static GroupSettingWorker getInstance(Context c) {
        if (workder == null)
            workder = new GroupSettingWorker(c);
        return workder;
    }

    public void SyncLable(){
        // Each call builds a new handler on the BackgroundWorker looper, so the sync runnable runs
        // on that thread rather than the caller's.
        mWorkerHandler = new WorkerHandler(BackgroundWorker.getLooper());
        mWorkerHandler.post(new LablesSynRunnable());
    }

    @Override
    public void onChange() {
        this.mUid = String.valueOf(mCurrentUserInfos.getId());
    }

    @Override
    public void onUserLoginCompleted() {
        this.mUid = String.valueOf(mCurrentUserInfos.getId());
        // Login refreshes the uid used for group messages and then starts a label sync; the sync
        // itself reads id and token straight from CurrentUserInfos, not from mUid.
        SyncLable();
    }

    /**
     * Only post() is used on this handler; handleMessage adds nothing to the default.
     */
    class WorkerHandler extends Handler {
        public WorkerHandler(Looper l) {
            super(l);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    /**
     * One thread is started per routed message, so updates from separate messages can run at the
     * same time.
     */
    class WorkerThread extends BaseThread {

        private UnreadSessionMessage mUnreadSessionMessage;

        public WorkerThread(UnreadSessionMessage sessionMessage) {
            this.mUnreadSessionMessage = sessionMessage;
        }

        @Override
        public void run() {

            List<SessionMessage> sessionList = mUnreadSessionMessage.getSessionList();
            // A null or empty session list does nothing; content types not listed below are
            // skipped, and the two admin cases are not given the uid.
            if (sessionList != null && sessionList.size() > 0) {
                for (SessionMessage msg : sessionList) {
                    switch (msg.getContentType()) {
                        case 2716:
                            GroupBusiness.getInstance().putIntoGroup(msg, mUid);
                            break;
                        case 2715:
                            GroupBusiness.getInstance().updateGroupsetting(msg, mUid);
                            break;
                        case 2713:
                            GroupBusiness.getInstance().addMember(msg, mUid);
                            break;
                        case 2714:
                            GroupBusiness.getInstance().delMember(msg, mUid);
                            break;
                        case 2724:  //设置管理员
                            GroupBusiness.getInstance().setAdmin(msg);
                            break;

                        case 2725://取消管理员
                            GroupBusiness.getInstance().cancelAdmin(msg);
                            break;
                        default:
                            break;
                    }
                }
            }

        }

    }

    class GroupSettingReceiver extends MessageReceiver {

        @Override
        public boolean onMessageReceive(int type, GoRouteMessage msg) {
            Debuger.logD(TAG, "GroupSettingReceiver");
            if (type == 726) {
                // The routed message is converted here on the receiving thread; its session list
                // is walked on the new WorkerThread.
                UnreadSessionMessage message = UnreadSessionMessage.obtain(msg);
                BaseThread worker = new WorkerThread(message);
                worker.start();
            }
            return false;
        }

    }

    /**
     * Stores each label as a TagTable keyed "id_type", for example id 5 with type 2721 gives
     * "5_2721". Every entry needs id, name and logo; any exception stops the loop and returns
     * false, and rows inserted before it stay. Calls are synchronized on the worker, so two arrays
     * never interleave.
     */
    public synchronized boolean insertLables(JSONArray array, int type){
        try {
            for(int i = 0;i< array.length();i++){
                JSONObject object = array.getJSONObject(i);
                int id = object.getInt("id");
                String name = object.getString("name");
                String logo = object.getString("logo");
                String key = id +"_"+ type;
                TagTable tagTable = new TagTable(key,id,type,logo,name);
                TagDao.getInstance().insert(tagTable);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private class LablesSynRunnable implements Runnable {

        private PostLablesSync postLablesSync;

        public LablesSynRunnable() {
            postLablesSync = new PostLablesSync();
            postLablesSync.setOnLablesSyncListener(mOnLablesSyncListener);
        }

        @Override
        public void run() {
            // Id and token are read when the runnable runs on the background thread, not when
            // SyncLable was called.
            long uid = mCurrentUserInfos.getId();
            String token = mCurrentUserInfos.getCurrentToken();
            // This is the time saved by the last status-1 response in onResponse whose labels
            // were all stored.
            int syncTime = SharePreferenceUtil.getInstance().getIntValue("key_lables_syn_time");
            postLablesSync.setToken(token);
            postLablesSync.setUid(uid);
            postLablesSync.setUpdateTime(syncTime);
            postLablesSync.execute();
        }
    }

    private PostLablesSync.OnLablesSyncListener mOnLablesSyncListener = new PostLablesSync.OnLablesSyncListener() {

        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONArray item = jsonObject.getJSONArray("item");
                    // Only the first element of item is used: its time is parsed from its string
                    // form, and its map holds group labels under "1" and friend labels under "2".
                    int updateTime = Integer.parseInt(item.getJSONObject(0).get("time").toString());
                    JSONArray groupTag = item.getJSONObject(0).getJSONObject("map").getJSONArray("1");
                    JSONArray friendTag = item.getJSONObject(0).getJSONObject("map").getJSONArray("2");
                    // Both inserts always run, even if the first fails; their results are checked
                    // together below.
                    boolean groupStored = insertLables(groupTag, 2721);
                    boolean friendStored = insertLables(friendTag, 2722);
                    // Keeping the old time when either insert fails makes the next sync ask again
                    // from that earlier time.
                    if (groupStored && friendStored) {
                        SharePreferenceUtil.getInstance().saveValue("key_lables_syn_time",
                                updateTime);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorResponse(GoRequestError error) {
            // Errors are only logged; the saved time is unchanged, so the next run sends the same
            // update time.
            Debuger.logD(TAG, error.getMessage());
        }
    };
}
