/*
 * Runs calls that come from web-page JavaScript one at a time on a background HandlerThread. Each
 * call invokes, by reflection, the public WGJsCallImpl method of the same name, passing the task
 * id and the argument list. execCall drops a repeat of the same function within 1200 ms; otherwise
 * it appends a RunnerTask and invokes taldevel.goOnCall in the page. The queue posts its head task
 * only while no task is running. Each task ends through onFinish, onFailed or onTimeout, which
 * send a status-prefixed list to the JS callback, remove the task and start the next one. A
 * background job forces a timeout of at most 5000 ms, and a timeout replaces the handler thread.
 */
package net.taldevel.gowebview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;

import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.bgworker.RunTask;

public class WGJsCallRunner {
	public static final String TAG = "WGJsCallRunner";
	private Context mContext = null;
	private GoBrowser mBrowser = null;
	private WGJsTaskQueue mTaskQueue = new WGJsTaskQueue();
	private WGJsCallImpl mImpl = null;
	private Class<?> mImplClass = null;
	/**
	 * Lazily filled map from JS function name to the resolved WGJsCallImpl method, so getMethod
	 * runs once per name.
	 */
	private HashMap<String,Method> mMethodCache = new HashMap<String,Method>();
	private HandlerThread mHandlerThread = null;
	private Handler mRunHandler = null;
	private String mLastCallFunc = null;
	private long mLastCallTime = -1;
	private IBgWorker mBgWorker = null;
	
	public static final String JS_CALL_FLAG = "taldevel-jscall";
	public static final String JS_CALL_FUNC = "func";
	public static final String JS_CALL_TIMEOUT = "timeout";
	public static final String JS_CALL_CB = "callback";

	public static final String CALL_RLT_OK = "ok";
	public static final String CALL_RLT_FAILED = "failed";
	public static final String CALL_RLT_TIMEOUT = "timeout";
	public static final String CALL_RLT_NOT_FOUND = "notfound";
	
	public WGJsCallRunner(Context cxt,GoBrowser browser){
		mContext = cxt;
		mBrowser = browser;
		mImpl = new WGJsCallImpl(cxt, browser, this);
		try {
			// If this lookup fails, the class stays null and RunnerTask.run retries it before
			// invoking.
			mImplClass = Class.forName(WGJsCallImpl.class.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			mImplClass = null;
		}
		//以不阻塞的方式去调用
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mRunHandler = new Handler(mHandlerThread.getLooper());
		try {
			// Schedules every task's timeout job in run(); if the lookup throws, the field stays
			// null.
			mBgWorker = (IBgWorker)GoWebViewImpl.getModule("BgWorker");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public AlertDialog returenDialog(){
		return mImpl.dialog;
	}
	public void execCall(String funcName, long timeout,String callback,LinkedList<JsCallArg> args){
		// Throttle: "foo" accepted at t=1000; "foo" again at 2100 gives 1100 < 1200, so it is
		// dropped. A dropped call does not move mLastCallTime, so "foo" at 2300 (1300 ms) is
		// accepted. A different name is never throttled.
		if(funcName.equals(mLastCallFunc) && (SystemClock.elapsedRealtime() - mLastCallTime) < 1200){
			Debuger.logW(TAG, "WGJsCallRunner call funcName="+funcName+" too frequently , ignore it!");
		} else{
			mTaskQueue.addTask(new RunnerTask(funcName,callback,timeout,args));
			// Pokes the page with no arguments after the task is queued.
			mBrowser.callJSInWebView("taldevel.goOnCall", null);
			mLastCallFunc = funcName;
			mLastCallTime = SystemClock.elapsedRealtime();
		}
	}
	
	public WGJsCallImpl getJsCallImpl(){
		return mImpl;
	}
	
	private Method findInCache(String name){
		Method rlt = null;
		for(String mn : mMethodCache.keySet()){
			if(mn.equals(name)){
				rlt = mMethodCache.get(mn);
				break;
			}
		}
		return rlt;
	}
	
	/**
	 * The target must be public and take (String taskId, LinkedList args). Any lookup or invoke
	 * exception fails the task with no extra values. The return value is always null.
	 */
	private String findMethodAndInvokeInRunner(RunnerTask runner,Class<?> cls,String name,LinkedList<JsCallArg> args){
		String rlt = null;
		try {
			//先从缓存中找
			Method m = findInCache(name);
			if(m == null){
				m = cls.getMethod(name, new Class[]{String.class,LinkedList.class});
				mMethodCache.put(name, m);
			} 
			// The method gets the task id so it can report back through onTaskFinish, onTaskFailed
			// or onTaskTimeout with that id.
			m.invoke(mImpl, new Object[]{runner.getTaskId(),args});
		} catch (Exception e) {
			e.printStackTrace();
			Debuger.logW(TAG, "function "+name+" not found!");
			runner.onFailed(null);
			rlt = null;
		}
		return rlt;
	}

	/**
	 * Ids that are unknown or already removed from the queue are ignored, so late reports after
	 * completion do nothing.
	 */
	public void onTaskTimeout(String id,LinkedList<String> rlt){
		RunnerTask task = mTaskQueue.findTaskById(id);
		if(task != null){
			task.onTimeout(rlt);
		}
	}
	
	public void onTaskFailed(String id,LinkedList<String> rlt){
		RunnerTask task = mTaskQueue.findTaskById(id);
		if(task != null){
			task.onFailed(rlt);
		}
	}
	
	public void onTaskFinish(String id,LinkedList<String> rlt){
		RunnerTask task = mTaskQueue.findTaskById(id);
		if(task != null){
			task.onFinish(rlt);
		}
	}
	
	void onDistory(){
		mHandlerThread.getLooper().quit();
		mImpl.onDistory();
	}
	
	//Runner的执行是串行的，一定不能并行去执行
	class WGJsTaskQueue{
		private LinkedList<RunnerTask> mTasks = new LinkedList<RunnerTask>();
		private volatile boolean mTaskRunning = false;
		public void addTask(RunnerTask task){
			synchronized (mTasks ) {
				mTasks.addLast(task);
			}
			tiggerRun();
		}
		
		/**
		 * Peeks without removing, so the running task stays at the head until a completion
		 * callback removes it.
		 */
		public synchronized RunnerTask takeTask(){
			RunnerTask task = null;
			synchronized (mTasks) {
				if(mTasks.size() > 0){
					task = mTasks.getFirst();
				}
			}
			return task;
		}
		
		public void setTaskRunning(boolean f){
			mTaskRunning = f;
			tiggerRun();
		}
		
		/**
		 * The running flag ensures only one task is posted at a time; each completion path clears
		 * it and calls this again.
		 */
		private synchronized void tiggerRun(){
			if(mTaskRunning == false){
				final RunnerTask theTask = mTaskQueue.takeTask();
				if(theTask != null){
					mTaskRunning = true;
					mRunHandler.post(theTask);
				}
			}
		}
		
		public void removeTask(RunnerTask task){
			synchronized (mTasks) {
				mTasks.remove(task);
			}
		}
		
		public void removeTask(String id){
			RunnerTask task = findTaskById(id);
			if(task != null){
				removeTask(task);
			}
		}
		
		public void onTaskFinish(RunnerTask task){
			removeTask(task);
			mTaskRunning = false;
			tiggerRun();
		}
		
		public void onTaskFailed(RunnerTask task){
			removeTask(task);
			mTaskRunning = false;
			tiggerRun();
		}
		
		/**
		 * quit() does not stop a method already executing on the old thread. A fresh thread and
		 * handler are created so the next task is not stuck behind it.
		 */
		public void onTaskTimeout(RunnerTask task){
			removeTask(task);
			mHandlerThread.getLooper().quit();
			mHandlerThread = new HandlerThread(TAG);
			mHandlerThread.start();
			mRunHandler = new Handler(mHandlerThread.getLooper());
			mTaskRunning = false;
			tiggerRun();
		}

		public RunnerTask findTaskById(String id){
			RunnerTask theTask = null;
			synchronized (mTasks) {
				for(RunnerTask task : mTasks){
					if(task.getTaskId().equals(id)){
						theTask = task;
						break;
					}
				}
			}
			return theTask;
		}
	}
	
	class RunnerTask implements Runnable{
		public String mFuncName = null;
		public String mCallback = null;
		public long mTimeout = 5000;
		public LinkedList<JsCallArg> mArgs = null;
		public LinkedList<String> mResult = new LinkedList<String>();
		public long mStartTime = 0;
		public volatile boolean mDone = false;
		public final String ID = System.currentTimeMillis()+"-"+SystemClock.uptimeMillis();
		
		RunnerTask(String name,String callback,long time,LinkedList<JsCallArg> args){
			mFuncName = name;
			mCallback = callback;
			mTimeout = time;
			mArgs = args;
		}
		
		public String getTaskId(){
			return ID;
		}
		
		/**
		 * Checks mDone twice, the second time under the lock, so only the first outcome to arrive
		 * reaches the callback. Example: rlt ["a"] sends ["timeout","a"].
		 */
		public void onTimeout(LinkedList<String> rlt){
			if(mDone){
				return;
			}
			synchronized (mResult) {
				if(mDone){
					return;
				}
				mResult.clear();
				mResult.add(CALL_RLT_TIMEOUT);
				if(rlt != null){
					mResult.addAll(rlt);
				}
				mBrowser.callJSInWebView(mCallback, mResult);
				mDone = true;
			}
			mTaskQueue.onTaskTimeout(this);
		}
		
		public void onFailed(LinkedList<String> rlt){
			if(mDone){
				return;
			}
			synchronized (mResult) {
				if(mDone){
					return;
				}
				mResult.clear();
				mResult.add(CALL_RLT_FAILED);
				if(rlt != null){
					mResult.addAll(rlt);
				}
				mBrowser.callJSInWebView(mCallback, mResult);
				mDone = true;
			}
			mTaskQueue.onTaskFailed(this);
		}
		
		public void onFinish(LinkedList<String> rlt){
			if(mDone){
				return;
			}
			synchronized (mResult) {
				if(mDone){
					return;
				}
				mResult.clear();
				mResult.add(CALL_RLT_OK);
				if(rlt != null){
					mResult.addAll(rlt);
				}
				mBrowser.callJSInWebView(mCallback, mResult);
				mDone = true;
			}
			mTaskQueue.onTaskFinish(this);
		}
		
		@Override
		public void run() {
			// Clamp: 0 or -1 becomes 5000, 8000 becomes 5000, and 3000 stays 3000.
			if(mTimeout <= 0){//JS未设置timeout或timeout太长时，使用5000毫秒
				mTimeout = 5000;
			}
			if(mTimeout >= 5000){
				mTimeout = 5000;
			}
			mStartTime = SystemClock.elapsedRealtime();
			mBgWorker.postTaskDelay(new RunTask(){

				@Override
				public void run() {
					//到时仍在队列中则按超时处理
					final RunnerTask task = mTaskQueue.findTaskById(ID);
					if(task != null){
						task.onTimeout(null);
					}
				}
			}, mTimeout);
			try {
				if(mImplClass == null){
					mImplClass = Class.forName(WGJsCallImpl.class.getName());
				}
				findMethodAndInvokeInRunner(this, mImplClass, mFuncName, mArgs);
			} catch (Exception e) {
				e.printStackTrace();
				onFailed(null);
				Debuger.logE(TAG, "js call "+mFuncName+" failed!");
			}
			// Reports ok with no extra values once the invoked method returns, unless a failure or
			// a report made during the invocation already set mDone.
			onFinish(null);
		}
	}
}
