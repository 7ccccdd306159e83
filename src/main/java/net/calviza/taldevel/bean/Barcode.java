/*
 * Turns a scanned QR string into a Barcode. parse reads the JSON, takes the action code and the
 * raw data object, and hands friend and group codes to a handler. The handler fills in the target
 * ids and sets needRequest by checking local records through the DAO singletons. Other action
 * codes keep only action and data. Failures show a toast and write a debug log instead of
 * throwing.
 */
package net.calviza.taldevel.bean;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;

public class Barcode extends Entity {

	public static final String TAG = "Barcode";
	/**
	 * Action codes are offsets from BASE: friend is 10100, group is 10101 and route is 10102.
	 */
	public static final int BASE = 10000;
	/**
	 * Every JSON key is KEY_PREFIX plus a number, so KEY_ACTION is "G10001" and KEY_DATA is
	 * "G10002".
	 */
	private static final String KEY_PREFIX = "G";
	public static final String KEY_ACTION = KEY_PREFIX + "10001";
	public static final String KEY_DATA = KEY_PREFIX + "10002";
	/**
	 * 用户二维码
	 */
	public static final int ACTION_VALUE_FRIEND = BASE + 100;
	/**
	 * 群组二维码
	 */
	public static final int ACTION_VALUE_GROUP = BASE + 101;

	/**
	 * 路线二维码
	 */
	public static final int ACTION_VALUE_ROUTE = BASE + 102;

	private int action;
	private String data = "";
	private boolean needRequest = false;
	private String memberId = "";
	private String groupId = "";

	private String inviterId = "";

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getInviterId() {
		return inviterId;
	}

	public void setInviterId(String inviterId) {
		this.inviterId = inviterId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public boolean isNeedRequest() {
		return needRequest;
	}

	public void setNeedRequest(boolean needRequest) {
		this.needRequest = needRequest;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public class User {
		public static final int USER_BASE = BASE + 100;
		public static final String KEY_UID = KEY_PREFIX + "10102";
	}

	public class Group {
		public static final int GROUP_BASE = BASE + 200;
		public static final String KEY_GROUP_ID = KEY_PREFIX + "10201";
		public static final String KEY_GROUP_UID = KEY_PREFIX + "10202";
	}

	public class Route {
		public static final int ROUTE_BASE = BASE + 300;
		public static final String KEY_ROUTE_VERSION = KEY_PREFIX + "10301";
	}

	/**
	 * Returns null when the text has no KEY_ACTION or fails before the Barcode is built. If a
	 * handler throws after that, the partly filled Barcode is still returned after the toast.
	 */
	public static Barcode parse(String uid, String barcodeString) {
		Barcode b = null;
		try {
			JSONObject json = JSONObject.parseObject(barcodeString);
			if (json.containsKey(Barcode.KEY_ACTION)) {
				int action = json.getIntValue(Barcode.KEY_ACTION);
				b = new Barcode();
				b.setAction(action);
				// data keeps KEY_DATA as text, while dataJson is the parsed object the handlers
				// read. A missing KEY_DATA leaves dataJson null, so the handler's getString call
				// throws into the catch.
				JSONObject dataJson = json.getJSONObject(Barcode.KEY_DATA);
				b.setData(json.getString(Barcode.KEY_DATA));
				switch (action) {
				case Barcode.ACTION_VALUE_FRIEND:
					b.handleUserCode(dataJson, uid, b);
					break;
				case Barcode.ACTION_VALUE_GROUP:
					b.handleGroupCode(dataJson, uid, b);
					break;
				}

			}
		} catch (Exception e) {
			ToastUtil.makeText("暂时不支持此二维码");
			Debuger.logD(Barcode.TAG, e.getMessage());
		}
		return b;
	}

	/**
	 * Runs on the new Barcode itself, so b is this. needRequest is true only when FriendDao has no
	 * friend record linking uid to the scanned member id.
	 */
	private void handleUserCode(JSONObject dataJson, String uid, Barcode b) {

		String memberId = dataJson.getString(Barcode.User.KEY_UID);
		Friend f = FriendDao.getInstance().queryFriend(uid, memberId);
		b.setMemberId(memberId);

		if (f == null) {
			b.setNeedRequest(true);
		} else {
			b.setNeedRequest(false);
		}

	}

	private void handleGroupCode(JSONObject dataJson, String uid, Barcode b) {
		String groupId = dataJson.getString(Barcode.Group.KEY_GROUP_ID);
		String inviterId = dataJson.getString(Barcode.Group.KEY_GROUP_UID);
		GroupMemberTable gm = GroupMemberDao.getInstance().queryGroupMemberInfo(groupId, uid);
		// needRequest ends up false only when both lookups return a row: this uid's
		// GroupMemberTable entry in the group and MemberInfoDao.query(groupId, 1). If either is
		// null, needRequest becomes true.
		MemberInfoTable memberInfo = MemberInfoDao.getInstance().query(groupId, 1);
		b.setGroupId(groupId);
		b.setInviterId(inviterId);
		if (memberInfo == null || gm == null)
			b.setNeedRequest(true);
		else
			b.setNeedRequest(false);
	}

}
