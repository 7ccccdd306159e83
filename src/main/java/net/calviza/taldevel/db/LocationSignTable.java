/*
 * ORMLite row class holding one location sign per user and group. The id column is a composite
 * key, so writing a newer sign for the same pair addresses the same row, and only the latest sign
 * is kept. The sign's own server id is stored in signId, next to its coordinates, address and end
 * time.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The current location sign (签到) of a group for the user uid, keyed by uid + "_" + groupId.
 * status 0: open, 1: ended.
 */
@DatabaseTable(tableName = "location_sign")
public class LocationSignTable extends BaseTable {

    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField
    private String uid;

    @DatabaseField
    private String groupId;

    @DatabaseField
    private String signId;

    /**
     * Boxed, so it is null until set.
     */
    @DatabaseField
    private Integer status;

    /**
     * Primitive doubles read 0.0 when never set, so a missing position looks the same as the point
     * 0,0.
     */
    @DatabaseField
    private double longitude;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private String address;

    /**
     * Kept as text as received, unlike the Long time columns of the other tables.
     */
    @DatabaseField
    private String endTime;

    /**
     * e.g. uid "u1" and groupId "g3" give "u1_g3", the same scheme the other per-user tables use.
     */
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

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
