/*
 * Abstract base for message receivers that a MessageFilter gates by message type. Each receiver
 * carries a generated id, a filter and prev/next links. The links let receivers be chained in a
 * doubly linked order, and resetSort removes them. onMessageArrive checks the filter and then
 * calls the subclass's onMessageReceive. Without a filter, no message is accepted.
 */
package net.calviza.taldevel.goroute;

import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.utils.Debuger;

public abstract class MessageReceiver {
	static final String TAG = "MessageReceiver";
	private MessageFilter mFilter = null;
	private String mId = null;
	private MessageReceiver mNext = null;
	private MessageReceiver mPrev = null;

	public MessageReceiver() {
		super();
		// The id is built from wall-clock milliseconds and nanoTime, e.g.
		// "MessageReceiver-<ms>-<ns>".
		mId = "MessageReceiver-" + System.currentTimeMillis() + "-"
				+ System.nanoTime();
	}

	String getId() {
		return mId;
	}

	void setFilter(MessageFilter filter) {
		mFilter = filter;
	}

	MessageReceiver getNext() {
		return mNext;
	}

	void setNext(MessageReceiver next) {
		mNext = next;
	}

	MessageReceiver getPrev() {
		return mPrev;
	}

	void setPrev(MessageReceiver prev) {
		mPrev = prev;
	}

	void resetSort() {
		mNext = null;
		mPrev = null;
	}

	/**
	 * Needs a filter to be set; the priority comes from it.
	 */
	int getPriority() {
		return mFilter.getPriority();
	}

	boolean acceptMessage(GoRouteMessage msg) {
		if (mFilter != null) {
			return mFilter.match(msg.getMessageType());
		} else {
			return false;
		}
	}

	/**
	 * Calls onMessageReceive only when a filter is set and it matches the message type.
	 */
	void onMessageArrive(GoRouteMessage msg) {
		if (mFilter != null) {
			int type = msg.getMessageType();
			if (mFilter.match(type)) {
				Debuger.logD(TAG, "<receiver:" + getClass() + "> "
						+ "onMessageReceive msg=" + msg);
				onMessageReceive(type, msg);
			}
		}
	}

	/**
	 * receive message
	 * 
	 * @param type
	 *            the type of this message
	 * @param msg
	 *            the msg object
	 */
	public abstract boolean onMessageReceive(int type, GoRouteMessage msg);
}
