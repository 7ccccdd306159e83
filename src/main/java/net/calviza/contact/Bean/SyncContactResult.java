package net.calviza.contact.Bean;

/**
 * One change of the contact sync answer, read by field name. type: 0 deleted, 1 changed, 2 added;
 * commType: 1 member info, 2 friend status, 3 group info. object holds the changed data, read as
 * a SyncContactInfo.
 */
public class SyncContactResult {
    private int type;
    private int commType;
    private long userId;
    private long friendId;
    private long groupId;
    private int undisturb;
    private long updateTime;
    private Object object;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCommType() {
        return commType;
    }

    public void setCommType(int commType) {
        this.commType = commType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getUndisturb() {
        return undisturb;
    }

    public void setUndisturb(int undisturb) {
        this.undisturb = undisturb;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
