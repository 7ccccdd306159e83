package net.calviza.taldevel.goroute;

import android.os.Bundle;

import java.lang.ref.WeakReference;

import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.utils.Debuger;

/**
 * Hands send results back to a listener held only weakly.
 */
public abstract class MessageSender {
    public interface OnSendMessageCompletedListener {

        /**
         * called when send message error in local
         * 
         * @param errCode
         *            see MessageSender ERROR_XXX
         * @param msgId
         *            the id of this message
         * @param msgType
         *            the type of this message
         * @param ext
         *            the extension info of this message
         */
        public void onSendErrorInLocal(int errCode, String msgId, int msgType, Bundle ext);

        /**
         * called when send message error in internet
         * 
         * @param errCode
         *            see MessageSender ERROR_XXX
         * @param msgId
         *            the id of this message
         * @param msgType
         *            the type of this message
         * @param ext
         *            the extension info of this message
         */
        public void onSendErrorInInernet(int errCode, String msgId, int msgType, Bundle ext);

        public void onSendSuccessInLocal(String msgId, int msgType);

        public void onSendSuccessInInernet(String msgId, int msgType);
    }

    static final String TAG = "MessageSender";
    // error codes for the send callbacks
    public static final int ERROR_NETWORK_NOT_ACTIVE = 1;
    public static final int ERROR_NO_REACH_ABLE = 2;
    public static final int ERROR_MESSAGE_ILLAGE = 3;
    public static final int ERROR_NOT_ALL_REACH_ABLE = 4;

    private String mSenderId = null;
    private WeakReference<MessageSender> mRef = null;
    private WeakReference<OnSendMessageCompletedListener> mListenerRef = null;

    public MessageSender(OnSendMessageCompletedListener listener, String id) {
        super();
        // Held weakly: once the listener is collected, every callback below is silently skipped,
        // so the caller must keep its own reference.
        mListenerRef = new WeakReference<OnSendMessageCompletedListener>(listener);
        mSenderId = id;
    }

    String getSenderId() {
        return mSenderId;
    }

    /**
     * Set from outside; the constructor leaves it null.
     */
    void setRef(WeakReference<MessageSender> ref) {
        mRef = ref;
    }

    WeakReference<MessageSender> getRef() {
        return mRef;
    }

    void onSendErrorInLocal(int errorCode, String msgId, int msgType, Bundle ext) {
        Debuger.logD(TAG, "<sender:" + getClass() + "> " + "onSendErrorInLocal errorCode="
                + errorCode + " msgId=" + msgId);
        // Read once into a local so the check and the call see the same object.
        OnSendMessageCompletedListener mSendMessageCompletedListener = mListenerRef.get();
        if (mSendMessageCompletedListener != null) {
            mSendMessageCompletedListener.onSendErrorInLocal(errorCode, msgId, msgType, ext);
        }
    }

    void onSendErrorInInernet(int errorCode, String msgId, int msgType, Bundle ext) {
        Debuger.logD(TAG, "<sender:" + getClass() + "> " + "onSendErrorInInernet errorCode=" + errorCode
                + " msgId=" + msgId);
        OnSendMessageCompletedListener mSendMessageCompletedListener = mListenerRef.get();
        if (mSendMessageCompletedListener != null) {
            mSendMessageCompletedListener.onSendErrorInInernet(errorCode, msgId, msgType, ext);
        }

    }

    void onSendSuccessInLocal(String msgId, int msgType) {
        Debuger.logD(TAG, "<sender:" + getClass() + "> " + "onSendSuccessInLocal msgId=" + msgId);
        OnSendMessageCompletedListener mSendMessageCompletedListener = mListenerRef.get();
        if (mSendMessageCompletedListener != null) {
            mSendMessageCompletedListener.onSendSuccessInLocal(msgId, msgType);
        }
    }

    void onSendSuccessInInernet(String msgId, int msgType) {
        Debuger.logD(TAG, "<sender:" + getClass() + "> " + "onSendSuccessInInernet msgId=" + msgId);
        OnSendMessageCompletedListener mSendMessageCompletedListener = mListenerRef.get();
        if (mSendMessageCompletedListener != null) {
            mSendMessageCompletedListener.onSendSuccessInInernet(msgId, msgType);
        }
    }

    /**
     * send a message
     * 
     * @param msg
     *            the msg will to be send
     */
    public abstract void sendMessage(GoRouteMessage msg);

    /**
     * Releases what the sender holds.
     */
    public abstract void recycle();
}
