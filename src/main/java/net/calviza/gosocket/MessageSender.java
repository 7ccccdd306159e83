/*
 * Abstract sender that reports the outcome of each send, split into local and internet stages, to
 * a listener held only through a WeakReference. Each package-private callback logs the event and
 * forwards it with the same arguments while the listener is still reachable. Once the listener has
 * been collected, reports are dropped without error. Subclasses supply sendMessage and recycle.
 */
package net.calviza.gosocket;

import android.os.Bundle;

import java.lang.ref.WeakReference;

import net.calviza.core.base.Debuger;

public abstract class MessageSender {

  /**
   * Four outcomes: success or error, each locally or over the internet; the error calls also carry
   * a code and a Bundle.
   */
  public static interface OnSendMessageCompletedListener {

    void onSendSuccessInLocal(String msgId, int msgType);

    void onSendErrorInLocal(int errorCode, String msgId, int msgType, Bundle bundle);

    void onSendSuccessInInernet(String msgId, int msgType);

    void onSendErrorInInernet(int errorCode, String msgId, int msgType, Bundle bundle);

  }

  static final String TAG = "MessageSender";

  private String mSenderId = null;

  /**
   * A null listener is allowed: the reference then yields null, and every callback only logs.
   */
  public MessageSender(OnSendMessageCompletedListener listener, String id) {
    mListenerRef = new WeakReference<OnSendMessageCompletedListener>(listener);
    mSenderId = id;
  }

  String getSenderId() {
    return mSenderId;
  }

  /**
   * Weak reference to a sender, stored and handed back as given through setRef and getRef.
   */
  private WeakReference<MessageSender> mRef = null;

  void setRef(WeakReference<MessageSender> ref) {
    mRef = ref;
  }

  WeakReference<MessageSender> getRef() {
    return mRef;
  }

  private WeakReference<OnSendMessageCompletedListener> mListenerRef = null;

  void onSendErrorInLocal(int errorCode, String msgId, int msgType, Bundle bundle) {
    Debuger.logD(TAG, "<sender:" + getClass() + "> onSendErrorInLocal errorCode=" + errorCode
        + " msgId=" + msgId);
    // Read once into a local, so the null check and the call use the same object even if the
    // collector clears the reference in between.
    OnSendMessageCompletedListener mSendMessageCompletedListener = mListenerRef.get();
    if (mSendMessageCompletedListener != null) {
      mSendMessageCompletedListener.onSendErrorInLocal(errorCode, msgId, msgType, bundle);
    }
  }

  void onSendErrorInInernet(int errorCode, String msgId, int msgType, Bundle bundle) {
    Debuger.logD(TAG, "<sender:" + getClass() + "> onSendErrorInInernet errorCode=" + errorCode
        + " msgId=" + msgId);
    OnSendMessageCompletedListener mSendMessageCompletedListener = mListenerRef.get();
    if (mSendMessageCompletedListener != null) {
      mSendMessageCompletedListener.onSendErrorInInernet(errorCode, msgId, msgType, bundle);
    }
  }

  void onSendSuccessInLocal(String msgId, int msgType) {
    Debuger.logD(TAG, "<sender:" + getClass() + "> onSendSuccessInLocal msgId=" + msgId);
    OnSendMessageCompletedListener mSendMessageCompletedListener = mListenerRef.get();
    if (mSendMessageCompletedListener != null) {
      mSendMessageCompletedListener.onSendSuccessInLocal(msgId, msgType);
    }
  }

  void onSendSuccessInInernet(String msgId, int msgType) {
    Debuger.logD(TAG, "<sender:" + getClass() + "> onSendSuccessInInernet msgId=" + msgId);
    OnSendMessageCompletedListener mSendMessageCompletedListener = mListenerRef.get();
    if (mSendMessageCompletedListener != null) {
      mSendMessageCompletedListener.onSendSuccessInInernet(msgId, msgType);
    }
  }

  public abstract void sendMessage(GoRouteMessage msg);

  public abstract void recycle();

}
