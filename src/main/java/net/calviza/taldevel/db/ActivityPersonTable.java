/*
 * ORMLite row linking one user id to one activity id. Each join is a separate row with a
 * database-generated id.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One person who joined an activity. Only created and reached through ActivityPersonDao's base
 * operations.
 */
@DatabaseTable(tableName = "user_activity_person")
public class ActivityPersonTable extends BaseTable {

    @DatabaseField(generatedId = true)
    public Integer id;

    /**
     * Indexed so that all participants of one activity can be found quickly.
     */
    @DatabaseField(index = true)
    private String activityId;

    @DatabaseField
    private String uid;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
