/*
 * Blocking handoff between the runner thread, which enqueues events, and the dispatcher thread,
 * which dequeues them. Events are linked through their own _prev and _next fields.
 */
package net.calviza.gobinder;

import net.calviza.core.gobinder.GoEvent;

/**
 * Data Structure : double linked list
 */
public class GoDispatchQueue {
	private GoBinder mBus = null;
	private GoEvent mHead = null;
	private GoEvent mTail = null;
	private int mTotal = 0;
	private Object mLock = new Object();

	GoDispatchQueue(GoBinder bus) {
		this.mBus = bus;
	}

	void enqueue(GoEvent event) {
		synchronized(mLock) {
			if (event != null) {
				event._next = null;
				event._prev = null;
				if (mHead == null || mTail == null || mTotal == 0) {
					/**
					 * Empty queue
					 */
					this.mHead = event;
					this.mTail = event;
					this.mTotal = 1;
					mLock.notify();
				} else {
					/**
					 * Put it at the head of queue
					 */
					event._next = mHead;
					this.mHead._prev = event;
					this.mHead = event;
					this.mTotal += 1;
					mLock.notify();
				}
			}
		}
	}

	/**
	 * New events go in at the head and leave from the tail, so the order is first in, first out.
	 */
	GoEvent dequeue() {
		GoEvent event = null;
		synchronized(mLock) {
			if (mHead == null || mTail == null || mTotal == 0) {
				this.mHead = null;
				this.mTail = null;
				this.mTotal = 0;
				try {
					// Waits for an enqueue's notify; the method can still return null, for example
					// after an interrupt, and GoEventDispatcher.run handles that by calling again.
					mLock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (mHead != null && mTail != null && mTotal != 0) {
				event = mTail;
				if (mTail._prev == null) {
					this.mHead = null;
					this.mTail = null;
					this.mTotal = 0;
				} else {
					mTail = mTail._prev;
					mTail._next = null;
					mTotal -= 1;
				}
			}
			return event;
		}
	}

	synchronized int size() {
		int n = 0;
		n = mTotal;
		return n;
	}
}
