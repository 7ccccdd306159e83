/*
 * Queues calls requested by page js and runs them one at a time on a HandlerThread. execCall drops
 * a repeat of the same function made too soon, enqueues a RunnerTask and notifies the page. The
 * queue posts the head task only when no task is running. Each task arms a timeout on the
 * BackgroundWorker handler, then invokes the WGJsCallImpl method whose name matches, passing the
 * task id and the argument list. The first of timeout, failure or finish for a task sends the
 * result list to the js callback, removes the task and lets the next one start; a timeout also
 * replaces the worker thread.
 */
package net.calviza.taldevel.webview;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.utils.Debuger;

/**
 * Runs calls made by js in the web page, one at a time on a worker thread,
 * and reports the result ("ok", "failed" or "timeout") to the js callback.
 * 
 * js url form: taldevel-jscall:func=name&timeout=ms&callback=jsfunc
 * &type=value&type=value...
 */
public class WGJsCallRunner {
	public static final String TAG = "WGJsCallRunner";

	public static final String JS_CALL_FLAG = "taldevel-jscall";
	public static final String JS_CALL_TIMEOUT = "timeout";
	public static final String JS_CALL_FUNC = "func";
	public static final String JS_CALL_CB = "callback";

	public static final String CALL_RLT_OK = "ok";
	public static final String CALL_RLT_TIMEOUT = "timeout";
	public static final String CALL_RLT_FAILED = "failed";
	public static final String CALL_RLT_NOT_FOUND = "notfound";

	/**
	 * One typed argument. The type is matched without regard to case against String, int, long or
	 * boolean, and any other type falls back to String.
	 */
	static class JsCallArg {
		public String mType = null;
		public String mValue = null;

		JsCallArg(String type, String value) {
			mType = type;
			mValue = value;
		}

		public Class<?> getType() {
			if (mType.equalsIgnoreCase("String")) {
				return String.class;
			} else if (mType.equalsIgnoreCase("int")) {
				return int.class;
			} else if (mType.equalsIgnoreCase("long")) {
				return long.class;
			} else if (mType.equalsIgnoreCase("boolean")) {
				return boolean.class;
			} else {
				return String.class;
			}
		}

		/**
		 * An empty value reaches this point as "#" from the URL parser, and the int and long
		 * branches reject it with NumberFormatException.
		 */
		public Object getValue() {
			if (mType.equalsIgnoreCase("String")) {
				return mValue;
			} else if (mType.equalsIgnoreCase("int")) {
				return Integer.valueOf(mValue);
			} else if (mType.equalsIgnoreCase("long")) {
				return Long.valueOf(mValue);
			} else if (mType.equalsIgnoreCase("boolean")) {
				return Boolean.valueOf(mValue);
			} else {
				return mValue;
			}
		}

		public String toString() {
			return mValue + "<" + mType + ">";
		}
	}

	class RunnerTask implements Runnable {
		public String mFuncName = null;
		public String mCallback = null;

		/**
		 * Default only; run clamps the stored value.
		 */
		public long mTimeout = 5000;

		public LinkedList<JsCallArg> mArgs = null;

		public LinkedList<String> mResult = new LinkedList<String>();

		public long mStartTime = 0;
		/**
		 * Volatile and rechecked under the mResult lock, so only the first of onTimeout, onFailed
		 * and onFinish sends a result and notifies the queue.
		 */
		public volatile boolean mDone = false;

		public final String ID = System.currentTimeMillis() + "-"
				+ SystemClock.uptimeMillis();

		RunnerTask(String name, String callback, long time,
				LinkedList<JsCallArg> args) {
			mFuncName = name;
			mCallback = callback;
			mTimeout = time;
			mArgs = args;
		}

		public String getTaskId() {
			return ID;
		}

		/**
		 * The callback gets "timeout" followed by any extra result strings, and the queue then
		 * restarts the worker thread.
		 */
		public void onTimeout(LinkedList<String> rlt) {
			if (!mDone) {
				synchronized (mResult) {
					if (mDone)
						return;
					mResult.clear();
					mResult.add(CALL_RLT_TIMEOUT);
					if (rlt != null) {
						mResult.addAll(rlt);
					}
					mBrowser.callJSInWebView(mCallback, mResult);
					mDone = true;
				}
				mTaskQueue.onTaskTimeout(this);
			}
		}

		public void onFailed(LinkedList<String> rlt) {
			if (!mDone) {
				synchronized (mResult) {
					if (mDone)
						return;
					mResult.clear();
					mResult.add(CALL_RLT_FAILED);
					if (rlt != null) {
						mResult.addAll(rlt);
					}
					mBrowser.callJSInWebView(mCallback, mResult);
					mDone = true;
				}
				mTaskQueue.onTaskFailed(this);
			}
		}

		public void onFinish(LinkedList<String> rlt) {
			if (!mDone) {
				synchronized (mResult) {
					if (mDone)
						return;
					mResult.clear();
					mResult.add(CALL_RLT_OK);
					if (rlt != null) {
						mResult.addAll(rlt);
					}
					mBrowser.callJSInWebView(mCallback, mResult);
					mDone = true;
				}
				mTaskQueue.onTaskFinish(this);
			}
		}

		@Override
		public void run() {
			// Zero, negative and values of 5000 or more all become 5000. Example: the parser's "#"
			// gives 0, which becomes 5000, while 3000 stays 3000.
			if (mTimeout <= 0)
				mTimeout = 5000;
			if (mTimeout >= 5000) {
				mTimeout = 5000;
			}

			mStartTime = SystemClock.elapsedRealtime();
			// The timeout looks the task up by id, so it does nothing once the task has been
			// removed.
			BackgroundWorker.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					RunnerTask task = mTaskQueue.findTaskById(ID);
					if (task != null)
						task.onTimeout(null);
				}
			}, mTimeout);

			try {
				if (mImplClass == null)
					mImplClass = Class.forName(WGJsCallImpl.class.getName());

				findMethodAndInvokeInRunner(this, mImplClass, mFuncName, mArgs);
			} catch (Exception e) {
				e.printStackTrace();
				// If this fails, the onFinish below finds mDone set and does nothing.
				this.onFailed(null);
				Debuger.logE(TAG, "js call " + mFuncName + " failed!");
			}
			// Once the invoked method returns, the task closes with "ok" unless a report has
			// already closed it.
			this.onFinish(null);
		}

	}

	class WGJsTaskQueue {
		private LinkedList<RunnerTask> mTasks = new LinkedList<RunnerTask>();
		private volatile boolean mTaskRunning = false;

		public void addTask(RunnerTask task) {
			synchronized (mTasks) {
				mTasks.addLast(task);
			}
			tiggerRun();
		}

		/**
		 * Peeks at the head without removing it; a task leaves the list only through removeTask,
		 * so the head stays put while it runs.
		 */
		public synchronized RunnerTask takeTask() {
			synchronized (mTasks) {
				return mTasks.size() > 0 ? mTasks.getFirst() : null;
			}
		}

		public void setTaskRunning(boolean running) {
			mTaskRunning = running;
			tiggerRun();
		}

		/**
		 * Posts the head task only when nothing is marked running, which keeps execution to one
		 * task at a time.
		 */
		private synchronized void tiggerRun() {
			if (!mTaskRunning) {
				RunnerTask theTask = mTaskQueue.takeTask();
				if (theTask != null) {
					mTaskRunning = true;
					mRunHandler.post(theTask);
				}
			}
		}

		public void removeTask(RunnerTask task) {
			synchronized (mTasks) {
				mTasks.remove(task);
			}
		}

		public void removeTask(String id) {
			RunnerTask task = findTaskById(id);
			if (task != null) {
				removeTask(task);
			}
		}

		public void onTaskFinish(RunnerTask task) {
			removeTask(task);
			mTaskRunning = false;
			tiggerRun();
		}

		public void onTaskFailed(RunnerTask task) {
			removeTask(task);
			mTaskRunning = false;
			tiggerRun();
		}

		/**
		 * The timed-out call may still be occupying the old thread, so a fresh thread and handler
		 * let the next task run anyway.
		 */
		public void onTaskTimeout(RunnerTask task) {
			removeTask(task);
			mHandlerThread.getLooper().quit();
			mHandlerThread = new HandlerThread(TAG);
			mHandlerThread.start();
			mRunHandler = new Handler(mHandlerThread.getLooper());
			mTaskRunning = false;
			tiggerRun();
		}

		public RunnerTask findTaskById(String id) {
			synchronized (mTasks) {
				RunnerTask theTask = null;
				for (RunnerTask task : mTasks) {
					if (task.getTaskId().equals(id)) {
						theTask = task;
						break;
					}
				}
				return theTask;
			}
		}
	}

	private Context mContext = null;
	private GoBrowser mBrowser = null;
	private WGJsTaskQueue mTaskQueue = new WGJsTaskQueue();

	private WGJsCallImpl mImpl = null;
	private Class<?> mImplClass = null;

	/**
	 * Keyed by function name only, which matches because every call looks up the same (String,
	 * LinkedList) signature.
	 */
	private HashMap<String, Method> mMethodCache = new HashMap<String, Method>();

	private HandlerThread mHandlerThread = null;
	private Handler mRunHandler = null;

	private String mLastCallFunc = null;
	private long mLastCallTime = -1;

	/**
	 * Minimum gap between two calls to the same function.
	 */
	static final long mMinCallTime = 1200;// ms

	public WGJsCallRunner(Context cxt, GoBrowser browser) {
		mContext = cxt;
		mBrowser = browser;
		mImpl = new WGJsCallImpl(cxt, browser, this);
		try {
			mImplClass = Class.forName(WGJsCallImpl.class.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mImplClass = null;
		}

		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mRunHandler = new Handler(mHandlerThread.getLooper());
	}

	public void execCall(String funcName, long timeout, String callback,
			LinkedList<JsCallArg> args) {
		// Example: calling share twice within 1200 ms ignores the second call, but a different
		// function in between is accepted and resets the tracked name.
		if (funcName.equals(mLastCallFunc)
				&& (SystemClock.elapsedRealtime() - mLastCallTime < mMinCallTime)) {
			Debuger.logW(TAG, "WGJsCallRunner call funcName=" + funcName
					+ " too frequently , ignore it!");
		} else {
			mTaskQueue.addTask(new RunnerTask(funcName, callback, timeout, args));
			// Tells the page a call was accepted before the call runs.
			mBrowser.callJSInWebView("taldevel.goOnCall", null);
			mLastCallFunc = funcName;
			mLastCallTime = SystemClock.elapsedRealtime();
		}
	}

	public WGJsCallImpl getJsCallImpl() {
		return mImpl;
	}

	private Method findInCache(String name) {
		Set<String> keys = mMethodCache.keySet();
		Method method = null;
		for (String str : keys) {
			if (str.equals(name)) {
				method = mMethodCache.get(str);
				break;
			}
		}

		return method;
	}

	/** invoke a concret method in runner */
	private String findMethodAndInvokeInRunner(RunnerTask runner,
			Class<?> implClass, String fname, LinkedList<JsCallArg> args) {
		String rltValue = null;

		try {
			Method method = findInCache(fname);

			if (method == null) {
				// Only public methods with a String task id and a LinkedList of arguments can be
				// called.
				method = implClass.getMethod(fname, String.class,
						LinkedList.class);
				mMethodCache.put(fname, method);
			}

			// The implementation receives the task id and can report back through onTaskFinish,
			// onTaskFailed or onTaskTimeout with that id.
			method.invoke(mImpl, runner.getTaskId(), args);

		} catch (Exception e) {
			e.printStackTrace();
			Debuger.logW(TAG, "function " + fname + " not found!");
			runner.onFailed(null);
		}

		return rltValue;
	}

	/**
	 * Reports for ids that are no longer queued are ignored.
	 */
	public void onTaskTimeout(String id, LinkedList<String> rlt) {
		RunnerTask task = mTaskQueue.findTaskById(id);
		if (task != null)
			task.onTimeout(rlt);
	}

	public void onTaskFailed(String id, LinkedList<String> rlt) {
		RunnerTask task = mTaskQueue.findTaskById(id);
		if (task != null)
			task.onFailed(rlt);
	}

	public void onTaskFinish(String id, LinkedList<String> rlt) {
		RunnerTask task = mTaskQueue.findTaskById(id);
		if (task != null)
			task.onFinish(rlt);
	}

	/**
	 * Stops the worker thread's looper and lets the implementation release its own resources.
	 */
	void onDistory() {
		mHandlerThread.getLooper().quit();
		mImpl.onDistory();
	}

}
