package net.calviza.taldevel.bean;

/**
 * One of the user's groups as the server lists it: the group id and the time it last changed.
 */
public class GroupId {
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
