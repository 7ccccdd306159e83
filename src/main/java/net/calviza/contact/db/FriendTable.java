/*
 * ORMLite maps this class to the table user_friend: the string key is given by the caller, and uid
 * is indexed so that one user's friends can be looked up.
 */
package net.calviza.contact.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

/**
 * 好友表: one friend of a user. The key is uid + "_" + friendId; status 1 is a friend. Column
 * names are the field names, as FriendDao's queries use them.
 */
@DatabaseTable(tableName = "user_friend")
public class FriendTable extends BaseTable {

    /**
     * With id = true ORMLite does not generate the key, so the caller must set it before saving;
     * two rows with the same key are one row, e.g. uid 12 and friend 34 give 12_34.
     */
    @DatabaseField(id = true)
    public String primaryKey;

    /**
     * An index on the owner's uid, for queries that filter by it.
     */
    @DatabaseField(index = true)
    private String uid;

    @DatabaseField
    private String friendId;

    /**
     * The column is created with a default of 1 in the table's definition.
     */
    @DatabaseField(defaultValue = "1")
    private Integer status;

    /**
     * Boxed, so a row with no source reads back as null.
     */
    @DatabaseField
    private Integer source;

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

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
