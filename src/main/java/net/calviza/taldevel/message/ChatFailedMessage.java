/*
 * Represents a notice that a chat message failed, rebuilt from a routed GoRouteMessage. obtain
 * copies the original id, type and JSON body and reads the failure cause from key k3802. It splits
 * the id into sender, session, session type and time, then resolves the receiver through
 * DaoUtil.getToId from sender and session. getMessageType reports 729 regardless of the type
 * copied in.
 */
package net.calviza.taldevel.message;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import net.calviza.taldevel.dao.DaoUtil;

public class ChatFailedMessage implements RouteAble, Serializable {
    private String failedMessageId;
    /**
     * Type copied from the incoming message; getMessageType does not return it.
     */
    private Integer type;
    private String failedContent;
    private String fromId;
    private String toId;
    private String sessionId;
    private String sessionType;
    private long time;
    private int failCause;

    public static ChatFailedMessage obtain(GoRouteMessage message) {
        ChatFailedMessage chatFailedMessage = new ChatFailedMessage();

        chatFailedMessage.setType(message.getMessageType());
        chatFailedMessage.setFailedContent(message.getMessageContent());

        // The body must be JSON. fastjson's getIntValue gives 0 when k3802 is absent.
        JSONObject json = JSONObject.parseObject(message.getMessageContent());
        chatFailedMessage.setFailCause(json.getIntValue("k3802"));

        chatFailedMessage.setFailedMessageId(message.getMessageId());
        // Reads the id back through getMessageId, so the id must be stored on the line above
        // first. Fewer than four parts, or a non-numeric fourth part, throws.
        String[] itemId = chatFailedMessage.getMessageId().split(":");
        chatFailedMessage.setFromId(itemId[0]);
        chatFailedMessage.setSessionId(itemId[1]);
        chatFailedMessage.setSessionType(itemId[2]);
        chatFailedMessage.setTime(Long.parseLong(itemId[3]));
        // The receiver is looked up from sender and session rather than carried in the message.
        String toId = DaoUtil.getToId(chatFailedMessage.getFromId(), chatFailedMessage.getSessionId());
        chatFailedMessage.setToId(toId);
        return chatFailedMessage;
    }


    /**
     * Parses the stored body again on each call and reads the same k3802 key as obtain. For an
     * unchanged body it gives the same number as getFailCause.
     */
    public int getFailReson() {
        int mFailedReson = 0;
        mFailedReson = JSONObject.parseObject(failedContent).getIntValue("k3802");
        return mFailedReson;
    }

    public int getFailCause() {
        return failCause;
    }

    public void setFailCause(int failCause) {
        this.failCause = failCause;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    /**
     * 消息的ID为"fromId:sessionId:sessionType:timestamp"格式,其中,
     * fromId：消息发送方ID,
     * sessionId:会话ID，
     * sessionType:会话类型，
     * timestamp：会话中本地消息发送时刻
     */
    @Override
    public String getMessageId() {
        return failedMessageId;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFailedMessageId() {
        return failedMessageId;
    }

    public void setFailedMessageId(String failedMessageId) {
        this.failedMessageId = failedMessageId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFailedContent() {
        return failedContent;
    }

    @Override
    public String getMessageContent() {
        return failedContent;
    }

    public void setFailedContent(String failedContent) {
        this.failedContent = failedContent;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    @Override
    public int needCompress() {
        // Same compression value as ActivityMessage returns.
        return 705;
    }

    @Override
    public int getMessageType() {
        return 729;
    }

}
