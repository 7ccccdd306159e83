/*
 * Copies fields between chat message objects and the database row objects for messages and
 * sessions. One parse builds a Message from a stored MessageTable row. The others fill a
 * MessageTable or SessionTable that the caller supplies, changing it in place, from an incoming
 * ChatMessage or NotifyMessage. Session fills raise the mark count by one and clear the top flag.
 * Message fills ask MessageDao whether a time label should show, so they query the database.
 */
package net.calviza.chat.utils;

import net.calviza.chat.bean.Message;
import net.calviza.chat.db.MessageTable;
import net.calviza.chat.db.SessionTable;
import net.calviza.chat.db.dao.MessageDao;
import net.calviza.chat.message.ChatMessage;
import net.calviza.chat.message.NotifyMessage;

/**
 * 数据->数据库的object对象
 */
public class ObjectConverter {
    public static Message parse(MessageTable t) {
        Message message = new Message();
        // Avatar, cache key, nick and show-nick have no columns read here and are set to empty
        // strings.
        message.setAvator("");
        message.setCacheKey("");
        message.setId(t.getId());
        message.setMsgId(t.getMsgId());
        message.setContentType(t.getContentType());
        message.setContent(t.getContent());
        message.setFromId(t.getFromId());
        message.setNick("");
        message.setSessionType(t.getSessionType());
        message.setShowNick("");
        message.setStatus(t.getStatus());
        message.setTime(t.getTime());
        message.setToId(t.getToId());
        message.setUid(t.getUid());
        message.setSessionId(t.getSessionId());
        return message;
    }

    public static void parse(ChatMessage message,String uid,int status,MessageTable messageTable) {
        messageTable.setContent(message.getDisplayMessageContent());
        messageTable.setContentType(message.getContentType());
        messageTable.setFromId(message.getFromId());
        messageTable.setMsgId(message.getMessageId());
        messageTable.setServerTime(message.getMsgTime());
        messageTable.setSessionType(message.getSessionType());
        messageTable.setTime(message.getTime());

        // The target id is the session id, not a user id.
        messageTable.setToId(message.getSessionId());
        messageTable.setUid(uid);
        messageTable.setStatus(status);

        // This must run after setTime, because the time is read back from the row. The session id
        // is also read from the row, and this method never sets it, so it holds whatever the
        // caller put there.
        int showTime = MessageDao.getInstance().checkShowTime(uid,messageTable.getSessionId(),messageTable.getTime());
        messageTable.setFlagTime(showTime);
    }

    /**
     * 解析活动消息体转成数据库的session
     */
    public static void parse(String uid, ChatMessage chatMessage, SessionTable table) {
        table.setContentType(chatMessage.getContentType());
        // A null mark count counts as 0, so a new row ends at 1 and a stored 4 becomes 5.
        int num = table.getMarkNum() == null ? 0 : table.getMarkNum();
        table.setMarkNum(num+1);
        table.setContent(chatMessage.getDisplaySessionContent());

        table.setSessionType(chatMessage.getSessionType());
        // Group sessions get member type 1, and every other session type gets 0.
        int memberType = 0;
        if (chatMessage.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
            memberType = 1;
        }
        table.setMemberType(memberType);
        // A null or -1 server time both fall back to the current clock. Any other value, including
        // 0, is kept as is.
        long time = 0;
        if(chatMessage.getMsgTime() != null && chatMessage.getMsgTime() != -1) {
            time = chatMessage.getMsgTime();
        } else if(chatMessage.getMsgTime() != null && chatMessage.getMsgTime() == -1){
            time = System.currentTimeMillis();
        } else {
            time = System.currentTimeMillis();
        }
        table.setTime(time);
        // Each update clears the top flag and stamps the top time with the current time.
        table.setTop(0);
        table.setUid(uid);
        table.setTopTime(System.currentTimeMillis());
    }

    /**
     * 解析通知类消息体转成数据库的session
     */
    public static void parse(String uid, NotifyMessage message, SessionTable table) {
        int num = table.getMarkNum() == null ? 0 : table.getMarkNum();
        // Notification rows use the fixed content type 1304, the same as the message row filled
        // below.
        table.setContentType(1304);
        table.setMarkNum(num + 1);
        table.setContent(message.getContent());

        // Notifications are always stored as single sessions with member type 0.
        table.setSessionType(SessionTable.SESSION_TYPE_SINGLE);
        int memberType = 0;
        table.setMemberType(memberType);
        long time = message.getTime();
        table.setTime(time);
        table.setTop(0);
        table.setUid(uid);
        table.setTopTime(System.currentTimeMillis());
    }

    /**
     * 解析通知类消息转换数据库message
     */
    public static void parse(NotifyMessage message, String uid, int status, MessageTable messageTable) {
        messageTable.setContent(message.getContent());
        messageTable.setContentType(1304);
        messageTable.setFromId(message.getFromId());
        messageTable.setMsgId(message.getMessageId());
        messageTable.setServerTime(message.getTime());
        messageTable.setSessionType(SessionTable.SESSION_TYPE_SINGLE);
        messageTable.setTime(message.getTime());

        // The to id and the uid are both the current user, whereas chat messages put the session
        // id in the to id.
        messageTable.setToId(uid);
        messageTable.setUid(uid);
        messageTable.setStatus(status);

        // As with chat messages, this reads the time set just above and the session id left by the
        // caller.
        int showTime = MessageDao.getInstance().checkShowTime(uid,messageTable.getSessionId(),messageTable.getTime());
        messageTable.setFlagTime(showTime);
    }
}
