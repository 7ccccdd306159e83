package net.calviza.taldevel.message;

import org.json.JSONException;
import org.json.JSONObject;

import net.calviza.taldevel.utils.Tools;

/**
 * A group session message (route type 724): requests from this user to a group (create, invite,
 * kick, settings, admin) and the server's notices about a group. The message id is
 * "fromId:sessionId:sessionType:timeStamp:contentType"; the content is JSON. Keys of notices (as
 * GroupBusiness reads them): k2603 member ids joined by '_', k2605 response code, k2607 settings,
 * k2608 session info "name:icon", k2609 member records, k2610 creator id, k2611 admin id, k2612
 * group type. Keys of requests: k2601 request id (time), k2602 member ids joined by '_', k2604
 * icon, k2606 description, k2607 settings, k2611 admin id, k2612 group type.
 */
public class SessionMessage implements RouteAble {

    private String fromId;
    private String sessionId;
    private int sessionType;
    private long timeStamp;
    private Integer contentType;
    private String content;

    private long responseCode;
    private String responseMemberIds;
    private String groupSettings;
    private String sessionInfo;
    private String memberInfo;
    private Integer creatorId;
    private String adminId;
    private int groupType;

    public static SessionMessage obtain(String fromId, String sessionId, int sessionType, int contentType, String content) {
        SessionMessage message = new SessionMessage();
        message.setFromId(fromId);
        message.setSessionId(sessionId);
        message.setSessionType(sessionType);
        message.setTimeStamp(System.currentTimeMillis());
        message.setContentType(contentType);
        message.content = content;
        return message;
    }

    public static SessionMessage obtain(GoRouteMessage msg) {
        SessionMessage message = new SessionMessage();
        String[] ids = msg.getMessageId().split(":");
        message.setFromId(ids[0]);
        message.setSessionId(ids[1]);
        message.setSessionType(Integer.parseInt(ids[2]));
        message.setTimeStamp(Long.parseLong(ids[3]));
        message.setContentType(Integer.parseInt(ids[4]));
        message.content = msg.getMessageContent();
        try {
            JSONObject json = new JSONObject(message.content);
            message.setResponseCode(json.optLong("k2605"));
            message.setResponseMemberIds(json.optString("k2603"));
            message.setGroupSettings(json.optString("k2607"));
            message.setSessionInfo(json.optString("k2608"));
            message.setMemberInfo(json.optString("k2609"));
            if (json.has("k2610")) {
                message.setCreatorId(json.optInt("k2610"));
            }
            message.setAdminId(json.optString("k2611"));
            message.setGroupType(json.optInt("k2612"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /** Invites the given members ("_"-joined ids), or answers an application, under one request id. */
    public static String createRequestContent(String memberIds, long requestId) {
        JSONObject json = new JSONObject();
        try {
            json.put("k2601", requestId);
            json.put("k2602", memberIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Removes the given member ("_"-joined ids) from the group. */
    public static String createRequestContent(String memberIds) {
        JSONObject json = new JSONObject();
        try {
            json.put("k2602", memberIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Creates a group with an icon and a description, of the given group type. */
    public static String createRequestContent(String icon, long requestId, String description, int groupType) {
        JSONObject json = new JSONObject();
        try {
            json.put("k2601", requestId);
            json.put("k2604", icon);
            json.put("k2606", description);
            json.put("k2612", groupType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Makes the given member an admin, or takes it back, by the content type sent with it. */
    public static String createAdminRequestContent(String memberId) {
        JSONObject json = new JSONObject();
        try {
            json.put("k2611", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The settings in the order GroupBusiness.updateGroupsetting reads them, joined by ':': name,
     * (reserved), disturb, state, icon, label, avoidApply, sign (Base64). An empty string or 0 leaves
     * a field empty, which means "unchanged".
     */
    public static String createSettingContent(String name, String reserved, int disturb, int state, String icon,
            String label, int avoidApply, String sign) {
        String settings = name + ":" + reserved + ":" + field(disturb) + ":" + field(state) + ":" + icon + ":"
                + label + ":" + field(avoidApply) + ":" + (Tools.isEmpty(sign) ? "" : Tools.Base64Encode(sign));
        JSONObject json = new JSONObject();
        try {
            json.put("k2607", settings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String field(int value) {
        return value == 0 ? "" : String.valueOf(value);
    }

    @Override
    public String getMessageId() {
        return fromId + ":" + sessionId + ":" + sessionType + ":" + timeStamp + ":" + contentType;
    }

    @Override
    public int getMessageType() {
        return 724;
    }

    @Override
    public String getMessageContent() {
        return content;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    @Override
    public int needCompress() {
        return 705;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public void setResponseCode(long responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMemberIds() {
        return responseMemberIds;
    }

    public void setResponseMemberIds(String responseMemberIds) {
        this.responseMemberIds = responseMemberIds;
    }

    public String getGroupSettings() {
        return groupSettings;
    }

    public void setGroupSettings(String groupSettings) {
        this.groupSettings = groupSettings;
    }

    public String getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public String getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }

    public Integer getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Integer creatorId) {
        this.creatorId = creatorId;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
