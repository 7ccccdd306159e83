/*
 * Lazily created single instance for message handling; insertMessage ignores its arguments and
 * always returns 0.
 */
package net.calviza.chat.business;

import net.calviza.chat.message.ChatMessage;

/**
 * 消息业务类
 */
public class MessageBusiness {
    public static String TAG = MessageBusiness.class.getSimpleName();

    /**
     * Regex for a literal dollar sign, since a bare $ in String.split matches end of input.
     */
    public static final String SPLITER = "\\$";

    private MessageBusiness() {

    }

    private static MessageBusiness mMessageBusiness = null;

    public static MessageBusiness getInstance() {
        if (mMessageBusiness == null) {
            mMessageBusiness = new MessageBusiness();
        }
        return mMessageBusiness;
    }

    public int insertMessage(ChatMessage msg, String uid, int isSessionType, int type) {
        return 0;
    }

}
