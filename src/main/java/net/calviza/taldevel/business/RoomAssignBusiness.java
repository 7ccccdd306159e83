/*
 * Turns room-assignment data from the server into RoomAssignTable rows, and reports a newly
 * written room-assignment session to a ChatMessageListener. create writes the session and its
 * message through SessionDao, then notifies the listener of the new ids and of freshly counted
 * totals, in a fixed order. The two static converters share obtainDetail, which turns each room
 * with members into a JSON entry. obtainForRoomAllListInfo also saves its one row through
 * RoomAssignDao, while obtainForRoomUserList only builds and returns the list. Both stamp each row
 * with the current user's id from CurrentUserInfos.
 */
package net.calviza.taldevel.business;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.background.ChatMessageListener;
import net.calviza.taldevel.dao.RoomAssignDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.RoomAssignTable;
import net.calviza.taldevel.message.RoomAssignMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.ModifyUserInfo;
import net.calviza.taldevel.response.RoomAllListInfo;
import net.calviza.taldevel.response.RoomUserList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomAssignBusiness {

	/**
	 * Created lazily by getInstance.
	 */
	private static RoomAssignBusiness mInstance = null;

	private RoomAssignBusiness() {
	}

	public static RoomAssignBusiness getInstance() {
		if (mInstance == null) {
			// The second null check inside the lock means two threads that both pass the first
			// check still create only one instance.
			synchronized (RoomAssignBusiness.class) {
				if (mInstance == null) {
					mInstance = new RoomAssignBusiness();
				}
			}
		}
		return mInstance;
	}

	public void create(String uid, RoomAssignMessage message, ChatMessageListener l) {
		SessionDao mSessionDao = SessionDao.getInstance();

		// 写入会话和消息
		int[] insertId = mSessionDao.writeSessionByRoomAssign(uid, message);
		// Nothing is reported when no ids come back or the session id is zero or below. Otherwise
		// the listener receives the session id, then the message id with a first argument of 1,
		// then null session add and remove calls.
		if (insertId != null && insertId[0] > 0) {
			// sessionId
			l.onSessionId(insertId[0]);
			// messageId
			l.onMessageId(1, insertId[1]);
			// sessionAdd
			l.addSession(null);
			// sessionRemove
			l.onSessionRemove(null);
			// UnreadTotal
			int sessionTotal = mSessionDao.getSessionTotal(uid);
			// Both totals are read after the write, so they are counted with the new session in
			// place.
			l.onSessionUnreadTotal(sessionTotal);
			// mark
			int markNumTotal = mSessionDao.getSessionMarkNumTotal(uid);
			l.onMessageUnreadTotal(markNumTotal);
		}

	}

	/**
	 * 将RoomAllListInfo转换成RoomAssignTable并保存
	 *
	 * @param roomAllListInfos 房间列表信息
	 * @param assignId         分配ID
	 * @param operatorId       操作者ID
	 * @param date             日期
	 * @param groupId          群组ID
	 * @return 分房对象
	 */
	public static RoomAssignTable obtainForRoomAllListInfo(List<RoomAllListInfo> roomAllListInfos, String assignId,
														   String operatorId, long date, String groupId) {
		// The current user id is turned into a string by concatenation.
		String uid = "" + CurrentUserInfos.getInstance().getId();
		RoomAssignTable roomAssignTable = new RoomAssignTable();
		roomAssignTable.setAssignId(assignId);
		roomAssignTable.setDate(date);
		roomAssignTable.setGroupId(groupId);
		roomAssignTable.setOperatorId(operatorId);
		// Every converted row starts with status 0.
		roomAssignTable.setStatus(0);
		roomAssignTable.setUid(uid);

		// 取第一个有成员的房间的描述
		for (RoomAllListInfo roomAllListInfo : roomAllListInfos) {
			// The description comes from the first room that has members. If no room has members,
			// desc is never set.
			List<ModifyUserInfo> userList = roomAllListInfo.getUserList();
			if (userList != null && !userList.isEmpty()) {
				roomAssignTable.setDesc(roomAllListInfo.getDescription());
				break;
			}
		}

		String detail = obtainDetail(roomAllListInfos);
		roomAssignTable.setDetail(detail);

		// The row is saved by insertOrUpdate, and the same object is returned.
		RoomAssignDao.getInstance().insertOrUpdate(roomAssignTable);

		return roomAssignTable;
	}

	private static String obtainDetail(List<RoomAllListInfo> roomAllListInfos) {
		// Rooms with a null or empty user list are left out of the array.
		JSONArray detail = new JSONArray();
		for (RoomAllListInfo roomAllListInfo : roomAllListInfos) {
			List<ModifyUserInfo> userList = roomAllListInfo.getUserList(); // 一个房间的成员
			if (userList != null && !userList.isEmpty()) {
				JSONObject room = new JSONObject();

				StringBuilder sbMemberIds = new StringBuilder();
				try {
					int memberCount = 0; // 计数
					room.put("k6408", roomAllListInfo.getRoomCode()); // k6408: 房间号
					for (ModifyUserInfo modifyUserInfo : userList) {
						// A separator goes before every id except the first. For example, room 101
						// with users 5 and 7 gives the entry {"k6408":"101","k6409":"5$7"}.
						if (++memberCount > 1) {
							sbMemberIds.append("$"); // 将user的ID以"$"分割，放到一个字段里面
						}
						sbMemberIds.append(modifyUserInfo.getUserId());
					}
					room.put("k6409", sbMemberIds.toString()); // k6409: 用户ID
					detail.put(room); // 将一个房间放在数组中
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return detail.toString();
	}

	/**
	 * 转换成RoomAssignTable
	 *
	 * @param list 分房信息
	 * @return 分房对象列表
	 */
	public static List<RoomAssignTable> obtainForRoomUserList(List<RoomUserList> list) {
		String uid = "" + CurrentUserInfos.getInstance().getId();
		List<RoomAssignTable> roomAssignTableList = new ArrayList<RoomAssignTable>();
		// A null or empty input returns an empty list.
		if (list != null && !list.isEmpty()) {
			for (RoomUserList roomUserList : list) {
				RoomAssignTable roomAssignTable = new RoomAssignTable();
				roomAssignTable.setAssignId(roomUserList.getRecordId());
				roomAssignTable.setDate(roomUserList.getCheckInAt());
				roomAssignTable.setDesc(roomUserList.getDescription());
				// The group id and creator id are stored as strings by concatenation.
				roomAssignTable.setGroupId("" + roomUserList.getGroupId());
				roomAssignTable.setOperatorId("" + roomUserList.getCreateId());
				roomAssignTable.setStatus(0);
				roomAssignTable.setUid(uid);

				// Each record's detail is built the same way as in obtainForRoomAllListInfo, but
				// these rows are not saved here.
				String detail = obtainDetail(roomUserList.getRoomVOList());
				roomAssignTable.setDetail(detail);

				roomAssignTableList.add(roomAssignTable);
			}
		}
		return roomAssignTableList;
	}

}
