/*
 * ORMLite entity mapped to the user_message table, one row per stored chat message, with a getter
 * and setter for each column. Each column is named after its field, since none of the fields gives
 * a column name. The id is generated by the database on insert. Several columns declare default
 * values in the table definition.
 */
package net.calviza.chat.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

/**
 * 消息表: one stored chat message. sessionId is the id of its row in user_session. Column names
 * are the field names, as MessageDao's queries use them.
 */
@DatabaseTable(tableName = "user_message")
public class MessageTable extends BaseTable {

    /**
     * The database assigns this id when the row is created, so it is null on a new object. It is
     * public, unlike the other fields.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField
    private String uid;

    @DatabaseField
    private Integer sessionId;

    @DatabaseField
    private String fromId;

    @DatabaseField
    private String toId;

    @DatabaseField
    private Integer sessionType;

    @DatabaseField
    private String content;

    @DatabaseField
    private Integer contentType;

    @DatabaseField
    private Long time;

    /**
     * 0 send failed, 1 sent, 2 read, 3 unread, 99 sending.
     */
    @DatabaseField(defaultValue = "1")
    private Integer status;

    @DatabaseField
    private String msgId;

    /**
     * -1 is the column default declared in the table definition.
     */
    @DatabaseField(defaultValue = "-1")
    private Long serverTime;

    /**
     * 1 when the chat shows the time above this message, 0 when not.
     */
    @DatabaseField(defaultValue = "1")
    private Integer flagTime;

    /**
     * 1341 is the column default declared in the table definition.
     */
    @DatabaseField(defaultValue = "1341")
    private Integer forwarding;

    /**
     * Overrides BaseTable's getId to return the generated id.
     */
    @Override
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

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public Integer getFlagTime() {
        return flagTime;
    }

    public void setFlagTime(Integer flagTime) {
        this.flagTime = flagTime;
    }

    public Integer getForwarding() {
        return forwarding;
    }

    public void setForwarding(Integer forwarding) {
        this.forwarding = forwarding;
    }
}
