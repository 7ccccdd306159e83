package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 好友表: one friend of the user uid, keyed by uid + "_" + friendId. status 1 is a friend. The
 * friend's name and icon are in user_member_info. Follows B's net.calviza.contact.db.FriendTable,
 * on this generation's BaseTable.
 */
@DatabaseTable(tableName = "user_friend")
public class FriendTable extends BaseTable {

    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField(index = true)
    private String uid;

    @DatabaseField
    private String friendId;

    @DatabaseField(defaultValue = "1")
    private Integer status;

    @DatabaseField
    private Integer source;

    public static String createPrimaryKey(String uid, String friendId) {
        return uid + "_" + friendId;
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

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
