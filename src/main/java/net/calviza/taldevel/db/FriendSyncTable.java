package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per user: the server's update time of the last contact sync, sent back to fetch only
 * later changes. Follows B's net.calviza.contact.db.FriendSyncTable, on this generation's
 * BaseTable.
 */
@DatabaseTable(tableName = "user_friend_sync")
public class FriendSyncTable extends BaseTable {

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField
    private String uid;

    @DatabaseField
    private long time;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
