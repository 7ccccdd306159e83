package net.calviza.taldevel.bean;

/**
 * A stored group's id and last change time (columns groupId and time of the group table).
 */
public class SyncGroupTable {
    private long groupId;
    private long time;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
