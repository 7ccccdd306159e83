/*
 * Serializable holder for one chat message as the screen shows it, with a getter and setter for
 * each field. Identity is the row id alone. The stored-row fields share names with MessageTable's
 * columns. nick, avator, showNick, cacheKey and progress have no column there, so they are filled
 * from elsewhere or left unset.
 */
package net.calviza.chat.bean;

import java.io.Serializable;

/**
 * A chat message as the chat screen shows it: the stored row plus the sender's nick and avatar
 * (filled from a joined query by field name) and the key of the send cache. Two messages are
 * equal when they have the same row id.
 */
public class Message implements Serializable {
    /**
     * Null unless set; it is the only field that equals and hashCode look at.
     */
    private Integer id;
    private String uid;
    private String nick;
    private String avator;
    private String showNick;
    private Integer sessionId;
    private String fromId;
    private String toId;
    private Integer sessionType;
    private String content;
    private Integer contentType;
    /**
     * Boxed, so getTime may return null; unboxing it into a long needs a null check, and the same
     * holds for serverTime.
     */
    private Long time;
    private Integer status;
    private String msgId;
    private Integer forwarding;
    private Integer flagTime;
    private Long serverTime;
    private String cacheKey;
    /**
     * Primitive, so it reads 0 until set, unlike the boxed fields, which read null.
     */
    private int progress;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getShowNick() {
        return showNick;
    }

    public void setShowNick(String showNick) {
        this.showNick = showNick;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public Integer getSessionType() {
        return sessionType;
    }

    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getForwarding() {
        return forwarding;
    }

    public void setForwarding(Integer forwarding) {
        this.forwarding = forwarding;
    }

    public Integer getFlagTime() {
        return flagTime;
    }

    public void setFlagTime(Integer flagTime) {
        this.flagTime = flagTime;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Message)) {
            return false;
        }
        Integer other = ((Message) o).id;
        // Null ids count as equal, so any two messages without an id are equal to each other.
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and every message with a null id
        // hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
