/*
 * Base for message handlers: a subclass implements onMessageReceive, and onMessageArrive calls it
 * only when the filter matches the message type, ignoring the boolean it returns. Each receiver
 * also carries next and prev links and an id built from both system clocks.
 */
package net.calviza.gosocket;

import net.calviza.core.base.Debuger;

public abstract class MessageReceiver {

  static final String TAG = "MessageReceiver";

  private MessageFilter mFilter = null;

  private String mId = null;

  public MessageReceiver() {
    mId = "MessageReceiver-" + System.currentTimeMillis() + "-" + System.nanoTime();
  }

  String getId() {
    return mId;
  }

  void setFilter(MessageFilter filter) {
    mFilter = filter;
  }

  private MessageReceiver mNext = null;

  MessageReceiver getNext() {
    return mNext;
  }

  void setNext(MessageReceiver next) {
    mNext = next;
  }

  private MessageReceiver mPrev = null;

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
   * A filter must be set first; with none, mFilter is null and this call throws a
   * NullPointerException.
   */
  int getPriority() {
    return mFilter.getPriority();
  }

  /**
   * Without a filter, every message is refused.
   */
  boolean acceptMessage(GoRouteMessage msg) {
    return (mFilter != null && mFilter.match(msg.getMessageType()));
  }

  void onMessageArrive(GoRouteMessage msg) {
    if (mFilter != null) {
      int type = msg.getMessageType();
      if (mFilter.match(type)) {
        Debuger.logD(TAG, "<receiver:" + getClass() + "> onMessageReceive msg=" + msg);
        onMessageReceive(type, msg);
      }
    }
  }

  /**
   * Called for a message whose type matches this receiver's filter.
   */
  public abstract boolean onMessageReceive(int type, GoRouteMessage msg);

}
