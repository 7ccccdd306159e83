/*
 * Maps one comment record, such as a praise, reply or notice, to the user_comment table through
 * ORMLite. A row ties its creator to an attached item (attachId, attachType, attachOwnerId) and
 * optionally to a clicked item (hitId, hitOwnerId, hitType). It also holds visibility, read state,
 * praise count and times. The local key is an integer the database generates, while serverId keeps
 * the server's key as text. Type and attach codes are stored as plain integers and compared
 * against the constants declared here.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**评价*/
@DatabaseTable(tableName = "user_comment")
public class CommentTable extends BaseTable {

    /**
     * These string constants equal field names, which ORMLite uses as column names by default, so
     * queries can name columns through them.
     */
    public static final String Id = "id";
    public static final String UID = "uid";
    public static final String SERVER_ID = "serverId";
    public static final String CREATE_ID = "createId";
     public static final String UNREAD = "unread";
    /** 附属的真实ID */
    public static final String ATTACH_ID = "attachId";
    /**附属的名字*/
    public static final String ATTACH_TITLE = "attachTitle";
    /** 游记即游记的内容索引与编写顺序对齐 */
    public static final String ATTACH_CONTENT_INDEX = "attachContentIndex";
    public static final String ATTACH_TYPE = "attachType";
	/**
	 * Values for attachType; ATTACH_TYPE_TRAVELS is also both the field initializer and the column
	 * default.
	 */
	public static final int ATTACH_TYPE_TRAVELS = 4500;// 游记
	public static final int ATTACH_TYPE_NOTICE = 4501;// 通知
	public static final int ATTACH_TYPE_REPLY = 4502;
	/** 附属物主人ID */
	public static final String ATTACH_OWNER_ID = "attachOwnerId";

    /**  点击的东西的ID：回复的ID 楼中楼的ID */
    public static final String HIT_ID = "hitId";
    /** 点击的东西的主人ID */
    public static final String HIT_OWNER_ID = "hitOwnerId";
    /** 点击的东西的类型：回复＼ 楼中楼 */
    public static final String HIT_TYPE = "hitType";

    public static final String VISIBLE = "visible";
    /**
     * Values for visible; the column default "0" is VISIBLE_PRIVATE, so a row stored without it
     * counts as private.
     */
    public static final int VISIBLE_PRIVATE = 0; // 隐私的
    public static final int VISIBLE_GROUP = 1; // 群可见的
    public static final int VISIBLE_ALL = 2; // 全部可见的

    public static final String CONTENT = "content";
    public static final String PUBLISH_TIME = "publishTime";
    public static final String UPDATE_TIME = "updateTime";
    public static final String PRAISE = "praise";
    public static final String VERSION = "version";
    public static final String TYPE = "type";

    /**
     * Values for type. The field starts at TYPE_PRAISE, and the column default 4510 is the same
     * code.
     */
    public static final int TYPE_STEP = 4511;
    /** 通知 */
    public static final int TYPE_MESSAGE = 4512;
    /** 点赞 */
    public static final int TYPE_PRAISE = 4510;
    /** 回复 */
    public static final int TYPE_REPLY = 4513;
    /** 取消 */
    public static final int TYPE_CANCEL = 4513;

    /**
     * The unread column defaults to 0, which is COMMENT_UNREAD, so a stored comment counts as
     * unread until it is set to COMMENT_READ.
     */
    public static final int COMMENT_UNREAD = 0;// 未读
    public static final int COMMENT_READ = 1;// 已读

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public CommentTable() {
    }

    @DatabaseField
    private String uid;

    /** 主键 */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 自带的数据库主键
     */
    @Override
    public Integer getId() {
        // Returns this class's generated id rather than BaseTable's field. It is null until
        // ORMLite fills it on create, unlike the base getter's 0.
        return id;
    }

    /**
     * 创建者
     */
    @DatabaseField
    private String createId;

    /**
     * 服务器生成主键Id
     */
    @DatabaseField(defaultValue = "0")
    private String serverId;

    public String getCreateId() {
        return createId;
    }

    /**
     * serverId is text with column default "0", kept apart from the local generated id.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    /**
     * 附属物ＩＤ
     */
    @DatabaseField
    private String attachId;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    /**
     * 附属物 类型
     */
    @DatabaseField(defaultValue = "4500")
    private Integer attachType = ATTACH_TYPE_TRAVELS;

    /**
     * The field initializer and the column default both give 4500, so a new object and a row
     * inserted without this column agree.
     */
    public Integer getAttachType() {
        return attachType;
    }

    public void setAttachType(Integer attachType) {
        this.attachType = attachType;
    }

    /**
     * 评论类型
     */
    @DatabaseField(defaultValue = "4510")
    private Integer type = TYPE_PRAISE;

    /**
     * Like attachType, the initializer and the column default agree on 4510, so type is set even
     * if the caller never sets it.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * 附属物主人ID
     */
    @DatabaseField
    private String attachOwnerId;

    public String getAttachOwnerId() {
        return attachOwnerId;
    }

    public void setAttachOwnerId(String attachOwnerId) {
        this.attachOwnerId = attachOwnerId;
    }

    /**
     * 点击ID
     */
    @DatabaseField
    private String hitId;

    public String getHitId() {
        return hitId;
    }

    public void setHitId(String hitId) {
        this.hitId = hitId;
    }

    /**
     * 点击的主人Id
     */
    @DatabaseField
    private String hitOwnerId;

    public String getHitOwnerId() {
        return hitOwnerId;
    }

    public void setHitOwnerId(String touchOwnerId) {
        this.hitOwnerId = touchOwnerId;
    }

    /**
     * 点击类型
     */
    @DatabaseField
    private Integer hitType;

    public Integer getHitType() {
        return hitType;
    }

    public void setHitType(Integer touchType) {
        this.hitType = touchType;
    }

    /**
     * 可见性
     */
    @DatabaseField(defaultValue = "0")
    private Integer visible;

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    /**
     * 评论
     */
    @DatabaseField(defaultValue = "")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 评论发布时间
     */
    @DatabaseField
    private long publishTime;

    /**
     * Both times are primitive long, so unset they are 0 rather than null, and they declare no
     * column default.
     */
    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * 更新时间
     */
    @DatabaseField
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 版本
     */
    @DatabaseField
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 附属内容索引
     */
    @DatabaseField(defaultValue = "0")
    private Integer attachContentIndex;

    public Integer getAttachContentIndex() {
        return attachContentIndex;
    }

    /**
     * Takes a single index value, stored as attachContentIndex.
     */
    public void setAttachContentIndex(Integer ids) {
        this.attachContentIndex = ids;
    }

    /**
     * 获取 id hitId type createId type visible content publishTime
     */
    @Override
    public String toString() {
        // Reads the fields directly, so null values print as "null".
        return "CommentTable[id=" + id + ",hitId=" + hitId + ",type=" + type + ",createId=" + createId + ",type="
                + type + ",visible=" + visible + ",content=" + content + ",publishTime=" + publishTime + "]";
    }

    /**
     * praise is boxed, so it is null in an object built in code until set, although the column
     * default is 0.
     */
    @DatabaseField(defaultValue = "0")
    private Integer praise;

    /**
     * @return the praise
     */
    public Integer getPraise() {
        return praise;
    }

    /**
     * @param praise the praise to set
     */
    public void setPraise(Integer praise) {
        this.praise = praise;
    }

    /**
     * 未读字段
     */
    @DatabaseField(defaultValue = "0")
    private Integer unread;

    /**
     * Holds COMMENT_UNREAD or COMMENT_READ; the boxed value is null until set or loaded.
     */
    public Integer getUnread() {
        return unread;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 附属的名字
     */
    @DatabaseField(defaultValue = "")
    private String attachTitle;

    /**
     * @return the attachTitle
     */
    public String getAttachTitle() {
        return attachTitle;
    }

    /**
     * @param attachTitle the attachTitle to set
     */
    public void setAttachTitle(String attachTitle) {
        this.attachTitle = attachTitle;
    }

}
