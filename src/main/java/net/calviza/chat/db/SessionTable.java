/*
 * Maps one row of the ORMLite table user_session: one conversation for an owner uid and a peer
 * oppositeId, with its latest message preview, unread counts and pin state. The constants supply
 * session-type codes, pin flags, member-type codes and column names for queries. createSessionId
 * builds a session key from both ids and the current clock. @DatabaseField gives column defaults,
 * and some fields also have Java initial values.
 */
package net.calviza.chat.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

/**
 * 会话表
 */
@DatabaseTable(tableName = "user_session")
public class SessionTable extends BaseTable {
    /**
     * These codes go into sessionType; SinglePanel and GroupPanel tag their entries with
     * SESSION_TYPE_SINGLE and SESSION_TYPE_GROUP.
     */
    public static final int SESSION_TYPE_TEMP = 1301;//同业
    public static final int SESSION_TYPE_SINGLE = 1302;//单聊
    public static final int SESSION_TYPE_GROUP = 1303;//群聊
    public static final int SESSION_TYPE_SYSTEM = 722;//系统通知
    public static final int SESSION_TYPE_APP_UPGRADE = 1305;
    public static final String ID = "id";
    public static final String UID = "uid";
    public static final String OPPOSITE_ID = "oppositeId";
    public static final String SESSION_ID = "sessionId";
    public static final String SESSION_TYPE = "sessionType";
    public static final String TIME = "time";
    public static final String CONTENT = "content";
    public static final String CONTENT_TYPE = "contentType";
    public static final String MARK_NUM = "markNum";
    public static final String TOP = "top";
    public static final String TOP_TIME = "topTime";
    public static final String TOP_CANCEL_TIME = "topCancelTime";
    public static final String SERVER_UNREAD_NUM = "serverUnreadNum";
    /**
     * Carries "memberType", the name of the memberType field, rather than a name matching the
     * constant.
     */
    public static final String MEMBER_ID_TYPE = "memberType";
    public static final String LINK_URL = "linkUrl";
    public static final String CAN_SEND = "canSend";

    /**
     * Values for top. Session.compareTo sorts a larger top first, so PINNED sessions come before
     * NO_PINNED ones.
     */
    public static final int NO_PINNED = 0;
    public static final int PINNED = 1;

    /**
     * Values for memberType. MEMBER_ID_TYPE_SINGLE (0) is both that field's Java initializer and
     * its column default.
     */
    public static final int MEMBER_ID_TYPE_SINGLE = 0;
    public static final int MEMBER_ID_TYPE_GROUP = 1;
    public static final int MEMBER_ID_TYPE_SYSTEM = 2;

    /**
     * generatedId lets the database assign the key on insert, so a new object's id is null until
     * the row is created.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField
    private String uid;

    @DatabaseField
    private String oppositeId;//对方的id

    @DatabaseField
    private Integer sessionType;//会话类型 群+单

    @DatabaseField
    private Long time;//发生时间 最新时间

    @DatabaseField
    private String content;//聊天内容简短表示 最新消息

    @DatabaseField
    private Integer contentType;//最新消息的类型

    @DatabaseField(defaultValue = "0")
    private Integer markNum;//标记消息条数


    @DatabaseField(defaultValue = "0")
    private Integer top;//置顶

    /**
     * Set to the time the Java object is built, so a new session has a pin time even before it is
     * pinned. The getter boxes it to Long and the setter unboxes it, so setTopTime(null) throws
     * NullPointerException.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long topTime = System.currentTimeMillis();//置顶时间

    @DatabaseField(dataType = DataType.LONG, defaultValue = "0")
    private long topCancelTime;//取消置顶时间

    /**
     * Stored as an Integer, whereas Session keeps the same value as a String.
     */
    @DatabaseField(defaultValue = "0")
    private Integer serverUnreadNum;//服务器端未读消息数

    @DatabaseField(defaultValue = "")
    private String linkUrl;

    @DatabaseField(defaultValue = "0")
    private Integer memberType = MEMBER_ID_TYPE_SINGLE;

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    @Override
    public Integer getId() {
        return id;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(Integer id) {
        this.id = id;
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

    /**
     * Joins uid, oppositeId, wall-clock milliseconds and nanoTime with underscores, for example
     * "u1_u2_<millis>_<nanos>", so keys for the same pair vary with time. A null id appears as the
     * text "null".
     */
    public static String createSessionId(String uid, String oppositeId) {
        return uid + "_" + oppositeId + "_" + System.currentTimeMillis() + "_" + System.nanoTime();
    }

    public Integer getServerUnreadNum() {
        return serverUnreadNum;
    }

    public void setServerUnreadNum(Integer serverUnreadNum) {
        this.serverUnreadNum = serverUnreadNum;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
