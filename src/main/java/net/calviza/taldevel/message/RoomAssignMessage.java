package net.calviza.taldevel.message;

import net.calviza.taldevel.db.RoomAssignTable;
import net.calviza.taldevel.provider.CurrentUserInfos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room assignment of a group (route type 739). The message id is
 * "operatorId:groupId:groupType:timeStamp:actionType"; action 6500 publishes an assignment, 6501
 * edits one, 6502 deletes one. Content keys: k6401 assignment id, k6402 description, k6403 date,
 * k6404 detail (the JSON array of rooms, each {k6408: room, k6409: member ids joined by '$'}).
 */
public class RoomAssignMessage implements RouteAble {

    private static final int ACTION_CREATE = 6500;
    private static final int ACTION_DELETE = 6502;

    private String mMsgContent = null;

    private String operatorId;
    private String groupId;
    private int groupType;
    private long timeStamp;
    private int actionType;

    private String assignId;
    private String desc;
    private long date;
    private String detail;

    public static RoomAssignMessage obtainCreateRoomMsg(String operatorId, String groupId, String assignId,
            String desc, long date, JSONArray detail) {
        RoomAssignMessage message = newMessage(operatorId, groupId, ACTION_CREATE);
        message.assignId = assignId;
        message.desc = desc;
        message.date = date;
        message.detail = detail.toString();
        JSONObject json = new JSONObject();
        try {
            json.put("k6401", assignId);
            json.put("k6402", desc);
            json.put("k6403", date);
            json.put("k6404", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.mMsgContent = json.toString();
        return message;
    }

    public static RoomAssignMessage obtainDelRoomMsg(String operatorId, String groupId, String assignId) {
        RoomAssignMessage message = newMessage(operatorId, groupId, ACTION_DELETE);
        message.assignId = assignId;
        JSONObject json = new JSONObject();
        try {
            json.put("k6401", assignId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.mMsgContent = json.toString();
        return message;
    }

    private static RoomAssignMessage newMessage(String operatorId, String groupId, int actionType) {
        RoomAssignMessage message = new RoomAssignMessage();
        message.operatorId = operatorId;
        message.groupId = groupId;
        message.groupType = 1303;
        message.timeStamp = System.currentTimeMillis();
        message.actionType = actionType;
        return message;
    }

    public static RoomAssignMessage obtain(GoRouteMessage msg) {
        RoomAssignMessage message = new RoomAssignMessage();
        String[] ids = msg.getMessageId().split(":");
        message.operatorId = ids[0];
        message.groupId = ids[1];
        message.groupType = Integer.parseInt(ids[2]);
        message.timeStamp = Long.parseLong(ids[3]);
        message.actionType = Integer.parseInt(ids[4]);
        message.mMsgContent = msg.getMessageContent();
        try {
            JSONObject json = new JSONObject(message.mMsgContent);
            message.assignId = json.optString("k6401");
            message.desc = json.optString("k6402");
            message.date = json.optLong("k6403", message.timeStamp);
            message.detail = json.optString("k6404", "[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /** The row the current user keeps for this assignment. */
    public static RoomAssignTable obtainRoomAssignTableForMessage(RoomAssignMessage message) {
        RoomAssignTable table = new RoomAssignTable();
        table.setAssignId(message.getAssignId());
        table.setDate(message.getDate());
        table.setDesc(message.getDesc());
        table.setDetail(message.detail);
        table.setGroupId(message.getGroupId());
        table.setOperatorId(message.getOperatorId());
        table.setStatus(0);
        table.setUid(String.valueOf(CurrentUserInfos.getInstance().getId()));
        return table;
    }

    @Override
    public String getMessageId() {
        return operatorId + ":" + groupId + ":" + groupType + ":" + timeStamp + ":" + actionType;
    }

    @Override
    public int getMessageType() {
        return 739;
    }

    @Override
    public String getMessageContent() {
        return mMsgContent;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    @Override
    public int needCompress() {
        return 705;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getActionType() {
        return actionType;
    }

    public String getAssignId() {
        return assignId;
    }

    public String getDesc() {
        return desc;
    }

    public long getDate() {
        return date;
    }
}
