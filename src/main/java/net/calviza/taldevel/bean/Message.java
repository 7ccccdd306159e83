/*
 * Builds the chat screen's view of a message in one of two ways. A column-name reader can fill
 * every field from a joined query. Alternatively, parse copies a MessageTable row, and the
 * two-argument parse then adds the sender's nick and avatar from MemberInfoDao. Neither parse sets
 * cacheKey or progress, so callers fill those afterwards. Equality and hashing depend on id alone.
 */
package net.calviza.taldevel.bean;

import android.content.Context;
import java.io.Serializable;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.MessageTable;

/**
 * A chat message as the chat screen shows it: the stored row (MessageTable) plus the sender's
 * nick and avatar (filled by column name from the joined query, or from the member info by parse),
 * the key of the send cache and the upload progress of a picture. Two messages are equal when they
 * have the same row id.
 */
public class Message implements Serializable {
    /**
     * The row id, and the only field that equals and hashCode read; it may be null when no id has
     * been set.
     */
    private Integer id;
    private String uid;
    private String nick;
    private String avator;
    private String sessionId;
    private Integer sessionTableId;
    private String fromId;
    private String toId;
    /**
     * parse fills this from the row's toIdType, not from a column named sessionType.
     */
    private Integer sessionType;
    private String content;
    private Integer contentType;
    private Long time;
    private Integer status;
    private String msgId;
    private Integer forwarding;
    private Integer flagTime;
    private Long serverTime;
    /**
     * cacheKey and progress exist only on this bean; neither parse sets them, so they stay null
     * until a caller does.
     */
    private String cacheKey;
    private Integer progress;

    /**
     * The message of a stored row, without the sender's nick and avatar.
     */
    public static Message parse(MessageTable table) {
        Message message = new Message();
        // Each value is copied one to one, so a null column in the row stays null here, apart from
        // forwarding below.
        message.setId(table.getId());
        message.setUid(table.getUid());
        message.setSessionId(table.getSessionId());
        message.setSessionTableId(table.getSessionTableId());
        message.setFromId(table.getFromId());
        message.setToId(table.getToId());
        message.setSessionType(table.getToIdType());
        message.setContent(table.getContent());
        message.setContentType(table.getContentType());
        message.setTime(table.getTime());
        message.setStatus(table.getStatus());
        message.setMsgId(table.getMsgId());
        // a row not yet read back has no forwarding; the table's column gives it TRANSFER_NO
        message.setForwarding(table.getForwarding() != null ? table.getForwarding() : MessageTable.TRANSFER_NO);
        message.setFlagTime(table.getFlagTime());
        message.setServerTime(table.getServerTime());
        return message;
    }

    /**
     * The message of a stored row with the sender's nick and avatar from his stored profile.
     */
    public static Message parse(MessageTable table, Context context) {
        // Reuses the one-argument parse, so every row field is set before the sender lookup runs.
        Message message = parse(table);
        // The lookup is keyed by the sender id taken from the row, so a message the user sent
        // himself gets the profile stored under his own id.
        MemberInfoTable sender = MemberInfoDao.getInstance().query(table.getFromId(), 0);
        // When no profile is stored for the sender, nick and avator stay null and the message is
        // returned without them.
        if (sender != null) {
            message.setNick(sender.getName());
            message.setAvator(sender.getIcon());
        }
        return message;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; a subclass instance with
        // the same id counts as equal.
        if (!(o instanceof Message)) {
            return false;
        }
        Integer other = ((Message) o).id;
        // Two messages whose ids are both null are equal, so a set holds at most one message with
        // an unset id.
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id; changing the id of a message already used as a
        // HashSet entry or HashMap key leaves it in the wrong bucket.
        return id == null ? 0 : id.hashCode();
    }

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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionTableId() {
        return sessionTableId;
    }

    public void setSessionTableId(Integer sessionTableId) {
        this.sessionTableId = sessionTableId;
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

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }
}
