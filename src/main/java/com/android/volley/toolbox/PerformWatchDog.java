/*
 * Runs one background thread that watches in-flight Volley requests and reports those that overrun
 * their timeout. addRequest stamps each request with the calling thread and the elapsed-realtime
 * clock, stores a soft reference in the shared list and wakes the watcher. removeRequest drops it
 * again, along with any references already cleared. The loop waits on the instance monitor while
 * the list is empty; otherwise it scans the list, interrupts the recorded thread of each expired
 * request and posts a VolleyError through the delivery. The static helpers do nothing until
 * getInstance has created the instance, which also starts the thread.
 */
package com.android.volley.toolbox;

import android.os.SystemClock;

import com.android.volley.Request;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import net.calviza.core.base.Debuger;

public class PerformWatchDog extends Thread{
	private ResponseDelivery mDelivery;
	/**
	 * Guarded by its own monitor; soft references let the collector reclaim requests nobody else
	 * holds, and both scans discard cleared entries.
	 */
	private ArrayList<SoftReference<Request<?>>> mRequestListRefs = new ArrayList<SoftReference<Request<?>>>();
	private volatile boolean mWaiting = false;
	static private PerformWatchDog sInstance = null;

	private PerformWatchDog(ResponseDelivery delivery) {
		this.mDelivery = delivery;
		start();
	}

	/**
	 * Only the first call's delivery is kept; later arguments are ignored once the instance
	 * exists.
	 */
	public static synchronized PerformWatchDog getInstance(ResponseDelivery delivery) {
		if(sInstance == null) {
			sInstance = new PerformWatchDog(delivery);
		}
		return sInstance;
	}

	public static void addRequest(Request<?> request) {
		if(sInstance != null) {
			sInstance.addRequestImpl(request);
		}
	}

	public static void removeRequest(Request<?> request) {
		if(sInstance != null) {
			sInstance.removeRequestImpl(request);
		}
	}

	private void addRequestImpl(Request<?> request) {
		if(request != null) {
			synchronized (mRequestListRefs) {
				request.setPerformThread(Thread.currentThread());
				request.setPerformTime(SystemClock.elapsedRealtime());
				mRequestListRefs.add(new SoftReference<Request<?>>(request));
				synchronized(this) {
					this.notify();
				}
			}
		}
	}

	private void removeRequestImpl(Request<?> request) {
		if(request != null) {
			synchronized (mRequestListRefs) {
				ArrayList<SoftReference<Request<?>>> dels = new ArrayList<SoftReference<Request<?>>>();
				for(SoftReference<Request<?>> ref : mRequestListRefs) {
					Request<?> r = ref.get();

					if( r == request || r == null ) {
						dels.add(ref);
					}
				}
				for(SoftReference<Request<?>> ref : dels) {
					mRequestListRefs.remove(ref);
				}
			}
		}
	}

	private void justWait() {
		mWaiting = true;
		try {
			synchronized (this) {
				this.wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				if(mRequestListRefs.isEmpty()) {
					justWait();
				}
			}
			mWaiting = false;
			synchronized (mRequestListRefs) {
				ArrayList<SoftReference<Request<?>>> dels = new ArrayList<SoftReference<Request<?>>>();
				for(SoftReference<Request<?>> ref : mRequestListRefs) {
					Request<?> r = ref.get();
					if(r == null) {
						dels.add(ref);
						continue;
					}

					// Example: performed at 10000 ms with a 2500 ms timeout, the request expires
					// on the first pass at or after 12500.
					if(SystemClock.elapsedRealtime() - r.getPerformTime() >= r.getTimeoutMs()) {
						r.getPerformThread().interrupt();
						Debuger.logD("govolley", "timeout by PerformWatchDog");
						VolleyError volleyError = new VolleyError(new Exception("timeout by PerformWatchDog"));
						volleyError.setNetworkTimeMs(r.getTimeoutMs());
						mDelivery.postError(r, volleyError);
						dels.add(ref);
					}
				}
				for(SoftReference<Request<?>> ref : dels) {
					mRequestListRefs.remove(ref);
				}
			}
		}
	}
}
