/*
 * Schedules the group info sync on the background handler and tracks whether a sync is in flight.
 * Creating the singleton registers it with the current user infos and with the route's sync-need
 * callbacks. syncBeforeOnLine posts an immediate sync, and syncAfterOffLine clears the flag and
 * drops any pending run. The run sets mSyncing and creates a PostGroupId request. onSyncSuccess
 * and onSyncFailed clear the flag, report a status to the route, and reschedule the sync after 90
 * or 60 minutes.
 */
package net.calviza.taldevel.background;

import android.content.Context;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.gosocket.OnSyncNeedListener;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostGroupId;
import net.calviza.taldevel.utils.Debuger;

public class GroupInfoSyncWorker implements CurrentUserInfos.OnUserInfosChangedListener, OnSyncNeedListener {

    public static final String TAG = "GroupInfoSyncWorker";

    private static GroupInfoSyncWorker sInstance = null;

    private Context mContext = null;
    private CurrentUserInfos mUserInfos = null;

    private GoRoute mRoute = null;

    /**
     * volatile because it is read on the caller's thread in postSyncSessionInfo and written on the
     * background handler's thread.
     */
    private volatile boolean mSyncing = false;
    private Runnable mSyncRunnable = new Runnable() {

        @Override
        public void run() {
            // This is checked again here because a run posted before a sync started may still fire
            // while that sync is in flight.
            if (!mSyncing) {
                mSyncing = true;
                Debuger.logD("GoSync", "Group info start sync");
                new PostGroupId();

            }

        }
    };

    private GroupInfoSyncWorker(Context cxt) {
        mContext = cxt;
        mUserInfos = CurrentUserInfos.getInstance(mContext);
        mUserInfos.registerOnUserInfosChangedListener(this);
        mRoute = GoRoute.getsInstance(mContext);
        mRoute.registerSyncNeedListener(this);
    }

    public static GroupInfoSyncWorker getInstance() {
        return getInstance(TaldeVel.getInstance());
    }

    public static GroupInfoSyncWorker getInstance(Context cxt) {
        if (sInstance == null) {
            sInstance = new GroupInfoSyncWorker(cxt);
        }
        return sInstance;
    }

    public void postSyncSessionInfo(long delayMillis) {
        postSyncSessionInfo(delayMillis, false);
    }

    public void postSyncSessionInfo(long delayMillis, boolean force) {
        boolean doSync = !mSyncing;
        if (doSync) {
            // Removing the pending run before posting keeps at most one run scheduled, so a new
            // call replaces the earlier delay instead of adding a second run.
            BackgroundWorker.getHandler().removeCallbacks(mSyncRunnable);
            BackgroundWorker.getHandler().postDelayed(mSyncRunnable, delayMillis);
        }
    }

    public void onSyncSuccess() {
        mSyncing = false;
        mRoute.onRunTimeInfosSynced(mUserInfos.getId(), 3, 0);
        BackgroundWorker.getHandler().removeCallbacks(mSyncRunnable);
        // Success next sync will be delay in 90 minutes.
        postSyncSessionInfo(5400000L);
    }

    public void onSyncFailed() {
        mSyncing = false;
        mRoute.onRunTimeInfosSynced(mUserInfos.getId(), 3, 2);
        BackgroundWorker.getHandler().removeCallbacks(mSyncRunnable);
        // 3600000 ms is 60 minutes, which is shorter than the 90-minute wait used after a success.
        postSyncSessionInfo(3600000L);
    }

    @Override
    public void onChange() {
    }

    @Override
    public void onUserLoginCompleted() {
    }

    @Override
    public void syncBeforeOnLine() {
        postSyncSessionInfo(0L, true);
    }

    @Override
    public void syncAfterOffLine() {
        // The flag is cleared so the next syncBeforeOnLine can post again even if a request was
        // still in flight when the connection went offline.
        mSyncing = false;
        BackgroundWorker.getHandler().removeCallbacks(mSyncRunnable);
    }

}
