/*
 * Maps one row of the ORMLite table user_message_notice to a plain object with a getter and setter
 * per column. The row key is not derived from the other fields: callers build it with
 * createPrimaryKey and store it through setPrimaryKey before saving, and BaseTable code reads it
 * back through getPrimaryKey. Nullable boxed types let a column stay empty when the server sends
 * nothing for it.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One group notice (公告) seen by the user uid, keyed by uid + "_" + noticeId. contentType 1343 is
 * text (content), 1342 voice (serverUrl, localPath, soundTime). mark 1: not yet read.
 */
@DatabaseTable(tableName = "user_message_notice")
public class MessageNoticeTable extends BaseTable {

    /**
     * ORMLite id column, so rows are looked up, updated and deleted by this string; nothing fills
     * it automatically, so it must be set before the row is saved.
     */
    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField
    private String uid;

    /**
     * Indexed because notices are looked up by group, which keeps those queries from scanning
     * every row.
     */
    @DatabaseField(index = true)
    private String groupId;

    @DatabaseField
    private String noticeId;

    @DatabaseField
    private String msgId;

    @DatabaseField
    private String createId;

    /**
     * Boxed, so a row can hold no creation time at all; unboxing a null value would throw.
     */
    @DatabaseField
    private Long createTime;

    @DatabaseField
    private Integer contentType;

    @DatabaseField
    private String content;

    /**
     * Only meaningful for voice notices; text rows leave it null.
     */
    @DatabaseField
    private Integer soundTime;

    @DatabaseField
    private String localPath;

    @DatabaseField
    private String serverUrl;

    /**
     * Boxed like the other counters, so an unset mark reads back as null rather than 0.
     */
    @DatabaseField
    private Integer mark;

    /**
     * Plain string concatenation: uid "12" and noticeId "7" give "12_7"; a null part becomes the
     * text "null" instead of failing.
     */
    public static String createPrimaryKey(String uid, String noticeId) {
        return uid + "_" + noticeId;
    }

    /**
     * Exposes the stored key to BaseTable callers; it stays null until setPrimaryKey is called.
     */
    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getSoundTime() {
        return soundTime;
    }

    public void setSoundTime(Integer soundTime) {
        this.soundTime = soundTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public Integer getMark() {
        return mark;
    }

    public void setMark(Integer mark) {
        this.mark = mark;
    }
}
