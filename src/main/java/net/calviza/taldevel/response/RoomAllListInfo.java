package net.calviza.taldevel.response;

import java.util.List;

/**
 * One room of a room assignment as the server lists it: room number, description and the members
 * put in it.
 */
public class RoomAllListInfo {
    private String roomCode;
    private String description;
    private List<ModifyUserInfo> userList;

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ModifyUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<ModifyUserInfo> userList) {
        this.userList = userList;
    }
}
