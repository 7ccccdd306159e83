package net.calviza.taldevel.cutils.easemob;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import net.calviza.taldevel.cutils.BusAction;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * Unread chat count for the red dots: postNewMessage() posts the current total (as a String)
 * under the "EaseMessage" tag, and the message listener does so whenever messages arrive.
 */
public enum EaseMobUtil {
    Instance;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            postNewMessage();
        }
    };

    public void postNewMessage() {
        EventBus.getDefault().post(String.valueOf(getUnreadMsgCountTotal()), BusAction.EaseMessage);
    }

    public int getUnreadMsgCountTotal() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    public void addMessageListener() {
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void removeMessListener() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }
}
