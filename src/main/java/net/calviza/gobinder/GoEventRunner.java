/*
 * Thread that moves events from GoEventQueue to GoDispatchQueue and, when that queue is empty,
 * asks native handleEvent to fill fresh events. Native events are broadcast to other processes and
 * also dispatched locally. A TYPE_WAKE event sends the thread back to the outer loop, where it
 * rechecks mWorkRun and drains the Java queue. The thread owns a GoEventDispatcher and replaces it
 * when its health check fails.
 */
package net.calviza.gobinder;

import net.calviza.core.gobinder.GoEvent;

public class GoEventRunner extends Thread {

	private volatile boolean mWorkRun = true;
	private boolean mIsRunning = false;
	private GoBinder mGoBinder = null;
	private GoEventDispatcher mDispatcher = null;

	GoEventRunner(GoBinder bus) {
		this.mGoBinder = bus;
		this.mDispatcher = new GoEventDispatcher(bus);
		start();
	}

	public boolean isRunningOkey() {
		if (mIsRunning && this.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	public void destory() {
		mWorkRun = false;
		// After setting the flag and interrupting, it posts a wake event so that run gets back to
		// the mWorkRun check.
		interrupt();
		wakeUp();
	}

	public void wakeUp() {
		GoEvent e = new GoEvent();
		e.priority = 0;
		e.what = GoEventConst.TYPE_WAKE;
		sendEvent(e);
	}

	private void checkDispatcher() {
		if (mDispatcher == null) {
			mDispatcher = new GoEventDispatcher(mGoBinder);
		}
		if (!mDispatcher.isRunnigOkey()) {
			mDispatcher.destory();
			mDispatcher = new GoEventDispatcher(mGoBinder);
		}
	}

	private void preformDispatch(GoEvent event) {
		mGoBinder.mDispatchQueue.enqueue(event);
		// Checking after each handoff replaces a stuck or dead dispatcher even while native events
		// keep arriving in the inner loop.
		checkDispatcher();
	}

	@Override
	public void run() {
		mIsRunning = true;
		this.setName("GoEventRunner");
		nativeInit();
		GoEvent event;
		work: while (mWorkRun) {
			checkDispatcher();
			/**
			 * It will block here .
			 */
			while (true) {
				event = mGoBinder.mEventQueue.dequeueEvent();
				if (event == null) {
					// Keep taking native events until a wake event arrives
					while (true) {
						event = new GoEvent();
						if (mGoBinder.mDispatchQueue.size() > 0) {
							handleEvent(event, 1500);
						} else {
							handleEvent(event, 0);
						}
						if (GoEventConst.TYPE_WAKE.equals(event.what)) {
							continue work;
						}
						/**
						 * Broadcast to other process
						 */
						mGoBinder.broadcastPostEvent(event);
						/**
						 * Put to dispatcher
						 */
						preformDispatch(event);
					}
				} else {
					/**
					 * Put to dispatcher
					 */
					preformDispatch(event);
				}
			}
		}
		mIsRunning = false;
	}

	private native int nativeInit();
	private native int nativeQuit();
	private native int handleEvent(Object event, long timeoutMillis);
	private native int sendEvent(Object event);
}
