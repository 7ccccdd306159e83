/*
 * Carries one group notice from a column-name query to the notice screens. It is a bean with no
 * logic, so each field is only as filled as the query's columns allow. Where a column is missing,
 * primitive fields read 0 and boxed ones read null.
 */
package net.calviza.taldevel.bean;

/**
 * A group notice message (text, or a voice note with its server url, local file and length),
 * with the author's nickname and icon, read by column name. mark 1 flags it as unread.
 */
public class MessageNotice {
    /**
     * primaryKey, noticeId and msgId are three separate strings, and nothing in this class ties
     * one to another.
     */
    private String primaryKey;
    private String uid;
    private String groupId;
    private String noticeId;
    private String msgId;
    private String createId;
    /**
     * Primitive, so a missing creation time reads as 0, not null.
     */
    private long createTime;
    private String content;
    /**
     * Boxed, unlike the other numbers here, so an absent type stays null, and unboxing it throws
     * NullPointerException.
     */
    private Integer contentType;
    private String serverUrl;
    private String localPath;
    /**
     * Primitive like createTime, so a notice without a length reads 0.
     */
    private int soundTime;
    /**
     * Primitive with a default of 0, so any row the reader leaves without a mark counts as not
     * flagged unread.
     */
    private int mark;
    /**
     * nickname and icon sit beside createId, but nothing in this class checks that they belong to
     * that id.
     */
    private String nickname;
    private String icon;

    public String getPrimaryKey() {
        return primaryKey;
    }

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getSoundTime() {
        return soundTime;
    }

    public void setSoundTime(int soundTime) {
        this.soundTime = soundTime;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
