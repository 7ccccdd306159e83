/*
 * Priority queue between event producers and the runner thread, kept as a linked list sorted by
 * ascending priority from head to tail. enqueueEvent stamps each event with a running _id;
 * dequeueEvent takes from the tail, so the highest priority leaves first, and it returns null when
 * the queue is empty.
 */
package net.calviza.gobinder;

import net.calviza.core.gobinder.GoEvent;

/**
 * Data Structure : double linked list
 */
public class GoEventQueue {

	private GoBinder mBus = null;
	private long mIdNow = 0;
	private GoEvent mHead = null;
	private GoEvent mTail = null;
	private int mTotal = 0;

	GoEventQueue(GoBinder bus) {
		this.mBus = bus;
	}

	synchronized void enqueueEvent(GoEvent event) {
		if (event != null) {
			event._id = mIdNow++;
			event._prev = null;
			event._next = null;
			if (mHead == null || mTail == null || mTotal == 0) {
				mHead = event;
				mTail = event;
				mTotal = 1;
			} else {
				GoEvent tmp = mHead;
				boolean insert = false;
				while (tmp != null) {
					if (event.priority > tmp.priority) {
						tmp = tmp._next;
						continue;
					}
					// The event goes before the first entry of equal or higher priority, so among
					// equals the older events sit nearer the tail and leave first: with [1, 3a],
					// adding 3b gives [1, 3b, 3a], and 3a is dequeued before 3b.
					event._next = tmp;
					if (tmp._prev == null) {
						mHead = event;
					} else {
						tmp._prev._next = event;
						event._prev = tmp._prev;
					}
					tmp._prev = event;
					insert = true;
					break;
				}
				if (insert == false) {
					mTail._next = event;
					event._prev = mTail;
					mTail = event;
				}
				mTotal += 1;
			}
		}
	}

	synchronized GoEvent dequeueEvent() {
		GoEvent event = null;
		if (mTotal <= 0 || mHead == null || mTail == null) {
			mTotal = 0;
			mHead = null;
			mTail = null;
		} else {
			event = mTail;
			if (mTail._prev == null) {
				mTotal = 0;
				mHead = null;
				mTail = null;
			} else {
				mTail = mTail._prev;
				mTail._next = null;
				mTotal -= 1;
			}
		}
		return event;
	}

	synchronized int getQueueSize() {
		int n = 0;
		n = mTotal;
		return n;
	}
}
