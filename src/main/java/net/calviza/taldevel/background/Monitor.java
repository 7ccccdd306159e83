/*
 * An Android Service that watches a separate Daemon service and relays logout requests. onCreate
 * starts WatchDog, arms a one-shot alarm that restarts this service, registers a receiver for
 * daemon start/exit and logout broadcasts, and starts a self-repeating check on its Handler. Each
 * check compares pid and timestamps read from multi-process preferences with the values last
 * accepted in the static fields. A failed check shortens the check interval and, when the app is
 * not in the foreground, broadcasts a restart notice. A daemon exit leads to killing the reported
 * pid and starting Daemon again, and a logout request becomes an ACTION_LOGOUT broadcast while
 * WatchDog is temporarily disabled.
 */
package net.calviza.taldevel.background;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.util.List;

import net.calviza.taldevel.utils.Debuger;

public class Monitor extends Service {

	public static final String TAG = "Monitor";

	private static final int MSG_CHECK = 2;
	private static final int MSG_RESTART_DEMON = 3;
	private static final int MSG_KILL_DEMON = 4;
	private static final int MSG_DO_TEST = 5;

	public static final String ACTION_KILL_DEMON = "net.calviza.taldevel.background.KILL_DEMON";

	public static final String ACTION_REQUEST_LOGOUT = "net.calviza.taldevel.background.REQUEST_LOGOUT";
	// 这个广播退出时延后一段时间
	public static final String ACTION_LOGOUT = "net.calviza.taldevel.background.LOGOUI";

	public static final String ACTION_NOTIFY_DEMON_RESTART = "net.calviza.taldevel.background.PREPARE_RESTART_DEMON";

	static public final int LOGOUT_CAUSE_EXIT = 0;
	static public final int LOGOUT_CAUSE_ACCOUNT_EXCEPTION = 1;
	static public final int LOGOUT_CAUSE_BACKGROUND_EXCEPTION = 2;
	static public final int LOGOUT_CAUSE_MULTI_LOGIN = 3301;
	static public final int LOGOUT_CAUSE_GOROUTE_EXCEPTION = 4;

	static public final String KEY_PENDING_PID = "pending_pid";
	static public final String KEY_BUNDLE_LOGOUT_CAUSE = "key_logout_cause";
	static public final String KEY_FROM_ALARM = "form_alarm";

	/**
	 * The alarm is one-shot; onStartCommand re-arms it whenever the delivered intent carries
	 * KEY_FROM_ALARM, giving a 10-minute cycle.
	 */
	public static final long ALARM_RATE = 10 * 60 * 1000;
	/**
	 * Delay before the next MSG_CHECK: 15 minutes after a passing check and 5 minutes after a
	 * failing one.
	 */
	private static long mCheckRate = 15 * 60 * 1000;

	public static final String PREF_RUNTIME_STATE = "WorldRuntimeState";
	public static final String PREF_RUNTIME_STATE_GOROUTE_CREATE_AT = "GoRoute_Create_At";
	public static final String PREF_RUNTIME_STATE_GOROUTE_ACTIVE_AT = "GoRoute_Active_At";
	public static final String PREF_RUNTIME_STATE_BG_CREATE_AT = "BG_Create_At";
	public static final String PREF_RUNTIME_STATE_BG_ACTIVE_AT = "BG_Active_At";
	public static final String PREF_RUNTIME_STATE_DAEMON_PID = "Demon_Pid";

	/**
	 * Values last accepted by checkDaemonState; -1 means unknown or reset. sBGPid comes from the
	 * Demon.START broadcast.
	 */
	public static long sGoRouteCreateAt = -1L;
	public static long sGoRouteActiveAt = -1L;

	public static long sBGCreateAt = -1L;
	public static long sBGActiveAt = -1L;
	public static int sBGPid = -1;
	public static long sDaemonCreateAt = -1L;

	/**
	 * Holds the previous sBGPid whenever a logout or restart clears it to -1.
	 */
	public static long sLastBGPid = -1L;

	/**
	 * Raw values read from preferences on every check, kept even when the check rejects them.
	 */
	public static long sTheGoRouteCreateAt = -1L;
	public static long sTheGoRouteActiveAt = -1L;
	public static long sTheBGCreateAt = -1L;
	public static long sTheBGActiveAt = -1L;
	public static int sTheBGPid = -1;

	private AlarmManager mAlarmManager = null;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the service.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESTART_DEMON:
				restartDemon();
				break;
			case MSG_CHECK:
				// Each MSG_CHECK schedules the next one, so one chain runs from onCreate until
				// onDestroy removes all messages.
				if (checkDaemonState()) {
					mCheckRate = 15 * 60 * 1000;
				} else {
					mCheckRate = 5 * 60 * 1000;
					Debuger.logE(TAG, "check Daemon state got exception!!!");
					// 如果用户处于活动状态，不会重启daemon。
					if (!isUserActive(Monitor.this)) {
						dumpWhenRestartDaemon();
						notifydRestartDemon();
					}
				}
				mHandler.sendEmptyMessageDelayed(MSG_CHECK, mCheckRate);
				break;

			case MSG_KILL_DEMON:
				// arg1 is the "_pid" extra, -1 when absent, in which case nothing is killed and
				// Daemon is just started.
				Debuger.logW("kill demon process pid=" + msg.arg1);
				if (msg.arg1 > 0)
					android.os.Process.killProcess(msg.arg1);
				startDaemon();
				break;

			case MSG_DO_TEST:
				String value = null;
				value.trim();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Monitor.ACTION_NOTIFY_DEMON_RESTART.equals(action)) {
				// 不会紧急重启，会延迟一段时间
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						WatchDog.setDisableTmp(false);
					}
				}, 10 * 1000);
			} else if (Monitor.ACTION_LOGOUT.equals(action)) {
				// Undoes the setDisableTmp(true) made in the ACTION_REQUEST_LOGOUT branch, 10
				// seconds after the logout broadcast arrives.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						WatchDog.setDisableTmp(false);
					}
				}, 1000 * 10);
			} else if ("net.calviza.taldevel.background.Demon.EXIT".equals(action)) {
				// WatchDog is re-enabled at once, while the kill and restart are queued to the
				// handler so they run after onReceive returns.
				Debuger.logW(TAG, "daemon exit");
				WatchDog.setDisableTmp(false);
				Message msg = new Message();
				msg.what = MSG_KILL_DEMON;
				msg.arg1 = intent.getIntExtra("_pid", -1);
				mHandler.sendMessage(msg);
			} else if ("net.calviza.taldevel.background.Demon.START".equals(action)) {
				// Recording the start time here lets checkDaemonState wait five minutes before
				// judging this daemon.
				sBGPid = intent.getIntExtra("_pid", -1);
				sDaemonCreateAt = System.currentTimeMillis();
				WatchDog.setDisableTmp(false);
			} else if (Monitor.ACTION_REQUEST_LOGOUT.equals(action)) {
				// Clearing sBGPid makes the next check take its reset branch and pass, instead of
				// failing on stale timestamps.
				sLastBGPid = sBGPid;
				sBGPid = -1;
				int cause = intent.getIntExtra(KEY_BUNDLE_LOGOUT_CAUSE,
						LOGOUT_CAUSE_EXIT);
				WatchDog.setDisableTmp(true);
				// The cause is stored twice under the same key, directly and through a Bundle,
				// with the same value, so either way of reading it works.
				Intent it = new Intent();
				it.setAction(Monitor.ACTION_LOGOUT);
				Bundle data = new Bundle();
				data.putInt(KEY_BUNDLE_LOGOUT_CAUSE, cause);
				it.putExtra(KEY_BUNDLE_LOGOUT_CAUSE, cause);
				it.putExtras(data);
				context.sendBroadcast(it);
				Debuger.logW(TAG, "broadcast logout");
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Debuger.logD(TAG, "onCreate");
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		super.onCreate();
		WatchDog.work(this, 2, 1 * 60 * 1000);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device; the alarm fires once the device is next
		// awake.
		mAlarmManager.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + ALARM_RATE, getPendingIntent());
		IntentFilter filter = new IntentFilter();
		// On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app
		// or the system.
		filter.setPriority(100);
		filter.addAction(Monitor.ACTION_KILL_DEMON);
		filter.addAction("net.calviza.taldevel.background.Demon.EXIT");
		filter.addAction("net.calviza.taldevel.background.Demon.START");
		filter.addAction(Monitor.ACTION_REQUEST_LOGOUT);
		filter.addAction(Monitor.ACTION_LOGOUT);
		filter.addAction(Monitor.ACTION_NOTIFY_DEMON_RESTART);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}

		mHandler.sendEmptyMessageDelayed(MSG_CHECK, mCheckRate);

		Debuger.mark();
		// The first call creates the LAN voice listener, which opens its socket and starts
		// listening immediately.
		RealtimeVoiceWorker.getInstance();
		
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		Debuger.logD(TAG, "onStartCommand");
		// A sticky restart redelivers a null intent, so the alarm is re-armed only for
		// alarm-delivered intents.
		if (intent != null) {
			boolean isFromAlarm = intent.getBooleanExtra(KEY_FROM_ALARM, false);
			if (isFromAlarm) {
				mAlarmManager.set(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + ALARM_RATE,
						getPendingIntent());
			}
		}
		super.onStartCommand(intent, flag, startId);
		return START_STICKY;
	}

	private PendingIntent getPendingIntent() {
		Intent it = new Intent(this, Monitor.class);
		it.putExtra(KEY_FROM_ALARM, true);
		// With the same request code and target, each call yields an equal PendingIntent, so
		// AlarmManager.set replaces the pending alarm instead of adding another.
		return PendingIntent.getService(this, 0, it, 0);
	}

	@Override
	public void onDestroy() {
		// Drops the check chain and any pending WatchDog re-enables before the receiver goes away.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mReceiver);
		sendBroadcast(new Intent("net.calviza.taldevel.background.Monitor.KILLED"));
		super.onDestroy();
	}

	// Monitor 为了自己的原因重启daemon
	private void notifydRestartDemon() {
		Debuger.logE(TAG, "Monitor restart Daemon !!!");
		sLastBGPid = sBGPid;
		sBGPid = -1;
		sendBroadcast(new Intent(ACTION_NOTIFY_DEMON_RESTART));
	}

	// Monitor认为有这个必要重启daemon的时候调用
	private void restartDemon() {
	}

	private boolean checkDaemonState() {
		boolean ret = true;

		long currentTime = System.currentTimeMillis();
		// MODE_MULTI_PROCESS makes the preferences reload values written by another process.
		SharedPreferences stateSP = getSharedPreferences(PREF_RUNTIME_STATE, Context.MODE_MULTI_PROCESS);
		sTheGoRouteCreateAt = stateSP.getLong(
				PREF_RUNTIME_STATE_GOROUTE_CREATE_AT, -1L);
		sTheGoRouteActiveAt = stateSP.getLong(
				PREF_RUNTIME_STATE_GOROUTE_ACTIVE_AT, -1L);
		sTheBGCreateAt = stateSP.getLong(PREF_RUNTIME_STATE_BG_CREATE_AT,
				-1L);
		sTheBGActiveAt = stateSP.getLong(PREF_RUNTIME_STATE_BG_ACTIVE_AT,
				-1L);
		sTheBGPid = stateSP.getInt(PREF_RUNTIME_STATE_DAEMON_PID,
				-1);

		// Example: the daemon started at T. A check at T+4 min takes the reset branch and passes.
		// A check at T+20 min passes only if both stored active times are strictly newer than the
		// accepted ones.
		if (sBGPid > 0 && sBGPid == sTheBGPid
				&& currentTime - sDaemonCreateAt > 5 * 60 * 1000) {

			// On the first qualifying check the accepted values are -1, so any positive stored
			// timestamp passes.
			if (sTheBGActiveAt > sBGActiveAt
					&& sTheGoRouteActiveAt > sGoRouteActiveAt) {
				sGoRouteCreateAt = sTheGoRouteCreateAt;
				sGoRouteActiveAt = sTheGoRouteActiveAt;
				sBGCreateAt = sTheBGCreateAt;
				sBGActiveAt = sTheBGActiveAt;
			} else {
				// Either timestamp has not moved since the last accepted check, which the handler
				// treats as a stuck daemon.
				ret = false;
			}
		} else {
			// Pid unknown, mismatched or too recent: the accepted values are cleared so the next
			// qualifying check compares against -1.
			sGoRouteCreateAt = -1L;
			sGoRouteActiveAt = -1L;
			sBGCreateAt = -1L;
			sBGActiveAt = -1L;
		}

		return ret;
	}

	private void dumpWhenRestartDaemon() {
	}

	private void startDaemon() {
		startService(new Intent(this, Daemon.class));
		WatchDog.setDisableTmp(false);
	}

	public static boolean isUserActive(Context cxt) {
		String packageName = cxt.getPackageName();
		ActivityManager activityManager = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Since Android 5.0 this returns only the caller's own tasks. The result is true when the
		// top task's top activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This service's receiver handles the broadcast and turns it into ACTION_LOGOUT.
	 */
	public static void logout(Context cxt, int cause) {
		Intent it = new Intent();
		it.setAction(Monitor.ACTION_REQUEST_LOGOUT);
		Bundle data = new Bundle();
		data.putInt(KEY_BUNDLE_LOGOUT_CAUSE, cause);
		it.putExtra(KEY_BUNDLE_LOGOUT_CAUSE, cause);
		it.putExtras(data);
		cxt.sendBroadcast(it);
	}
}
