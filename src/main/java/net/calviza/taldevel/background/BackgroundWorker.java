/*
 * Runs one background HandlerThread that handles app start-up work, a periodic state report, a
 * periodic image cleanup and an overlay window showing network errors. instanceBackgroundThread
 * lazily creates the thread, looper and handler, then posts message 1. Message 1 computes screen
 * scaling and starts the repeating messages 2 and 6. The public show, hide, set and clear methods
 * only post messages 4 or 5, so all overlay window work happens on the background thread. The
 * error text is kept in sNetworkExpInfos, which callers and that thread share.
 */
package net.calviza.taldevel.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

import net.calviza.taldevel.AppException;
import net.calviza.taldevel.AppManager;
import net.calviza.taldevel.R;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.RunTimeArgs;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;
import net.calviza.taldevel.widget.gohome.ActivityPageList;
import net.calviza.taldevel.widget.gohome.NotePageList;

import org.json.JSONObject;

public class BackgroundWorker {
	/*
	 * 后台线程，主要处理：网络请求 异常信息等
	 */
	final static String TAG = "BackgroundWorker";
	private static HandlerThread sBackgroundThread = null;//后台线程
	private static Looper sBackgroundLooper = null;//后台线程的looper
	private static BackgroundHandler sBackgroundHandler = null;//后台线程的looper对应的Handler
	private static Context sContext = null;
	private static Daemon sDemon = null;
	/**
	 * Interval of 3 * 60 * 1000 = 180,000 ms, three minutes, between state reports sent as message
	 * 2.
	 */
	public final static long REPORT_STATE_RATE = 3 * 60 * 1000;

	/**
	 * Makes sure the background thread exists first, then returns the handler bound to its looper.
	 */
	public static Handler getHandler() {
		instanceBackgroundThread();
		return sBackgroundHandler;
	}

	public static Looper getLooper() {
		instanceBackgroundThread();
		return sBackgroundLooper;
	}

	public static void setDemon(Daemon demon) {
		sDemon = demon;
	}

	/**
	 * Guards lazy creation in instanceBackgroundThread so that concurrent first calls build only
	 * one thread, looper and handler.
	 */
	public static Object sLock = new Object();

	/**
	 * Each piece is created only when missing, and message 1 is posted just once, when the handler
	 * is first made. HandlerThread.getLooper blocks until the started thread has prepared its
	 * looper, so the handler binds to a live looper.
	 */
	public static void instanceBackgroundThread() {
		synchronized (sLock) {
			if (sBackgroundThread == null) {
				sBackgroundThread = new HandlerThread("TaldeVel-Background");
			}
			// start throws IllegalThreadStateException on a thread that already ran and died; that
			// case is only logged.
			try {
				if (false == sBackgroundThread.isAlive()) {
					sBackgroundThread.start();
					sStartTime = System.currentTimeMillis();
				}
			} catch (Exception e) {
				Debuger.logW(TAG, e.toString());
			}
			if (sBackgroundLooper == null) {
				sBackgroundLooper = sBackgroundThread.getLooper();
			}
			if (sBackgroundHandler == null) {
				sBackgroundHandler = new BackgroundHandler(sBackgroundLooper);
				sBackgroundHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Scale factors relative to the 1080x1920 design size, filled in by message 1; they stay 0
	 * until then.
	 */
	public static float sScale = 0;
	public static float sScaleWidth = 0;
	public static float sScaleHeight = 0;
	public static int sScreenWidth = 0;
	public static int sScreenHeight = 0;
	protected final static int STD_WIDTH = 1080;
	protected final static int STD_HEIGHT = 1920;
	private static FrameLayout sNetWorkExpView = null;
	private static WindowManager.LayoutParams sExpParams = null;
	private static String sNetworkExpInfos = null;
	private static Object sShowViewLock = new Object();
	private static LayoutInflater sInflater = null;
	private static WindowManager sWindowManager = null;

	/**
	 * Clears both view and params so that the next show inflates a fresh overlay.
	 */
	static void hideNetWorkExceptionViewImpl() {
		synchronized (sShowViewLock) {
			if (sNetWorkExpView != null) {
				sWindowManager.removeView(sNetWorkExpView);
				sNetWorkExpView = null;
				sExpParams = null;
			}
		}
	}

	/**
	 * Does nothing while no error text is stored. An existing overlay just gets new text;
	 * otherwise the layout is inflated and added as a top-pinned system alert window that takes no
	 * focus and does not block touches outside it. For a 960-pixel-high screen, sScaleHeight is
	 * 0.5, so y is 75 - 2 = 73 pixels.
	 */
	static void showNetWorkExceptionViewImpl(String info) {
		if (sNetworkExpInfos != null) {
			synchronized (sShowViewLock) {
				if (sNetWorkExpView != null && sExpParams != null) {
					TextView infoText = (TextView) sNetWorkExpView.findViewById(R.id.network_exp_infos);
					infoText.setText(info);
				} else {
					sNetWorkExpView = (FrameLayout) sInflater.inflate(R.layout.network_connect_exception, null, false);
					TextView infoText = (TextView) sNetWorkExpView.findViewById(R.id.network_exp_infos);
					infoText.setText(info);
					sExpParams = new WindowManager.LayoutParams();
					sExpParams.format = PixelFormat.TRANSLUCENT;
					sExpParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					sExpParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					sExpParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					sExpParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
					sExpParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
					sExpParams.alpha = 1.0f;
					sExpParams.windowAnimations = android.R.style.Animation_Dialog;
					sExpParams.x = 0;
					sExpParams.y = (int) (150 * sScaleHeight) - 2;
					sExpParams.width = WindowManager.LayoutParams.FILL_PARENT;
					sExpParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					sExpParams.gravity = Gravity.TOP;
					sWindowManager.addView(sNetWorkExpView, sExpParams);
				}
			}
		}
	}

	public static long sStartTime = -1;

	/**
	 * Dispatches the codes posted within this class: 1 initialize, 2 state report, 4 and 5 show
	 * and hide the overlay, 6 image cleanup tick. All run one at a time on the background thread.
	 */
	static void onHandleMessage(Message msg) {
		switch (msg.what) {
		// initialization
		case 1: {
			Debuger.mark();
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
			sContext = TaldeVel.getInstance();
			// Message 2 is queued here but runs only after this case returns, by which time
			// sContext is set.
			sBackgroundHandler.sendEmptyMessage(2);
			sInflater = (LayoutInflater) LayoutInflater.from(sContext);
			sWindowManager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
			sScreenHeight = sWindowManager.getDefaultDisplay().getHeight();
			sScreenWidth = sWindowManager.getDefaultDisplay().getWidth();
			sScaleWidth = (float) sScreenWidth / STD_WIDTH;
			sScaleHeight = (float) sScreenHeight / STD_HEIGHT;
			// Takes the smaller factor so that scaled sizes fit both dimensions. For 720x1280 both
			// factors are 0.667; for 1080x2160 width gives 1.0 and height 1.125, so sScale is 1.0.
			sScale = sScaleWidth < sScaleHeight ? sScaleWidth : sScaleHeight;
			AppInit(sContext);
			// First image cleanup tick after five minutes; case 6 then re-posts itself every 15
			// minutes.
			sBackgroundHandler.sendEmptyMessageDelayed(6, 5 * 60 * 1000);
			break;
		}
		// periodic state report
		case 2: {
			long current = System.currentTimeMillis();
			// MODE_MULTI_PROCESS makes other processes reading this file see fresh timestamps and
			// this process id.
			SharedPreferences pref = sContext.getSharedPreferences("WorldRuntimeState",
					Context.MODE_MULTI_PROCESS);
			pref.edit().putLong("BG_Create_At", sStartTime)//
					.putLong("BG_Active_At", current)//
					.putInt("Demon_Pid", android.os.Process.myPid())//
					.commit();
			WatchDog.work(sContext, 0, 600);
			// Re-posting makes the report repeat every 180,000 ms for as long as the looper runs.
			sBackgroundHandler.sendEmptyMessageDelayed(2, REPORT_STATE_RATE);
			break;
		}

		// show network exception view
		case 4: {
			// Errors are caught as well as exceptions, so a failed window add or remove only logs
			// and the handler thread keeps running.
			try {
				showNetWorkExceptionViewImpl(sNetworkExpInfos != null ? sNetworkExpInfos : "");
			} catch (Exception e) {
				Debuger.logW(TAG, "showNetWorkExceptionViewImpl got exception!");
			} catch (Error e) {
				Debuger.logW(TAG, "showNetWorkExceptionViewImpl got error!");
			}
			break;
		}
		// hide network exception view
		case 5: {
			try {
				hideNetWorkExceptionViewImpl();
			} catch (Exception e) {
				Debuger.logW(TAG, "hideNetWorkExceptionViewImpl got exception!");
			} catch (Error e) {
				Debuger.logW(TAG, "hideNetWorkExceptionViewImpl got error!");
			}
			break;
		}
		// periodic tick: image cleanup while the user is inactive
		case 6: {
			long currentTime = System.currentTimeMillis();
			// Cleanup runs at most once per hour (1 * 60 * 1000 * 60 = 3,600,000 ms) and only when
			// Monitor reports the user inactive. A value of -1 means it has not run yet. Skipped
			// ticks leave the timestamp unchanged, so the next tick tries again.
			if (sLastGoBarImgsGC < 0 || (currentTime - sLastGoBarImgsGC) > (1 * 60 * 1000 * 60)) {
				if (!Monitor.isUserActive(sContext)) {
					sLastGoBarImgsGC = currentTime;
					// The two imgsGC calls run on a separate BaseThread so they do not hold up the
					// handler thread.
					new BaseThread(new Runnable() {

						@Override
						public void run() {
							NotePageList.imgsGC(sContext);
							ActivityPageList.imgsGC(sContext);
						}
					}).start();
				}
			}
			
			// Each delivered message 6 schedules one follow-up, so a tick from postImgsGC starts
			// an extra 15-minute chain beside the existing one.
			sBackgroundHandler.sendEmptyMessageDelayed(6, 15 * 60 * 1000);
			break;
		}
		}
	}

	private static long sLastGoBarImgsGC = -1;

	/**
	 * First-run setup recreates the TaldeVel directory on external storage and clears the
	 * first-run flag. The install report and obsolete APK cleanup run on every initialization.
	 */
	private static void AppInit(Context cxt) {
		if (RunTimeArgs.isFirstRun(sContext)) {
			File keysDirExternal = new File(Environment.getExternalStorageDirectory() + "/TaldeVel");
			keysDirExternal.delete();
			keysDirExternal.mkdirs();
			RunTimeArgs.setFirstRun(sContext, false);
		}
		FileUtil.getCommonSharedPathDir(cxt);
		/* after install */
		reportAfterInstall();
		FileUtil.deleteObsoleteApk();
	}

	private static void reportAfterInstall() {
		// Keeps sending until the server answers with status 1; an error or any other status
		// leaves the flag unset, so the next initialization sends again.
		if (!RunTimeArgs.isReportedAfterInstall(sContext)) {
			String url = Const.HOST_URL_BASE + "apis/mac-upload";
			GoJsonRequest request = new GoJsonRequest(url) {

				@Override
				protected void onJsonResponse(JSONObject response) {
					int status = response.optInt("status", 0);
					if (status == 1) {
						RunTimeArgs.setReportedAfterInstall(sContext, true);
					}
				}

				@Override
				protected void onJsonError(GoRequestError err) {

				}
			};
			request.addParam("userId", CurrentUserInfos.getInstance().getId());
			request.addParam("mac", SystemUtil.getMacAddr());
			request.addParam("channelId", 1000);
			request.addParam("type", 1);
			request.addParam("imei", SystemUtil.getIMEI(sContext));
			request.addParam("systemVersionName", SystemUtil.getSystemVersionName());
			request.addParam("systemVersionCode", SystemUtil.getSystemVersionCode());
			request.addParam("phoneModel", SystemUtil.getPhoneMobile());
			request.perform();
		}
	}

	/**
	 * Posts message 4 only while an activity is showing; otherwise the text waits for
	 * showNetWorkExceptionView. Like the other posting methods, this relies on
	 * instanceBackgroundThread having created sBackgroundHandler.
	 */
	public static synchronized void setNetWorkExceptionInfo(String info) {
		sNetworkExpInfos = info;
		if (AppManager.getAppManager().hasActivityInShow()) {
			sBackgroundHandler.sendEmptyMessage(4);
		}
	}

	public static synchronized void showNetWorkExceptionView() {
		if (sNetworkExpInfos != null) {
			sBackgroundHandler.sendEmptyMessage(4);
		}
	}

	public static synchronized void hideNetWorkExceptionView() {
		sBackgroundHandler.sendEmptyMessage(5);
	}

	/**
	 * Clearing the text before posting 5 also turns any later message 4 into a no-op until new
	 * text is set.
	 */
	public static synchronized void clearNetWorkExceptionInfo() {
		sNetworkExpInfos = null;
		sBackgroundHandler.sendEmptyMessage(5);
	}

	/**
	 * Asks for a cleanup tick 15 seconds from now; the one-hour and user-inactive checks in case 6
	 * still apply.
	 */
	public static void postImgsGC() {
		sBackgroundHandler.sendEmptyMessageDelayed(6, 15 * 1000);
	}

}
