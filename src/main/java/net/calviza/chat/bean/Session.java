/*
 * Carries one conversation's display data as a serializable value: peer id, type, latest message
 * preview and time, and unread and pin state. Sessions sort with pinned ones first, then by later
 * pin time, then by larger id, through compareTo and its null-aware helper. Equality looks at id
 * alone.
 */
package net.calviza.chat.bean;

import java.io.Serializable;

/**
 * 会话对象
 */
public class Session implements Serializable, Comparable<Session> {
    /**
     * The last sort key in compareTo and the only field that equals compares.
     */
    private Integer id;
    private String oppositeId;//对方的id
    private Integer sessionType;//会话类型
    private Long time;//最新的信息时间
    private String content;//聊天内容简短表示 最新消息
    private Integer contentType;//最新消息的类型
    private Integer markNum;//标记消息条数
    /**
     * The first sort key. SessionTable defines PINNED as 1 and NO_PINNED as 0, so pinned sessions
     * sort ahead of unpinned ones.
     */
    private Integer top;//置顶
    /**
     * The second sort key: among sessions with equal top, the later pin time sorts first.
     */
    private Long topTime;//置顶时间
    private Long topCancelTime;
    private String icon;
    private String nickname;
    private Integer memberIdType;
    private Integer disturb;//消息免打扰
    private String uid;
    /**
     * Kept as text here, while SessionTable stores the same value as an Integer.
     */
    private String serverUnreadNum;//服务器端消息未读数
    private String linkUrl;
    private Integer canSend;

    public Integer getCanSend() {
        return canSend;
    }

    public void setCanSend(Integer canSend) {
        this.canSend = canSend;
    }

    public String getServerUnreadNum() {
        return serverUnreadNum;
    }

    public void setServerUnreadNum(String serverUnreadNum) {
        this.serverUnreadNum = serverUnreadNum;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOppositeId() {
        return oppositeId;
    }

    public void setOppositeId(String oppositeId) {
        this.oppositeId = oppositeId;
    }

    public Integer getSessionType() {
        return sessionType;
    }

    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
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

    public Integer getMarkNum() {
        return markNum;
    }

    public void setMarkNum(Integer markNum) {
        this.markNum = markNum;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Long getTopTime() {
        return topTime;
    }

    public void setTopTime(Long topTime) {
        this.topTime = topTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getMemberIdType() {
        return memberIdType;
    }

    public void setMemberIdType(Integer memberIdType) {
        this.memberIdType = memberIdType;
    }

    public Long getTopCancelTime() {
        return topCancelTime;
    }

    public void setTopCancelTime(Long topCancelTime) {
        this.topCancelTime = topCancelTime;
    }

    /**
     * The ordering key is top, then topTime, then id, each compared as a number. With another's
     * key first, the order is reversed, so the larger key comes first. Example: top 1 ranks
     * before top 0, so a pinned session sorts ahead. A null field counts as lower than any value.
     */
    @Override
    public int compareTo(Session another) {
        int result = compareNullable(another.top, this.top);
        if (result == 0) {
            result = compareNullable(another.topTime, this.topTime);
        }
        if (result == 0) {
            // The id breaks the final tie, so sessions with equal top, topTime and id compare as
            // 0.
            result = compareNullable(another.id, this.id);
        }
        return result;
    }

    /**
     * Orders null before any value and treats two nulls as equal; otherwise it uses the natural
     * order. Example: a = null and b = 5 give -1. Because compareTo passes the other session's
     * field first, a session whose field is null sorts after one that has a value.
     */
    private static <T extends Comparable<T>> int compareNullable(T a, T b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    public Integer getDisturb() {
        return disturb;
    }

    public void setDisturb(Integer disturb) {
        this.disturb = disturb;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // The cast has no type check, so a non-Session argument throws ClassCastException and a
        // null argument throws NullPointerException.
        Session other = (Session)o;
        // Ids match when both are null or when they are equal; every other field is ignored.
        if (other.getId() == null ? this.getId() == null : other.getId().equals(this.getId())){
            return true;
        }
        return false;
    }
}
