/*
 * Runs a background thread that keeps two services, Daemon and Monitor, started. Each pass asks
 * ActivityManager which services are running, starts whichever of the two is missing, then sleeps
 * for mSleepTime ms. Once both are seen running, the thread ends, and in KILL_PROCESS mode also
 * kills its own process. With RUN_AS_DAEMON it instead keeps looping at background priority. The
 * static work methods build a watchdog, and setDisableTmp stops all checking and starting for
 * every instance while it is set.
 */
package net.calviza.taldevel.background;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import net.calviza.taldevel.utils.Debuger;

public class WatchDog extends BaseThread {
	
	/**
	 * Values for the way argument, deciding how run() behaves once both services are up.
	 */
	public static final int NORMAL_EXIT = 0;
	public static final int KILL_PROCESS = 1;
	public static final int RUN_AS_DAEMON = 2;
	
	/**
	 * Results of checkDemonsRunning; ALL_RUNNING means both service classes were found.
	 */
	private static final int NONE_RUNNING = 0;
	private static final int DAEMON_RUNNING = 1;
	private static final int MONITOR_RUNNING = 2;
	private static final int ALL_RUNNING = 3;
	
	private static final String TAG = "WatchDog";
	private static Object sLock = new Object();
	/**
	 * Shared by all instances and re-read before each startService, so setting it mid-pass still
	 * prevents the starts that follow.
	 */
	private static volatile boolean sDisableTmp = false;
	
	private long mSleepTime = 10000;
	private Context mContext = null;
	private int mExitWay = NORMAL_EXIT;
	
	/**
	 * The thread is started inside the constructor, so creating the object is enough to begin
	 * watching.
	 */
	public WatchDog(Context cxt,int way,long sleepTime){
		mContext = cxt;
		mExitWay = way;
		mSleepTime = sleepTime;
		setName(TAG);
		start();
	}
	
	/**
	 * Uses NORMAL_EXIT and a 6000 ms pause; the 10000 ms field default is always overwritten by
	 * the constructor.
	 */
	public static void work(Context cxt){
		work(cxt,NORMAL_EXIT,6000);
	}
	
	public static void work(Context cxt,int way){
		work(cxt,way,6000);
	}
	public static void setDisableTmp(boolean able){
		sDisableTmp = able;
	}
	
	public static void work(Context cxt,int way,long sleepTime){
		new WatchDog(cxt,way,sleepTime);
	}
	
	@Override
	public void run() {
		for (;;){
			if (!sDisableTmp){
				int result = checkDemonsRunning();
				// The flag is read again after the service query because it may have changed
				// during that call.
				if (!sDisableTmp)
				{
					if (RUN_AS_DAEMON == mExitWay) {
						// In daemon mode the priority is lowered on every pass; repeating the call
						// leaves it at the same level.
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					}
					switch (result) {
	                case NONE_RUNNING:
	                	if (!sDisableTmp){
	                		mContext.startService(new Intent(mContext, Daemon.class));
		                	mContext.startService(new Intent(mContext, Monitor.class));
		                	Debuger.logD(TAG, "start demon and Monitor");
	                	}
	                	break;
	                case DAEMON_RUNNING:
	                	if (!sDisableTmp){
	                		mContext.startService(new Intent(mContext, Monitor.class));
	                		Debuger.logD(TAG, "start Monitor");
	                	}
	                	break;
	                case MONITOR_RUNNING:
	                	if (!sDisableTmp){
		                	mContext.startService(new Intent(mContext, Daemon.class));
		                	Debuger.logD(TAG, "start demon");
	                	}
	                	break;
	                }
					
					// Both services up: only here does the loop end, and only outside
					// RUN_AS_DAEMON mode.
					if (result == ALL_RUNNING){
						if (RUN_AS_DAEMON != mExitWay) {
		                	if (KILL_PROCESS == mExitWay){
		                		Debuger.logD(TAG, "kill process and exit");
		                		android.os.Process.killProcess(android.os.Process.myPid());
		                	}else{
		                		Debuger.logD(TAG, "exit");
		                	}
		                    return;
		                }else{
		                	Debuger.logD(TAG, "go on");
		                }
					}
				
					try {
						Thread.sleep(mSleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	 /**
	  * Scans at most 120 running services and folds the two matches into one state. Finding Daemon
	  * gives DAEMON_RUNNING, and a later Monitor match turns it into ALL_RUNNING and stops the
	  * scan; the reverse order works the same way. Class names are compared ignoring case. If
	  * neither appears among the returned entries, the result stays NONE_RUNNING.
	  */
	 private int checkDemonsRunning() {
		 int result = NONE_RUNNING;
	     ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	     List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(120);
	     Iterator<ActivityManager.RunningServiceInfo> l = services.iterator();
	     while (l.hasNext()) {
	    	 ActivityManager.RunningServiceInfo si = l.next();
	    	 String className = si.service.getClassName();
	    	 if (className.equalsIgnoreCase(Daemon.class.getName())) {
	    		 if (result != MONITOR_RUNNING){
	    			 result = DAEMON_RUNNING;
	    		 }else{
	    			 result = ALL_RUNNING;
	    			 break;
	    		 }
	    	 } else if (className.equalsIgnoreCase(Monitor.class.getName())) {
	    		 if (result != DAEMON_RUNNING){
	    			 result = MONITOR_RUNNING;
	    		 }else{
	    			 result = ALL_RUNNING;
	    			 break;
	    		 }
	    	 }
	     }
		 return result;
	 }
}
