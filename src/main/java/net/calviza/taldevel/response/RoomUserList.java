/*
 * Holds one room assignment and its rooms. Each room is a RoomAllListInfo, and its userList names
 * the members placed there through ModifyUserInfo. The header fields match RoomAssignHistoryInfo,
 * with recordId in place of id, and roomVOList is added.
 */
package net.calviza.taldevel.response;

import java.util.List;

/**
 * One room assignment with its rooms, read by field name: record id, check-in date, description,
 * group, the member who made it and the rooms (roomVOList).
 */
public class RoomUserList {
    private String recordId;
    /**
     * A long that reads 0 when unset.
     */
    private long checkInAt;
    private String description;
    private long groupId;
    private long createId;
    /**
     * Stays null until setRoomVOList is called.
     */
    private List<RoomAllListInfo> roomVOList;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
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

    public List<RoomAllListInfo> getRoomVOList() {
        return roomVOList;
    }

    public void setRoomVOList(List<RoomAllListInfo> roomVOList) {
        this.roomVOList = roomVOList;
    }
}
