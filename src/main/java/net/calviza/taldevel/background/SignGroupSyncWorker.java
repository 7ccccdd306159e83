/*
 * Fetches the current user's sign groups from the server and mirrors them into the local
 * location-sign store. Creating the single instance registers it with GoRoute, whose
 * syncBeforeOnLine callback starts a sync. startSignGroupSync posts a SignGroupSyncRunnable to the
 * BackgroundWorker looper, which sends one PostSignGroupInfo request. A usable response hands the
 * parsed groups to syncSuccess, which updates storage, starts or stops group sign location and
 * cancels further runs; any failure calls syncError, which reposts the task after five seconds.
 * mIsSyncing keeps a second request from starting while one is in flight.
 */
package net.calviza.taldevel.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.SignGroupInfo;
import net.calviza.taldevel.dao.LocationSignDao;
import net.calviza.taldevel.db.LocationSignTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.gosocket.OnSyncNeedListener;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostSignGroupInfo;
import net.calviza.taldevel.utils.Debuger;

import org.json.JSONObject;

public class SignGroupSyncWorker implements OnSyncNeedListener {

    public static final String TAG = SignGroupSyncWorker.class.getSimpleName();
    private static SignGroupSyncWorker mInstance = null;

    private CurrentUserInfos mUserInfos = null;
    private GoRoute mRoute = null;

    /**
     * Set when a request is sent and cleared in both result callbacks. It is volatile so a value
     * written by a callback is visible to later run() calls on the worker looper's thread.
     */
    private volatile boolean mIsSyncing = false;

    private WorkerHandler mWorkerHandler;
    /**
     * The current task: startSignGroupSync replaces it, stopSignGroupSync clears it, and syncError
     * reposts whatever it holds at that moment.
     */
    private SignGroupSyncRunnable mSignGroupSyncRunnable;

    private SignGroupSyncWorker(Context context) {
        mWorkerHandler = new WorkerHandler(BackgroundWorker.getLooper());
        mUserInfos = CurrentUserInfos.getInstance(context);
        mRoute = GoRoute.getsInstance(context);
        mRoute.registerSyncNeedListener(this);
    }

    /**
     * The instance is built on the first call, and that call's Context supplies CurrentUserInfos
     * and GoRoute. Later calls ignore their argument.
     */
    public static SignGroupSyncWorker getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SignGroupSyncWorker.class) {
                if (mInstance == null) {
                    mInstance = new SignGroupSyncWorker(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void syncBeforeOnLine() {
        startSignGroupSync();
    }

    @Override
    public void syncAfterOffLine() {

    }

    /**
     * Removes queued runs of the previous task before building a new one. The new task captures
     * the user id and token as they are now, so a user switch needs another call to pick up the
     * new values.
     */
    public void startSignGroupSync() {
        if (mSignGroupSyncRunnable != null) {
            mWorkerHandler.removeCallbacks(mSignGroupSyncRunnable);
            mSignGroupSyncRunnable = null;
        }

        long uid = mUserInfos.getId();
        mSignGroupSyncRunnable = new SignGroupSyncRunnable(uid, mUserInfos.getCurrentToken());
        // A delay of 0 queues the run on the worker looper instead of running it on the caller's
        // thread.
        mWorkerHandler.postDelayed(mSignGroupSyncRunnable, 0);
    }

    public void stopSignGroupSync() {
        mWorkerHandler.removeCallbacks(mSignGroupSyncRunnable);
        mSignGroupSyncRunnable = null;
    }

    private void syncError(int code, String msg) {
        Debuger.logD(TAG, "syncError code is " + code + ", msg is " + msg);
        // Reposts the current task, which keeps the uid and token it was built with. Retries
        // therefore repeat every 5000 ms until a success, or until a stop or start call replaces
        // the task.
        mWorkerHandler.postDelayed(mSignGroupSyncRunnable, 5 * 1000);
    }

    /**
     * Status 10132 arrives here with null data, giving empty lists: updateSignGroupState gets an
     * empty list, no batch write happens and group sign location is stopped. For example, with
     * groups 7 and 9, two rows keyed by createPrimaryKey(uid, "7") and createPrimaryKey(uid, "9")
     * are written, and location starts for their two sign ids.
     */
    private void syncSuccess(String uid, List<SignGroupInfo> data) {
        StringBuilder groupIdSb = new StringBuilder();
        List<String> signGroupIdList = new ArrayList<>();
        List<String> signIdList = new ArrayList<>();
        List<LocationSignTable> locationSignTableList = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (SignGroupInfo info : data) {
                signGroupIdList.add(info.getGroupId() + "");
                signIdList.add(info.getId());
                groupIdSb.append(info.getGroupId() + ", ");

                LocationSignTable locationSignTable = new LocationSignTable();
                locationSignTable.setAddress(info.getAddress());
                locationSignTable.setEndTime(info.getCloseTime());
                locationSignTable.setGroupId("" + info.getGroupId());
                locationSignTable.setLatitude(info.getLatitude());
                locationSignTable.setLongitude(info.getLongitude());
                // The key depends only on uid and group id, so a later sync of the same group for
                // the same user maps to the same key.
                locationSignTable.setPrimaryKey(LocationSignTable.createPrimaryKey(uid, "" + info.getGroupId()));
                locationSignTable.setSignId(info.getId());
                locationSignTable.setStatus(info.getStatus());
                locationSignTable.setUid(uid);
                locationSignTableList.add(locationSignTable);
            }
        }
        // Runs even when the list is empty, so the stored state is updated against exactly the ids
        // from this response.
        LocationSignDao.getInstance().updateSignGroupState(uid, signGroupIdList);
        if (!locationSignTableList.isEmpty()) {
            LocationSignDao.getInstance().insertOrUpdateSignBatch(locationSignTableList);
        }
        if (signGroupIdList.size() > 0) {
            LocationWorker.getInstance(TaldeVel.getInstance()).startGroupSignLocation(signIdList, true, false);
        } else {
            LocationWorker.getInstance(TaldeVel.getInstance()).stopGroupSignLocation(null, false);
        }
        Debuger.logD(TAG, "syncSuccess, signGroudIds count is " + signGroupIdList.size() + ", signGroudIds===" + groupIdSb);
        // Clears the task so no retry stays queued after a good result.
        stopSignGroupSync();
    }

    private class SignGroupSyncRunnable implements Runnable {

        private PostSignGroupInfo postSync;

        public SignGroupSyncRunnable(long uid, String token) {
            postSync = new PostSignGroupInfo(uid, token);
        }

        @Override
        public void run() {
            // A run that fires while a request is in flight returns without sending and without
            // rescheduling itself.
            if (!mIsSyncing) {
                mIsSyncing = true;
                postSync.setOnResultListener(new PostSignGroupInfo.OnResultListener() {
                    @Override
                    public void onResult(String uid, JSONObject response) {
                        mIsSyncing = false;
                        try {
                            int state = response.getInt("status");
                            // Compares the uid the response was requested for with the logged-in
                            // user. If the user changed in the meantime, nothing is stored and the
                            // result takes the retry path.
                            if (!uid.equals("" + mUserInfos.getId())) {
                                syncError(state, "uid is " + uid + ", currentUid is " + mUserInfos.getId());
                            } else {
                                if(state == 1){
                                    // The first element of item is read as a string and parsed by
                                    // fastjson into SignGroupInfo objects. A missing key or
                                    // malformed JSON throws and is reported below as code -100.
                                    String jsonStr = response.getJSONArray("item").getString(0);
                                    List<SignGroupInfo> data = JSONArray.parseArray(jsonStr, SignGroupInfo.class);
                                    syncSuccess(uid, data);
                                } else if (state == 10132) {
                                    syncSuccess(uid, null);
                                } else {
                                    syncError(state, "uid is " + uid + ", currentUid is " + mUserInfos.getId());
                                }
                            }
                        } catch (Exception e) {
                            syncError(-100, e.toString());
                        }
                    }

                    @Override
                    public void onError(String uid, VolleyError error) {
                        mIsSyncing = false;
                        // -100 and -101 are local codes that separate a response that could not be
                        // handled from a transport failure reported by Volley.
                        syncError(-101, error.toString());
                    }
                });
                postSync.execute();
            }
        }
    }

    /**
     * Serves only to post and remove runnables on the BackgroundWorker looper; handleMessage adds
     * nothing to the default.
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
