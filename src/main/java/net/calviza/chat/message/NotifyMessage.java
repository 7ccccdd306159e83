package net.calviza.chat.message;

import org.json.JSONObject;

import java.io.Serializable;

import net.calviza.core.gosocket.IGoSocketMsg;

/**
 * A notice (socket message type 722). Its content is a JSON object: k2200 the kind (2220 and
 * 2224 system notices, 2225 service notices), k2201 notice id, k2202 sender id, k2203 title,
 * k2204 text, k2205 icon URL, k2206 link URL, k2207 time in milliseconds (now when missing).
 */
public class NotifyMessage implements IGoSocketMsg, Serializable {
    private String messageId;
    private int type;
    private String content;
    private int what;
    private String notifyId;
    private String fromId;
    private String title;
    private String text;
    private String iconUrl;
    private String linkUrl;
    private long time;

    public static NotifyMessage obtain(IGoSocketMsg msg) throws Exception {
        NotifyMessage message = new NotifyMessage();
        message.messageId = msg.getMessageId();
        message.type = msg.getMessageType();
        message.content = msg.getMessageContent();
        JSONObject json = new JSONObject(message.content);
        message.what = json.optInt("k2200");
        message.notifyId = json.optString("k2201");
        message.fromId = json.optString("k2202");
        message.title = json.optString("k2203");
        message.text = json.optString("k2204");
        message.iconUrl = json.optString("k2205");
        message.linkUrl = json.optString("k2206");
        message.time = json.optLong("k2207", System.currentTimeMillis());
        return message;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public int getMessageType() {
        return type;
    }

    @Override
    public String getMessageContent() {
        return content;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    @Override
    public int needCompress() {
        return 705;
    }

    public int getWhat() {
        return what;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The notice text (k2204).
     */
    public String getContent() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getTime() {
        return time;
    }
}
