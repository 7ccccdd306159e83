package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 〈群表〉 One group the user uid belongs to, keyed by uid + "_" + groupId. The group's name and
 * icon are kept in user_member_info (memberIdType 1), its members in user_group_member.
 */
@DatabaseTable(tableName = "user_group")
public class GroupTable extends BaseTable {

    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField(index = true)
    private String uid;

    @DatabaseField(index = true)
    private String groupId;

    @DatabaseField
    private String creatorId;

    /**
     * 2717: saved to contacts, 2718: not saved.
     */
    @DatabaseField
    private Integer state;

    /**
     * 2719: joining needs approval, 2720: anyone may join.
     */
    @DatabaseField
    private Integer avoidApply;

    @DatabaseField
    private Integer level;

    /**
     * Server id of the group's interest tag (TagTable type 2721).
     */
    @DatabaseField
    private String tag;

    /**
     * Server id of the group's identification (TagTable type 2722).
     */
    @DatabaseField
    private String auth;

    /**
     * Server update time of the group, sent back when syncing.
     */
    @DatabaseField
    private Long time;

    public GroupTable() {
    }

    public GroupTable(String uid, String groupId, long time, int state, String creatorId, String tag,
                      String auth, int level) {
        this.uid = uid;
        this.groupId = groupId;
        this.time = time;
        this.state = state;
        this.creatorId = creatorId;
        this.tag = tag;
        this.auth = auth;
        this.level = level;
    }

    public static String createPrimaryKey(String uid, String groupId) {
        return uid + "_" + groupId;
    }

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

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getAvoidApply() {
        return avoidApply;
    }

    public void setAvoidApply(Integer avoidApply) {
        this.avoidApply = avoidApply;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
