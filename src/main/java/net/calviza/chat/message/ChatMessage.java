/*
 * Turns chat messages to and from their socket form. Outgoing messages are made by the obtain
 * factories and the getContentWithTime helpers, which build the JSON envelope; the socket layer
 * then reads getMessageId, getMessageContent and getMessageReceiverIds. Incoming ones are rebuilt
 * by obtain(IGoSocketMsg), which splits the id back into its five fields and fills the display
 * texts from the envelope by content type. Sorting uses msgTime, which is -1 for messages made on
 * this device.
 */
package net.calviza.chat.message;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import net.calviza.chat.bean.Message;
import net.calviza.chat.db.dao.MessageDao;
import net.calviza.chat.emoji.EmojiTools;
import net.calviza.chat.emoji.Emojicon;
import net.calviza.chat.emoji.ui.EmojiconHandler;
import net.calviza.core.gosocket.IGoSocketMsg;

/**
 * A chat message (socket message type 720). Its id packs fromId, sessionId, sessionType, time
 * and contentType, separated by ':'. The content is a JSON envelope: k803 the text, picture or
 * voice payload, k802 isNewSession (1327 new, 1328 known), k804 forwarding (1340 yes, 1341 no),
 * k801 the server time in seconds (-1 when sent by this device), k893/k894 sender nick and icon.
 * Content types: 1304 text, 1305 picture, 1306 voice ("url$seconds"), 1311 big emoji.
 */
public class ChatMessage implements IGoSocketMsg, Serializable, Comparable<ChatMessage> {
    /**
     * A regex, because split takes a pattern and an unescaped '$' would match the end of the text.
     */
    private static final String SPLITER = "\\$";

    /**
     * Defaults of -1 and empty strings stand for fields not set yet.
     */
    private String fromId = "-1";
    private String sessionId = "-1";
    private int sessionType = -1;
    private int contentType = -1;
    private String content = "";
    private String displayMessageContent = "";
    private String displaySessionContent = "";
    private long time;
    /**
     * The bare constructor leaves this null. Every obtain factory sets it, which compareTo needs.
     */
    private Long msgTime;
    private int isNewSession;
    private String strangerNick;
    private String strangerIcon;

    /**
     * For messages made on this device, both display texts are the given text. The content stays
     * empty until the caller sets it.
     */
    public static ChatMessage obtain(String fromId, String sessionId, int sessionType, int contentType, String content) {
        ChatMessage chatMessage = obtain(fromId, sessionId, sessionType, contentType);
        chatMessage.setDisplayMessageContent(content);
        chatMessage.setDisplaySessionContent(content);
        return chatMessage;
    }

    public static ChatMessage obtain(String fromId, String sessionId, int sessionType, int contentType) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromId(fromId);
        chatMessage.setSessionId(sessionId);
        chatMessage.setSessionType(sessionType);
        chatMessage.setContentType(contentType);
        // -1 marks a message not stamped by the server, the same value the envelope helpers write
        // as k801.
        chatMessage.setMsgTime(-1L);
        return chatMessage;
    }

    /**
     * Rebuilds a stored message for sending again: the content is wrapped in the envelope as a
     * known session, not forwarded; the send cache key, when there is one, is its time.
     */
    public static ChatMessage obtain(Message message) {
        // The stored toId becomes the session id, which getMessageReceiverIds returns as the
        // receiver.
        ChatMessage chatMessage = obtain(message.getFromId(), message.getToId(),
                message.getSessionType(), message.getContentType());
        chatMessage.setContent(getContentWithTime(message.getContent(), 1328, 1341));
        // The flag field comes from the stored session, while the envelope itself always carries
        // 1328.
        chatMessage.setIsNewSession(MessageDao.getInstance().isNewSession(message.getSessionId()));
        String cacheKey = message.getCacheKey();
        // Without a cache key, the current time is used. With one, the key is parsed as the time,
        // so it must be a decimal long or parseLong throws.
        if (cacheKey == null || cacheKey.length() == 0) {
            chatMessage.setTime(System.currentTimeMillis());
        } else {
            chatMessage.setTime(Long.parseLong(cacheKey));
        }
        return chatMessage;
    }

    /**
     * Reads a received socket message. The display texts are made from k803 by content type.
     */
    public static ChatMessage obtain(IGoSocketMsg msg) {
        ChatMessage chatMessage = new ChatMessage();
        // The id needs at least five ':'-separated parts in the order getMessageId writes them.
        // Fewer parts throw ArrayIndexOutOfBoundsException, and a non-number in parts 2 to 4
        // throws NumberFormatException. For example, "12:34:1:1500:1304" gives fromId 12, session
        // 34, session type 1, time 1500 and content type 1304.
        String[] data = msg.getMessageId().split(":");
        chatMessage.setFromId(data[0]);
        chatMessage.setSessionId(data[1]);
        chatMessage.setSessionType(Integer.parseInt(data[2]));
        chatMessage.setTime(Long.parseLong(data[3]));
        chatMessage.setContentType(Integer.parseInt(data[4]));
        chatMessage.setContent(msg.getMessageContent());

        // Parsed separately; content above keeps the raw envelope text.
        JSONObject json = JSONObject.parseObject(msg.getMessageContent());
        long msgTime = json.getLongValue("k801");
        // Server seconds become milliseconds, for example 1500000000 becomes 1500000000000. -1 is
        // kept unscaled as the marker for messages sent from this device.
        if (msgTime != -1) {
            msgTime *= 1000;
        }
        chatMessage.setMsgTime(msgTime);
        chatMessage.setIsNewSession(json.getIntValue("k802"));
        chatMessage.setStrangerNick(json.getString("k893"));
        chatMessage.setStrangerIcon(json.getString("k894"));

        // The display texts start as empty strings, so a case that sets nothing leaves both empty.
        String body = json.getString("k803");
        switch (chatMessage.getContentType()) {
            case 1304:
                // For text, the same converted string shows in the chat and in the session list.
                String text = EmojiTools.getExpressionString(body);
                chatMessage.setDisplayMessageContent(text);
                chatMessage.setDisplaySessionContent(text);
                break;
            case 1305:
                // For a picture, the chat row gets the payload behind a $$$ prefix, and the
                // session list shows a fixed label.
                chatMessage.setDisplayMessageContent("$$$" + body);
                chatMessage.setDisplaySessionContent("[图片]");
                break;
            case 1306:
                // The voice payload must look like "url$seconds". Without a '$', voice[1] is out
                // of range and this throws. For example, "a.amr$7" becomes "$$$a.amr$7".
                String[] voice = body.split(SPLITER);
                chatMessage.setDisplayMessageContent("$$$" + voice[0] + "$" + voice[1]);
                chatMessage.setDisplaySessionContent("[语音]");
                break;
            case 1311:
                // The body is looked up as a big emoji. Null means the body is unknown, and both
                // display texts then stay empty.
                Integer res = EmojiconHandler.getBigTransEmoji(body);
                if (res != null) {
                    chatMessage.setDisplayMessageContent(Emojicon.newString(res));
                    chatMessage.setDisplaySessionContent(EmojiconHandler.getEmojiDes(res).toString());
                }
                break;
            // Any other content type gets fixed labels in place of the payload.
            default:
                chatMessage.setDisplayMessageContent("[暂不支持此消息，建议升级到最新版本]");
                chatMessage.setDisplaySessionContent("[暂不支持此消息]");
                break;
        }
        return chatMessage;
    }

    /**
     * Envelope for a message sent from this device. k801 is always -1 here, which
     * obtain(IGoSocketMsg) keeps unscaled.
     */
    public static String getContentWithTime(String content, int isNewSession, int isForwarding) {
        JSONObject jo = new JSONObject();
        jo.put("k804", isForwarding);
        jo.put("k802", isNewSession);
        jo.put("k801", -1);
        jo.put("k803", content);
        return jo.toString();
    }

    /**
     * Builds the nick-and-icon envelope, parses it back and adds the forwarding flag, so the
     * result carries all six keys.
     */
    public static String getContentWithTime(String content, int isNewSession, int isForwarding, String userNick, String userIcon) {
        JSONObject jo = JSONObject.parseObject(getContentWithTime(content, isNewSession, userNick, userIcon));
        jo.put("k804", isForwarding);
        return jo.toString();
    }

    /**
     * Same envelope without the forwarding key, plus the sender nick and icon that receivers read
     * as k893 and k894.
     */
    public static String getContentWithTime(String content, int isNewSession, String userNick, String userIcon) {
        JSONObject jo = new JSONObject();
        jo.put("k802", isNewSession);
        jo.put("k801", -1);
        jo.put("k803", content);
        jo.put("k893", userNick);
        jo.put("k894", userIcon);
        return jo.toString();
    }

    @Override
    public String getMessageId() {
        // Must stay in the order obtain(IGoSocketMsg) splits: fromId, sessionId, sessionType,
        // time, contentType.
        return fromId + ":" + sessionId + ":" + sessionType + ":" + time + ":" + contentType;
    }

    @Override
    public int getMessageType() {
        return 720;
    }

    @Override
    public String getMessageContent() {
        return content;
    }

    /**
     * The receiver is the other side of the session.
     */
    @Override
    public String getMessageReceiverIds() {
        return sessionId;
    }

    @Override
    public int needCompress() {
        return 705;
    }

    /**
     * Oldest server time first.
     */
    @Override
    public int compareTo(ChatMessage another) {
        // Throws NullPointerException when either msgTime is null. A -1 marker sorts before every
        // positive server time.
        return msgTime.compareTo(another.msgTime);
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisplayMessageContent() {
        return displayMessageContent;
    }

    public void setDisplayMessageContent(String displayMessageContent) {
        this.displayMessageContent = displayMessageContent;
    }

    public String getDisplaySessionContent() {
        return displaySessionContent;
    }

    public void setDisplaySessionContent(String displaySessionContent) {
        this.displaySessionContent = displaySessionContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }

    public int getIsNewSession() {
        return isNewSession;
    }

    public void setIsNewSession(int isNewSession) {
        this.isNewSession = isNewSession;
    }

    public String getStrangerNick() {
        return strangerNick;
    }

    public void setStrangerNick(String strangerNick) {
        this.strangerNick = strangerNick;
    }

    public String getStrangerIcon() {
        return strangerIcon;
    }

    public void setStrangerIcon(String strangerIcon) {
        this.strangerIcon = strangerIcon;
    }
}
