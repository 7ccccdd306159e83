/*
 * Background service that, on creation, brings up the app's singleton workers, listeners, cache,
 * route and database, then broadcasts ACTION_START with its process id. It registers a receiver
 * for kill, prepare-restart and logout actions. Each of these broadcasts ACTION_EXIT with the pid
 * and stops the service, and logout first logs the current user out. The route is told its
 * listeners are ready only after every listener singleton has been created and the receiver
 * registered. A shared-preference flag, when true, makes creation open the welcome screen once and
 * then clears it.
 */
package net.calviza.taldevel.background;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import net.calviza.chat.utils.EUtils;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.activities.WelcomeActivity;
import net.calviza.taldevel.dao.BaseDao;
import net.calviza.taldevel.gocache.GoCache;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.UploadRoute;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.NotifyUtil;
import net.calviza.taldevel.volley.GoVolley;

public class Daemon extends Service {

    public static final String ACTION_START = "net.calviza.taldevel.background.Demon.START";
    public static final String ACTION_EXIT = "net.calviza.taldevel.background.Demon.EXIT";
    public static final String KEY_PID = "_pid";
    public static final String PREF_KEY_CREATE_TIME = "_create_time";

    GoRoute mRoute = null;
    CurrentUserInfos mUserInfos = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Debuger.mark();
        WatchDog.work(this, 2, 600000L);
        // The background thread and the service reference are set up before the workers below,
        // since GroupInfoSyncWorker schedules its sync on BackgroundWorker's handler.
        BackgroundWorker.instanceBackgroundThread();
        BackgroundWorker.setDemon(this);
        GoCache.getInstance(this);
        mUserInfos = CurrentUserInfos.getInstance(this);
        mRoute = GoRoute.getsInstance(this);
        PublishContentWorker.getInstance();
        GroupInfoSyncWorker.getInstance(this);
        SignGroupSyncWorker.getInstance(this);
        JourneySyncWorker.getInstance(this);
        GoVolley.instance(this);
        // B's modules that A's code reaches: its file transfer (user icons, uploads) with the event
        // binder, over A's route in the place of B's, so that one route runs
        TaldeVel.getInstance().bringUpModules(new UploadRoute(mRoute), "GoBinder", "GoFileTransfer", "GoRoute");
        // and the chat module's toasts, which A's chat record button (AudioRecorderButton) shows
        EUtils.initialize(this);
        initDatabase();
        NotifyUtil.getSoundPool();
        ChatMessageListener.getInstance(this);
        CommentListener.getInstance(this);
        AppUpgradeListener.getInstance(this);
        ContactsWorker.getInstance(this);
        ActivityWorker.getInstance(this);
        MessageBackgroundHandler.getInstance(this);

        // The old icon sweep runs on its own thread and is skipped once its preference flag is
        // true, so it does not hold up the rest of onCreate.
        DataCompatibleWorker.getInstance(this).delUserIcon();

        LogWorker.getInstance(this);

        IntentFilter filter = new IntentFilter();
        // Priority orders this receiver among others for the same actions when they arrive as
        // ordered broadcasts.
        filter.setPriority(500);
        filter.addAction("net.calviza.taldevel.background.KILL_DEMON");// 结束后台进程
        filter.addAction("net.calviza.taldevel.background.PREPARE_RESTART_DEMON");// 准备结束当前后台进程（即将重启后台进程）
        filter.addAction("net.calviza.taldevel.background.LOGOUI");// 退出登录
        // From API 33 (TIRAMISU) the flagged form is used, marking the receiver as not exported so
        // broadcasts from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        // Called only after every listener singleton above exists, so none of them misses the
        // route's first events.
        mRoute.onListenersPrepared();

        checkIfNeedShowUI();

        // The pid goes in both as a direct extra and through a Bundle under the same KEY_PID.
        // putExtras merges the bundle into the extras, so a receiver reads one int either way.
        Intent it = new Intent(ACTION_START);
        Bundle data = new Bundle();
        it.putExtra(KEY_PID, android.os.Process.myPid());
        data.putInt(KEY_PID, android.os.Process.myPid());
        it.putExtras(data);
        sendBroadcast(it);
        AutoDownloadWorker.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service's default result is START_STICKY for current target levels, so the system may
        // recreate the service after its process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binders get null.
        return null;
    }

    private void checkIfNeedShowUI() {
        SharedPreferences basePref = getSharedPreferences("BaseActivityPref", MODE_MULTI_PROCESS);
        // commit writes synchronously, so the creation time is stored before the flag below is
        // read.
        basePref.edit().putLong(Daemon.PREF_KEY_CREATE_TIME, System.currentTimeMillis()).commit();
        boolean needStartActivity = basePref.getBoolean("key_need_start_activity", false);
        Debuger.logD("needShowUI=" + needStartActivity);
        if (needStartActivity) {
            Intent it = new Intent(Daemon.this, WelcomeActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            // The flag is cleared after launching, so the next creation does not open the welcome
            // screen again.
            basePref.edit().putBoolean("key_need_start_activity", false).commit();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered; the two calls must stay paired.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initDatabase() {
        BaseDao.init();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The first two actions are handled the same way; logout differs only by logging the
            // user out before the restart steps.
            if ("net.calviza.taldevel.background.PREPARE_RESTART_DEMON".equals(action)) {
                Debuger.logW("Demon receive notify restart Demon");
                readyToRestart();
            } else if ("net.calviza.taldevel.background.KILL_DEMON".equals(action)) {
                Debuger.logW("Demon receive restart Demon");
                readyToRestart();
            } else if ("net.calviza.taldevel.background.LOGOUI".equals(action)) {
                Debuger.logW("Demon receive logout");
                mUserInfos.logout();
                readyToRestart();
            }
        }
    };

    private void readyToRestart() {
        // Announces ACTION_EXIT with this pid, then stops the service. The Daemon runs in the app's
        // process (the manifest names no other), which Monitor's kill does not end and renew: the
        // background looper and the route, which the app's screens and the next login use, stay.
        Intent it = new Intent(ACTION_EXIT);
        Bundle data = new Bundle();
        it.putExtra(KEY_PID, android.os.Process.myPid());
        data.putInt(KEY_PID, android.os.Process.myPid());
        it.putExtras(data);
        sendBroadcast(it);
        stopSelf();
    }

    protected void onDmonPrepareRestart() {

    }
}
