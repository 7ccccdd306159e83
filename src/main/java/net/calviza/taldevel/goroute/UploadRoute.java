/*
 * Makes a GoRoute usable wherever an IGoSocket module is expected. onInstance must run first: it
 * takes a MessageSender that reports back to this object and registers a receiver for type 727,
 * which repackages each message and posts it as a GoEvent through the GoBinder module. sendMessage
 * records each message and its listener in mSending by id. The internet completion callbacks take
 * that entry out and notify the listener. Most other queries delegate to the route or return
 * constants.
 */
package net.calviza.taldevel.goroute;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.calviza.core.base.GoModule;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;
import net.calviza.core.gosocket.NeighbourInfo;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.RouteAble;

/**
 * A's route in the place of B's, for the modular file transfer that A's uploads go through (its
 * UploadRequest asks the "GoRoute" module for a socket): the upload messages (727) go out through
 * A's sender, and the server's answers (727) come back as the event B's route posts
 * ("GoRoute_receive_msg" with the message under "_msg"), so that one route runs.
 */
public class UploadRoute extends GoModule implements IGoSocket, MessageSender.OnSendMessageCompletedListener {
    private final GoRoute mRoute;
    private MessageSender mSender;
    /** Messages being sent, with their listeners, by message id. */
    private final Map<String, Object[]> mSending = new ConcurrentHashMap<String, Object[]>();
    /** Held here: the route keeps its receivers weakly. */
    private MessageReceiver mReceiver;

    public UploadRoute(GoRoute route) {
        mRoute = route;
    }

    @Override
    public String getTag() {
        return IGoSocket.TAG;
    }

    @Override
    public void startTestActivity(Context context, Bundle bundle) {
    }

    @Override
    public void onInstance() {
        // Passing this routes the sender's completion reports to the callbacks below; mSender is
        // null until this line, so sendMessage needs onInstance to have run.
        mSender = mRoute.getMessageSender(this);
        MessageFilter filter = new MessageFilter();
        filter.addType(727);
        mReceiver = new MessageReceiver() {
            @Override
            public boolean onMessageReceive(int type, GoRouteMessage msg) {
                // Only the id, type and content carry over; receiver ids and the compression flag
                // are not set on the posted message.
                net.calviza.gosocket.GoRouteMessage answer = new net.calviza.gosocket.GoRouteMessage();
                answer.setMessageId(msg.getMessageId());
                answer.setMessageType(type);
                answer.setMessageContent(msg.getMessageContent());
                GoEvent event = new GoEvent();
                event.what = GOEVENT_RECEIVE_MSG;
                event.arg1 = type;
                event.ext = new Bundle();
                event.ext.putSerializable(BUNDLE_KEY_MSG, answer);
                ((IGoBinder) getModule("GoBinder")).postEvent(event);
                return false;
            }
        };
        mRoute.registerMsgReceiver(mReceiver, filter);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onActive() {
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public void sendMessage(int sendType, final IGoSocketMsg msg, IMsgSendListener listener) {
        // Stored before sending, so a report that comes back before sendMessage returns still
        // finds its entry; a second message with the same id replaces the first, whose listener is
        // then never called.
        mSending.put(msg.getMessageId(), new Object[]{msg, listener});
        // Each getter reads msg at call time rather than copying its fields.
        mSender.sendMessage(GoRouteMessage.obtain(new RouteAble() {
            public String getMessageId() { return msg.getMessageId(); }
            public int getMessageType() { return msg.getMessageType(); }
            public String getMessageContent() { return msg.getMessageContent(); }
            public String getMessageReceiverIds() { return msg.getMessageReceiverIds(); }
            public int needCompress() { return msg.needCompress(); }
        }));
    }

    @Override
    public void onSendSuccessInInernet(String msgId, int msgType) {
        // remove, not get: the first report for an id consumes the entry, and a later report or an
        // id that was dropped finds null and is ignored.
        Object[] sending = mSending.remove(msgId);
        if (sending != null) {
            ((IMsgSendListener) sending[1]).onSendSuccessInInernet((IGoSocketMsg) sending[0]);
        }
    }

    @Override
    public void onSendErrorInInernet(int errCode, String msgId, int msgType, Bundle ext) {
        Object[] sending = mSending.remove(msgId);
        if (sending != null) {
            ((IMsgSendListener) sending[1]).onSendErrorInInernet(errCode, (IGoSocketMsg) sending[0], ext);
        }
    }

    /**
     * Local outcomes are not forwarded, so an entry that only gets a local report stays in
     * mSending until an internet report or dropMessage removes it.
     */
    @Override
    public void onSendErrorInLocal(int errCode, String msgId, int msgType, Bundle ext) {
    }

    @Override
    public void onSendSuccessInLocal(String msgId, int msgType) {
    }

    @Override
    public boolean isOnline() {
        return mRoute.isOnline();
    }

    @Override
    public boolean isActive() {
        // This and the other constant answers below never consult the route or the device.
        return true;
    }

    @Override
    public long getPrivateKeyVersion() {
        return 0;
    }

    @Override
    public boolean isSyncedOnline() {
        // Gives the same answer as isOnline.
        return mRoute.isOnline();
    }

    @Override
    public String getMacAddress() {
        return mRoute.getMacAddress();
    }

    @Override
    public int getState() {
        return mRoute.getState();
    }

    @Override
    public int getCurrentServerState() {
        return 0;
    }

    @Override
    public Vector<NeighbourInfo> getNeighbours() {
        // A new empty Vector on each call, so callers can change it without effect here.
        return new Vector<NeighbourInfo>();
    }

    @Override
    public void dropMessage(IGoSocketMsg msg) {
        // Only forgets the listener; the message already handed to mSender is not withdrawn, and
        // its later report is ignored.
        mSending.remove(msg.getMessageId());
    }

    @Override
    public long getServerTime() throws Exception {
        return mRoute.getServerTime();
    }

    @Override
    public String getDownloadURL() {
        return mRoute.getDownloadURL();
    }

    @Override
    public String generatePrivateKeySignCode(String content) {
        return net.calviza.gosocket.SimpleEncrypter.generateSignCode(content);
    }

    @Override
    public int getWifiSignalStrength() {
        return 0;
    }

    @Override
    public boolean getWifiConnected() {
        return true;
    }

    @Override
    public String getWifiIpAddress() {
        return null;
    }

    @Override
    public String getLocalHostIp() {
        return null;
    }

    @Override
    public boolean getNetworkEnable() {
        return true;
    }
}
