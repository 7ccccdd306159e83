package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A travel note (游记) written by or shown to the user uid, keyed by travelsId.
 * status 1338: not published, 1339: published, 1340: publishing. visible is
 * the publish scope, 125 or 126 (126 when the scope box is checked). content holds the edited
 * text with its photo paths.
 */
@DatabaseTable(tableName = "user_travels")
public class TravelsTable extends BaseTable {

    @DatabaseField(id = true)
    private String travelsId;

    @DatabaseField
    private String uid;

    @DatabaseField
    private String groupId;

    @DatabaseField
    private String createId;

    @DatabaseField
    private String name;

    /**
     * Cover photo path.
     */
    @DatabaseField
    private String image;

    @DatabaseField
    private String content;

    @DatabaseField(defaultValue = "0")
    private int praise;

    @DatabaseField(defaultValue = "0")
    private int step;

    @DatabaseField(defaultValue = "0")
    private int commentNum;

    @DatabaseField(defaultValue = "0")
    private int status;

    @DatabaseField(defaultValue = "0")
    private int visible;

    @DatabaseField
    private Long publishTime;

    @DatabaseField
    private Long updateTime;

    @DatabaseField
    private String version;

    /**
     * The key column is travelsId, so it also serves as the row's primary key.
     */
    @Override
    public String getPrimaryKey() {
        return travelsId;
    }

    public String getTravelsId() {
        return travelsId;
    }

    public void setTravelsId(String travelsId) {
        this.travelsId = travelsId;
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

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
