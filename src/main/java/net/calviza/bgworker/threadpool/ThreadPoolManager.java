/*
 * Process-wide singleton that owns a cached thread pool for running RunTask objects, a started
 * HandlerThread whose Looper callers can use, and a map of tasks by tag. Tasks always run on the
 * executor, and the map only records tasks that callers store with putMap. Only the two RunTask
 * methods are synchronized; the map methods are not.
 */
package net.calviza.bgworker.threadpool;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.calviza.core.bgworker.RunTask;

public class ThreadPoolManager {

	private  HandlerThread mHandlerThread;
	
	private ExecutorService mExecutorService;

	
	private Map<String, RunTask> mRunTaskMap;
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ThreadPoolManager mRhreadPoolManager = new ThreadPoolManager();
	
	private ThreadPoolManager()
	{
		mHandlerThread=new HandlerThread("pool", 5);
		mExecutorService=Executors.newCachedThreadPool();
		mRunTaskMap= new HashMap<String, RunTask>();
		// Started in the constructor so getLooper can hand out a live looper.
		mHandlerThread.start();
		
	}
	
	public Looper getLooper( ) {
			
			return mHandlerThread.getLooper();
		
	}
	
	public static ThreadPoolManager getInstance() {
	
	return mRhreadPoolManager;
	
}
	
	public synchronized void RunTask(RunTask runTask)
	{
		mExecutorService.execute(runTask);
	}
	
	public synchronized void RunTask(RunTask runTask,String id)
	{
		// Drops any task stored under this id before running. The task being run is not added to
		// the map.
		if(mRunTaskMap.containsKey(id))
		{
			removeValueFromMap(id);
		}
		mExecutorService.execute(runTask);
	}
	
	
	public void putMap(String tag,RunTask task)
	{
		// Keeps the first task stored for a tag; later puts with the same tag are ignored.
		if (getValueFromMap(tag) == null) {
			mRunTaskMap.put(tag, task);
		}
	}
	
	public RunTask getInstanceForMap(String tag)
	{
		RunTask result=null;
				
		result=getValueFromMap(tag);
		
		return result;
	}
	
	public void removeForMap(String tag)
	{
		removeValueFromMap(tag);
	}

	public HandlerThread getmHandlerThread() {
		return mHandlerThread;
	}
	
	public RunTask getValueFromMap(String key)
	{
		RunTask runtask=null;
		runtask=mRunTaskMap.get(key);
		if(runtask==null)
		{

			for(String mapkey:mRunTaskMap.keySet())
			{
				if(key.equals(mapkey))
				{
					runtask=mRunTaskMap.get(mapkey);
					break;
				}
			}
		}
		return runtask;
	}
	
	public void removeValueFromMap(String key)
	{
		RunTask runtask = null;
		runtask = mRunTaskMap.remove(key);
		if (runtask == null) {
			for (String mapkey : mRunTaskMap.keySet()) {
				if (key.equals(mapkey)) {
					runtask = mRunTaskMap.remove(mapkey);
					break;
				}
			}
		}
	}

	
}
