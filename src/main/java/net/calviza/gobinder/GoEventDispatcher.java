/*
 * Thread that takes events off GoDispatchQueue and hands each one to registered receivers. Before
 * every event it applies staged adds and removes, prunes receivers that were garbage collected and
 * keeps those whose receiveEvent accepts the event. Those receivers are tried from highest
 * priority down until one onGoEvent returns true, which ends delivery. GoEventRunner polls
 * isRunnigOkey and replaces a dispatcher that has stopped or is stuck.
 */
package net.calviza.gobinder;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventReceiver;

public class GoEventDispatcher extends Thread {

	private GoBinder mGoBinder = null;
	private volatile boolean mRunning = false;
	private volatile boolean mDispatching = false;
	private long mLastDispatchTime = 0L;

	private volatile boolean mGoOn = true;

	GoEventDispatcher(GoBinder bus) {
		this.mGoBinder = bus;
		start();
	}

	/**
	 * Returns false once the thread has ended, or when a single dispatch has run past 1500 ms, for
	 * example a receiver still busy 2000 ms after the dispatch began.
	 */
	public boolean isRunnigOkey() {
		if (mRunning && this.isAlive()) {
			if (mDispatching) {
				long now = SystemClock.elapsedRealtime();
				if (now - mLastDispatchTime > 1500) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public void destory() {
		// Only clears the loop flag: the thread still finishes the event it is handling or waiting
		// for, and then leaves its loop.
		mGoOn = false;
	}

	@Override
	public void run() {
		this.setName("GoEventDispatcher");
		mRunning = true;
		GoEvent event;
		while (mGoOn) {
			/**
			 * It will block here .
			 */
			do {
				event = mGoBinder.mDispatchQueue.dequeue();
			} while (event == null);
			mLastDispatchTime = SystemClock.elapsedRealtime();
			mDispatching = true;
			/**
			 * Dispatch event
			 */
			dispatchEvent(event);
			mDispatching = false;
		}
		mRunning = false;
	}

	private boolean execOnEvent(GoEventReceiver receiver, GoEvent event) {
		boolean rlt = false;
		try {
			rlt = receiver.onGoEvent(event);
		} catch (Throwable e) {
			rlt = false;
		}
		return rlt;
	}

	synchronized
	void dispatchEvent(GoEvent event) {
		ArrayList<GoEventReceiver> dsts = new ArrayList<GoEventReceiver>();
		synchronized (mGoBinder.mPendingAdd) {
			for (WeakReference<GoEventReceiver> ref : mGoBinder.mPendingAdd) {
				GoEventReceiver receiver = ref.get();
				if (receiver != null) {
					Debuger.logD("GoBinder-Tester", "add receiver:" + receiver.getClass().getName());
					mGoBinder.mReceivers.add(ref);
				}
			}
			// Adds are merged before removes, so a receiver that is registered and then
			// unregistered between two dispatches ends up absent.
			mGoBinder.mPendingAdd.clear();
		}
		synchronized (mGoBinder.mPendingRemove) {
			for (WeakReference<GoEventReceiver> ref : mGoBinder.mPendingRemove) {
				GoEventReceiver receiver = ref.get();
				// A remove whose receiver has already been collected is dropped; the prune below
				// clears its entry.
				if (receiver != null) {
					ListIterator<WeakReference<GoEventReceiver>> iterator = mGoBinder.mReceivers.listIterator();
					while (iterator.hasNext()) {
						WeakReference<GoEventReceiver> theRef = iterator.next();
						if (receiver == theRef.get()) {
							Debuger.logD("GoBinder-Tester", "remove receiver:" + receiver.getClass().getName());
							iterator.remove();
						}
					}
				}
			}
			mGoBinder.mPendingRemove.clear();
		}
		ListIterator<WeakReference<GoEventReceiver>> iterator = mGoBinder.mReceivers.listIterator();
		while (iterator.hasNext()) {
			WeakReference<GoEventReceiver> ref = iterator.next();
			GoEventReceiver tmp = ref.get();
			if (tmp == null) {
				iterator.remove();
			} else {
				if (tmp.receiveEvent(event)) {
					dsts.add(tmp);
				}
			}
		}
		if (dsts.size() > 0) {
			if (dsts.size() == 1) {
				execOnEvent(dsts.get(0), event);
			} else if (dsts.size() == 2) {
				// With two receivers, a tie goes to the one registered earlier.
				if (dsts.get(0).mPriority >= dsts.get(1).mPriority) {
					if (!execOnEvent(dsts.get(0), event)) {
						execOnEvent(dsts.get(1), event);
					}
				} else {
					if (!execOnEvent(dsts.get(1), event)) {
						execOnEvent(dsts.get(0), event);
					}
				}
			} else {
				// Three or more receivers are insertion-sorted by descending priority into a list
				// built from their own _prev and _next fields. A receiver goes before the first
				// entry whose priority is not above its own, so in a tie the later receiver comes
				// first: priorities A5, B9, C5 give the order B, C, A.
				GoEventReceiver head = dsts.get(0);
				GoEventReceiver tail = head;
				head._next = null;
				head._prev = null;
				for (int i = 1; i < dsts.size(); i++) {
					GoEventReceiver receiver = dsts.get(i);
					GoEventReceiver tmp = head;
					while (tmp != null) {
						if (receiver.mPriority >= tmp.mPriority) {
							receiver._next = tmp;
							if (tmp._prev == null) {
								/**
								 * head
								 */
								receiver._prev = null;
								head = receiver;
							} else {
								/**
								 * center
								 */
								tmp._prev._next = receiver;
								receiver._prev = tmp._prev;
							}
							tmp._prev = receiver;
							/**
							 * Already insert current receiver into receivers queue
							 */
							break;
						}
						tmp = tmp._next;
					}
					/**
					 * Could't find a good place to put current receiver
					 */
					if (tmp == null) {
						tail._next = receiver;
						receiver._prev = tail;
						receiver._next = null;
						tail = receiver;
					}
				}
				for (; head != null; head = head._next) {
					if (execOnEvent(head, event)) {
						break;
					}
				}
			}
		}
	}
}
