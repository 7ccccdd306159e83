package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.db.DBUtil;
import com.hyphenate.easeui.db.EaseAccountInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Small helpers shared by the chat screens.
 */
public class EaseCommonUtils {

    /**
     * 1 is a one-to-one chat, 2 a group chat, anything else a chat room.
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * One line describing a message for lists: the text itself, or "[图片]" for an image.
     */
    public static String getMessageDigest(EMMessage message) {
        if (message.getType() == EMMessage.Type.IMAGE) {
            return "[图片]";
        }
        if (!(message.getBody() instanceof EMTextMessageBody)) {
            return "";
        }
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /**
     * Nick and head of the other side of a conversation: the stored account info, with blanks
     * filled from the "nick"/"head" attributes of the latest message that side sent.
     */
    public static EaseAccountInfo getAccountInfo(EMConversation conversation) {
        EaseAccountInfo info = DBUtil.X.getTargetAccount(conversation.getUserName());
        if (info == null) {
            info = new EaseAccountInfo();
            info.setEaseId(conversation.getUserName());
        }
        List<EMMessage> messages = conversation.getAllMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                if (TextUtils.isEmpty(info.getNick())) info.setNick(message.getStringAttribute("nick", null));
                if (TextUtils.isEmpty(info.getHead())) info.setHead(message.getStringAttribute("head", null));
                break;
            }
        }
        return info;
    }

    /**
     * A service shown as a card at the start of a chat about it.
     */
    public static class CardMessage implements Serializable {
        public String image;
        public String title;
        public String type;
        public String watch;
        public String like;
        public String price;
        public int service_id;
    }
}
