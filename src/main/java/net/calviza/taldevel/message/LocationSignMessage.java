/*
 * Builds and rebuilds group check-in messages tied to a map location. The create factory derives a
 * sign id from the group id and timestamp and writes it as JSON with coordinates, place name and
 * deadline. The destroy factory sends only the sign id. obtain splits the ':' id into sender,
 * group, group type, timestamp and content type, and reads the sign id back from the content.
 */
package net.calviza.taldevel.message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unset routing fields default to "-1" or -1, so getMessageId still yields five ':'-separated
 * parts. signId is not in the id and travels only in the content.
 */
public class LocationSignMessage implements RouteAble,Serializable{

	//地图报到ID
	private String signId;
	//报到发起者
	private String fromId = "-1";
	//群ID 
	private String groupId = "-1";
	//群聊类型
	private int groupType = -1;
	//消息唯一标识 时间搓
	private long timeStamp = -1l;
	//创建 || 销毁 ；button展开 || 收缩
	private int contentType = -1;
	//坐标信息
	private String content = null;
	
	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public int getContentType() {
		return contentType;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getGroupType() {
		return groupType;
	}
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	public String getSignId() {
		return signId;
	}
	public void setSignId(String signId) {
		this.signId = signId;
	}
	@Override
	public String getMessageId() {
		// Example: sender "12", group "34", type 1303, time 1000 and content type 6300 give
		// "12:34:1303:1000:6300".
		return fromId + ":" + groupId + ":" + groupType + ":" + timeStamp + ":" + contentType;
	}
	@Override
	public String getMessageContent() {
		return content;
	}
	@Override
	public int getMessageType() {
		return 738;
	}
	@Override
	public String getMessageReceiverIds() {
		return null;
	}
	@Override
	public int needCompress() {
		return 705;
	}

	/**
	 * One timestamp feeds both the message id and the sign id; group "34" at time 1000 gives sign
	 * id "34_1000".
	 */
	public static LocationSignMessage obtainCreateSignMsg(String fromId, String groupId, String signCoordinates, String signPointName, long signDeadline) {
		LocationSignMessage message = new LocationSignMessage();
		long timeStamp = System.currentTimeMillis();
		String signId = groupId + "_" + timeStamp;
		message.setFromId(fromId);
		message.setGroupId(groupId);
		message.setGroupType(1303);
		message.setTimeStamp(timeStamp);
		message.setContentType(6300);
		message.setSignId(signId);
		message.setContent(getContentForCreateSign(signId, signCoordinates, signPointName, signDeadline));
		return message;
	}
	
	/**
	 * signId must be the one sent by the matching create. This message gets its own new timestamp.
	 */
	public static LocationSignMessage obtainDestorySignMsg(String fromId, String groupId, String signId){
		LocationSignMessage message = new LocationSignMessage();
		long timeStamp=System.currentTimeMillis();
		message.setFromId(fromId);
		message.setGroupId(groupId);
		message.setGroupType(1303);
		message.setTimeStamp(timeStamp);
		message.setContentType(6301);
		message.setSignId(signId);
		message.setContent(getContentForDestorySign(signId));
		return message;
	}
	
	public static LocationSignMessage obtain(GoRouteMessage msg){
		LocationSignMessage message= new LocationSignMessage();
		// Fewer than five parts or a non-numeric part throws a runtime exception to the caller.
		String[] itemId = msg.getMessageId().split(":");
		message.setFromId(itemId[0]);
		message.setGroupId(itemId[1]);
		message.setGroupType(Integer.parseInt(itemId[2]));
		message.setTimeStamp(Long.parseLong(itemId[3]));
		message.setContentType(Integer.parseInt(itemId[4]));
		message.setContent(msg.getMessageContent());
		message.setSignId(getSignIdFromContent(msg.getMessageContent()));
		return message;
	}
	
	/**
	 * Returns null for null content, invalid JSON or a missing "k6201".
	 */
	private static String getSignIdFromContent(String content) {
		if (content == null) {
			return null;
		}
		try {
			return new JSONObject(content).optString("k6201", null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * A JSONException is only logged, and the keys put before it are still returned.
	 */
	private static String getContentForCreateSign(String signId, String signCoordinates, String signPointName, long signDeadline) {
		JSONObject json = new JSONObject();
		try {
			json.put("k6201", signId);
			json.put("k6202", signCoordinates);
			json.put("k6203", signPointName);
			json.put("k6204", signDeadline);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	private static String getContentForDestorySign(String signId) {
		JSONObject json = new JSONObject();
		try {
			json.put("k6201", signId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
