package net.calviza.taldevel.response;

/**
 * One past room assignment of a group, read by field name: its id, check-in date, description,
 * group and the member who made it.
 */
public class RoomAssignHistoryInfo {
    private String id;
    private long checkInAt;
    private String description;
    private long groupId;
    private long createId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCheckInAt() {
        return checkInAt;
    }

    public void setCheckInAt(long checkInAt) {
        this.checkInAt = checkInAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getCreateId() {
        return createId;
    }

    public void setCreateId(long createId) {
        this.createId = createId;
    }
}
