package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One room assignment (分房) of a group seen by the user uid, keyed by uid + "_" + assignId.
 * detail is a JSON array of rooms: {"k6408": room name, "k6409": member ids joined by "$"}.
 */
@DatabaseTable(tableName = "room_assign")
public class RoomAssignTable extends BaseTable {

    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField
    private String uid;

    @DatabaseField
    private String groupId;

    @DatabaseField
    private String assignId;

    @DatabaseField
    private String operatorId;

    /**
     * Check-in time in milliseconds; the lists are ordered and paged by it.
     */
    @DatabaseField(index = true)
    private long date;

    @DatabaseField
    private String desc;

    @DatabaseField
    private String detail;

    @DatabaseField
    private Integer status;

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

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
