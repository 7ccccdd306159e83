/*
 * Builds, sends and rebuilds shared-expense records for a group. Each of the three static
 * factories sets the routing fields (operator, group, group type 1303, current time, action code
 * 6700, 6701 or 6702). They write manage id, type, date, description and per-member amounts as
 * JSON content with fastjson. obtain(GoRouteMessage) reverses this: it splits the routing id on
 * ':' and reads the same keys back with org.json. obtainAccountTable then turns a rebuilt message
 * into an AccountTable row for the current user.
 */
package net.calviza.taldevel.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.AccountMoney;
import net.calviza.taldevel.business.FinancialManageBusiness;
import net.calviza.taldevel.db.AccountTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.ListUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialManageMessage implements RouteAble, Serializable {

	public static final int TYPE_GROUP = 6703;
	public static final int TYPE_PERSON = 6704;

	/**
	 * Holds the JSON text built by getJsonMessageContent or received from the route. Setters
	 * called later do not rewrite it, so it can drift from the typed fields.
	 */
	private String mMsgContent = null;

	// 管素 ID
	private String manageId;

	// 管素类型 TYPE_GROUP TYPE_PERSON
	private int manageType;

	// 操作事件
	private long manageDate;

	// 管素描述
	private String manageDesc;

	/**
	 * operatorId, groupId, groupType, timeStamp and actionType together form the id in
	 * getMessageId, and obtain recovers them from it. None of them may contain ':'.
	 */
	private String operatorId;

	private String groupId;

	private int groupType;

	private long timeStamp;

	private int actionType;

	// 金额列表
	private List<AccountMoney> mAccountMoneyList;

	public List<AccountMoney> getmAccountMoneyList() {
		return mAccountMoneyList;
	}

	public void setmAccountMoneyList(List<AccountMoney> mAccountMoneyList) {
		this.mAccountMoneyList = mAccountMoneyList;
	}

	public void setManageDate(long manageDate) {
		this.manageDate = manageDate;
	}

	public long getManageDate() {
		return manageDate;
	}

	public String getManageId() {
		return manageId;
	}

	public void setManageId(String manageId) {
		this.manageId = manageId;
	}

	public int getManageType() {
		return manageType;
	}

	public void setManageType(int manageType) {
		this.manageType = manageType;
	}

	public String getManageDesc() {
		return manageDesc;
	}

	public void setManageDesc(String manageDesc) {
		this.manageDesc = manageDesc;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	@Override
	public String getMessageId() {
		// Example: operator "12", group "34", group type 1303, time 1000 and action 6700 give
		// "12:34:1303:1000:6700"; obtain depends on exactly this field order.
		return operatorId + ":" + groupId + ":" + groupType + ":" + timeStamp + ":" + actionType;
	}

	@Override
	public String getMessageContent() {
		return mMsgContent;
	}

	public void setMessageContent(String content) {
		mMsgContent = content;
	}

	@Override
	public int getMessageType() {
		return 740;
	}

	@Override
	public String getMessageReceiverIds() {
		return null;
	}

	@Override
	public int needCompress() {
		// GoRouteMessage.obtain raises 705 to 707 when the content is longer than 256 characters.
		return 705;
	}

	/**
	 * Create and edit differ only in the action code, 6700 against 6701; both set TYPE_GROUP. The
	 * date and list go only into the JSON content, so getManageDate and getmAccountMoneyList on
	 * the returned object stay unset until the message is re-read with obtain.
	 */
	public static FinancialManageMessage obtainCreateFinancial(String operatorId, String groupId, String manageId,
			long manageDate, String desc, List<AccountMoney> list) {
		FinancialManageMessage message = new FinancialManageMessage();
		message.setOperatorId(operatorId);
		message.setGroupId(groupId);
		message.setGroupType(1303);
		message.setTimeStamp(System.currentTimeMillis());
		message.setActionType(6700);
		message.setManageId(manageId);
		message.setManageType(TYPE_GROUP);
		message.setManageDesc(desc);
		message.setMessageContent(getJsonMessageContent(manageId, message.getManageType(), manageDate, desc, list));
		return message;
	}

	public static FinancialManageMessage obtainEditFinancial(String operatorId, String groupId, String manageId,
			long manageDate, String desc, List<AccountMoney> list) {
		FinancialManageMessage message = new FinancialManageMessage();
		message.setOperatorId(operatorId);
		message.setGroupId(groupId);
		message.setGroupType(1303);
		message.setTimeStamp(System.currentTimeMillis());
		message.setActionType(6701);
		message.setManageId(manageId);
		message.setManageType(TYPE_GROUP);
		message.setManageDesc(desc);
		message.setMessageContent(getJsonMessageContent(manageId, message.getManageType(), manageDate, desc, list));
		return message;
	}

	/**
	 * Unlike the other factories, desc comes before manageDate here. No list is passed, so the
	 * content carries an empty "k6608".
	 */
	public static FinancialManageMessage obtainDeleteFinancial(String operatorId, String groupId, String manageId, String desc, long manageDate) {
		FinancialManageMessage message = new FinancialManageMessage();
		message.setOperatorId(operatorId);
		message.setGroupId(groupId);
		message.setGroupType(1303);
		message.setTimeStamp(System.currentTimeMillis());
		message.setActionType(6702);
		message.setManageId(manageId);
		message.setManageType(TYPE_GROUP);
		message.setManageDesc(desc);
		message.setMessageContent(getJsonMessageContent(manageId, message.getManageType(), manageDate, desc, null));
		return message;
	}

	public static FinancialManageMessage obtain(GoRouteMessage msg) {
		FinancialManageMessage message = new FinancialManageMessage();
		// Fewer than five parts or a non-numeric part throws a runtime exception out of this
		// method; only JSON errors are caught below.
		String[] itemId = msg.getMessageId().split(":");
		message.setOperatorId(itemId[0]);
		message.setGroupId(itemId[1]);
		message.setGroupType(Integer.parseInt(itemId[2]));
		message.setTimeStamp(Long.parseLong(itemId[3]));
		message.setActionType(Integer.parseInt(itemId[4]));
		message.setMessageContent(msg.getMessageContent());

		// If the body is malformed, the routing fields and raw content are already set, while
		// manageId, manageDesc and the list stay null and manageType and manageDate stay 0.
		try {
			JSONObject json = new JSONObject(msg.getMessageContent());
			message.setManageId(json.optString("k6601"));
			message.setManageType(json.optInt("k6604", 0));
			message.setManageDesc(json.optString("k6606"));
			// A missing date falls back to the time of parsing, not the send time.
			message.setManageDate(json.optLong("k6607", System.currentTimeMillis()));
			// optString returns the array value as JSON text, which getAccountMoneyList parses
			// again. When the sender wrote "", that parse fails and an empty list results.
			message.setmAccountMoneyList(getAccountMoneyList(json.optString("k6608", null)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	private static String getJsonMessageContent(String manageId, int manageType, long manageDate, String desc, List<AccountMoney> list) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k6601", manageId);
		map.put("k6604", manageType);
		map.put("k6607", manageDate);
		map.put("k6606", desc);
		List<Map<String, Object>> descList = getListMap(list);
		// A null or empty list is written as "" instead of an empty array; the reader treats a
		// failed array parse as no members.
		if (descList != null && !descList.isEmpty()) {
			map.put("k6608", descList);
		} else {
			map.put("k6608", "");
		}
		String messageContent = com.alibaba.fastjson.JSONObject.toJSONString(map);
		return messageContent;
	}

	/**
	 * Each AccountMoney becomes {"k6609": memberId, "k6610": money}. Null or empty input gives an
	 * empty list, never null.
	 */
	private static List<Map<String, Object>> getListMap(List<AccountMoney> list) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (list != null && !list.isEmpty()) {
			for (AccountMoney item : list) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("k6609", item.getMemberId());
				map.put("k6610", item.getMoney());
				result.add(map);
			}
		}
		return result;
	}

	/**
	 * Reverses getListMap. A missing member id or amount reads as 0, and the amount is narrowed
	 * from double to float. Any exception, including from a null or "" argument, is swallowed and
	 * returns the items read before it.
	 */
	private static List<AccountMoney> getAccountMoneyList(String json) {
		List<AccountMoney> list = new ArrayList<AccountMoney>();
		try {
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObj = array.getJSONObject(i);
					AccountMoney item = new AccountMoney();
					item.setMemberId(jsonObj.optLong("k6609", 0));
					item.setMoney((float) jsonObj.optDouble("k6610", 0));
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static AccountTable obtainAccountTable(FinancialManageMessage message) {
		// uid is the signed-in local user, not the operator. The row is keyed by that user plus
		// the manage id, and the operator is kept only as creator.
		String uid = String.valueOf(CurrentUserInfos.getInstance().getId());
		AccountTable table = new AccountTable();
		table.setPrimaryKey(AccountTable.createPrimaryKey(uid, message.getManageId()));
		table.setAccountId(message.getManageId());
		table.setCreateId(message.getOperatorId());
		table.setUid(uid);
		table.setCreateTime(message.getTimeStamp());
		table.setGroupId(message.getGroupId());
		table.setTime(message.getManageDate());
		table.setName(message.getManageDesc());
		table.setStatus(0);
		table.setTotalAmount(FinancialManageBusiness.getFees(message.getmAccountMoneyList()));
		String memberIds = ListUtil.getString(FinancialManageBusiness.getLongList(message.getmAccountMoneyList()), "$");
		table.setMemberIds(memberIds);
		// Only TYPE_GROUP maps to 1. TYPE_PERSON, the 0 read from a missing key, or any other
		// value maps to 0.
		if (message.getManageType() == TYPE_GROUP) {
			table.setType(1);
		} else {
			table.setType(0);
		}
		return table;
	}

	public static String createManageId(String operatorId) {
		// Example: operator "12" at time 1000 gives "12_1000". Two calls for one operator within
		// the same millisecond return the same id.
		return operatorId + "_" + System.currentTimeMillis();
	}
}
