/*
 * ORMLite row class for user_activity_fill_out. The database gives each item its own integer id,
 * so an activity with several items has several rows that share one activityId.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One fill-out item (phone, carpool, ...) that an activity asks its participants for.
 */
@DatabaseTable(tableName = "user_activity_fill_out")
public class ActivityFillOutTable extends BaseTable {

    /**
     * Assigned by the database on insert and null before that.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    /**
     * Indexed because rows are looked up per activity rather than by id.
     */
    @DatabaseField(index = true)
    private String activityId;

    @DatabaseField
    private String groupId;

    @DatabaseField
    private String uid;

    @DatabaseField
    private String itemKey;

    @DatabaseField
    private String itemName;

    /**
     * Boxed, so it is null when no type was given.
     */
    @DatabaseField
    private Integer itemType;

    @Override
    public Integer getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }
}
