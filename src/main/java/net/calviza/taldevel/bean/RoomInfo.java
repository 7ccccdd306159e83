/*
 * Room bean holding a name, a date string and a member list. The name defaults to empty, the date
 * to "-1" and the list to null.
 */
package net.calviza.taldevel.bean;

import java.util.List;

public class RoomInfo {
	private String roomName = "";
	private String date = "-1";
	private List<RoomMember> roomMemberList;

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<RoomMember> getRoomMemberList() {
		return roomMemberList;
	}

	public void setRoomMemberList(List<RoomMember> roomMemberList) {
		this.roomMemberList = roomMemberList;
	}
	
	/**
	 * Counts members whose isNull() returns false. Returns 0 for a null or empty list, and a null
	 * element in the list throws.
	 */
	public int getRoomMemberNumber(){
		int number = 0;
		if (roomMemberList != null && roomMemberList.size() > 0){
			for (RoomMember roomMember : roomMemberList){
				if (!roomMember.isNull()){
					number ++;
				}
			}
		}
		return number;
	}
}
