/*
 * Builds and parses the messages that carry contact requests over the socket layer. Static
 * factories fill a ContactMessage with sender, receiver, receiver kind, a creation time, a content
 * type and a JSON body whose fields depend on the request kind. getMessageId() packs the five
 * header fields into one colon-separated string. obtain() splits that string back apart, so it can
 * rebuild a ContactMessage from any IGoSocketMsg, with the body taken from getMessageContent().
 */
package net.calviza.contact.message;

import java.io.Serializable;

import net.calviza.core.base.Debuger;
import net.calviza.core.gosocket.IGoSocketMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人消息</br>
 */
public class ContactMessage implements IGoSocketMsg, Serializable {

	/**
	 * Receiver kind meaning toId is a single user. The add-friend, accept and refuse factories use
	 * it.
	 */
	public static final int TO_ID_TYPE_SINGLE = 0x9CD;

	/**
	 * Receiver kind meaning toId is a group. The add-group and recommend-to-group factories use
	 * it.
	 */
	public static final int TO_ID_TYPE_GROUP = 0x9CE;

	/** 消息发送者ID */
	private String fromId = "-1";

	/** 消息接收者Id */
	private String toId = "-1";

	/** toId 的Id类型 */
	private int toType = -1;

	/**
	 * Milliseconds from System.currentTimeMillis() when a factory builds the message, and -1 until
	 * then. The value also goes into the message id.
	 */
	private long time = -1;

	/** 消息类型 */
	private int contentType = -1;

	/** 消息内容 */
	private String content = null;

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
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

	@Override
	public String getMessageId() {
		// The five header fields are joined with ':' in the exact order obtain() reads them back,
		// so changing the order or separator breaks obtain(). Example: fromId "12", toId "34",
		// TO_ID_TYPE_SINGLE, time 1000 and content type 2503 give "12:34:2509:1000:2503". The
		// content is not part of the id.
		return fromId + ":" + toId + ":" + toType + ":" + time + ":" + contentType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("formId=").append(fromId);
		sb.append(" toId=").append(toId);
		sb.append(" toType=").append(toType);
		sb.append(" time=").append(time);
		sb.append(" contentType=").append(contentType);
		sb.append(" content=").append(content);
		return sb.toString();
	}

	@Override
	public int getMessageType() {
		// Every ContactMessage returns this same type value. Which kind of contact message it is
		// shows only in contentType.
		return 723;
	}

	@Override
	public String getMessageContent() {
		// Returns the JSON body built by the factories. obtain() reads the content of an incoming
		// message back through this method.
		return content;
	}

	@Override
	public String getMessageReceiverIds() {
		return null;
	}

	public static ContactMessage obtainRequestAddFriendMsg(String fromId, String toId, String additionalMsg, String fromNickName,
			String fromIconUrl) {
		// Same as the next overload, but it passes no source value, so the JSON body has no k2410
		// key.
		return generateRequestAddMsg(fromId, toId, TO_ID_TYPE_SINGLE, additionalMsg, fromNickName, fromIconUrl);
	}

	public static ContactMessage obtainRequestAddFriendMsg(String fromId, String toId, String additionalMsg, String fromNickName,
			String fromIconUrl, int fromSource) {
		return generateRequestAddMsg(fromId, toId, TO_ID_TYPE_SINGLE, additionalMsg, fromNickName, fromIconUrl, fromSource);
	}

	/**
	 * 好友群申请
	 *
	 * @param fromId
	 *            申请人Id
	 * @param toId
	 *            被申请加入的群Id
	 */
	public static ContactMessage obtainRequestAddGroupMsg(String fromId, String toId, String additionalMsg, String fromNickName,
			String fromIconUrl) {
		// Goes through the same builder as friend requests. Only the receiver kind differs, and it
		// is set to TO_ID_TYPE_GROUP.
		return generateRequestAddMsg(fromId, toId, TO_ID_TYPE_GROUP, additionalMsg, fromNickName, fromIconUrl);
	}

	public static ContactMessage obtainRequestAddGroupMsg(String fromId, String toId, String additionalMsg, String fromNickName,
			String fromIconUrl, int fromSource) {
		return generateRequestAddMsg(fromId, toId, TO_ID_TYPE_GROUP, additionalMsg, fromNickName, fromIconUrl, fromSource);
	}

	/**
	 * 生成请求添加消息
	 *
	 * @param fromId
	 *            添加请求发起者
	 * @param toId
	 *            添加请求接受者
	 * @param toType
	 *            消息接受者类型:看{@link #TO_ID_TYPE_SINGLE} 和{@link #TO_ID_TYPE_GROUP}
	 * @param additionalMsg
	 *            附加消息
	 */
	private static ContactMessage generateRequestAddMsg(String fromId, String toId, int toType, String additionalMsg,
			String fromNickName, String fromIconUrl) {
		// The timestamp is taken before the body is built but stored last. It ends up both in the
		// time field and in getMessageId().
		long time = System.currentTimeMillis();
		ContactMessage msg = new ContactMessage();
		msg.setFromId(fromId);
		msg.setToId(toId);
		msg.setToType(toType);
		// Friend and group requests share content type 2503, so toType is the only field that
		// tells them apart.
		msg.setContentType(2503);
		msg.setContent(getContentForRequestAddFriendOrGroup(additionalMsg, fromNickName, fromIconUrl));
		msg.setTime(time);
		return msg;
	}

	/**
	 * 生成请求添加消息
	 *
	 * @param fromId
	 *            添加请求发起者
	 * @param toId
	 *            添加请求接受者
	 * @param toType
	 *            消息接受者类型:看{@link #TO_ID_TYPE_SINGLE} 和{@link #TO_ID_TYPE_GROUP}
	 * @param additionalMsg
	 *            附加消息
	 */
	private static ContactMessage generateRequestAddMsg(String fromId, String toId, int toType, String additionalMsg,
			String fromNickName, String fromIconUrl, int fromSource) {
		long time = System.currentTimeMillis();
		ContactMessage msg = new ContactMessage();
		msg.setFromId(fromId);
		msg.setToId(toId);
		msg.setToType(toType);
		msg.setContentType(2503);
		msg.setContent(getContentForRequestAddFriendOrGroup(additionalMsg, fromNickName, fromIconUrl, fromSource));
		msg.setTime(time);
		return msg;

	}

	/**
	 * 同意好友申请
	 *
	 * @param fromId
	 *            好友Id
	 * @param toId
	 *            申请接受者Id
	 */
	public static ContactMessage obtainAgreeAddFriendMsg(String fromId, String toId, String fromNickName, String fromIconUrl) {
		// Accept and refuse differ only in the result value, 2501 or 2502. That value is written
		// under k2404, and both replies go out as content type 2504.
		return generateRespondAddMsg(fromId, toId, TO_ID_TYPE_SINGLE, 2501, fromNickName, fromIconUrl);
	}

	/**
	 * 拒绝好友申请
	 *
	 * @param fromId
	 *            好友Id
	 * @param toId
	 *            申请接受者Id
	 */
	public static ContactMessage obtainRefuseAddFriendMsg(String fromId, String toId, String fromNickName, String fromIconUrl) {
		return generateRespondAddMsg(fromId, toId, TO_ID_TYPE_SINGLE, 2502, fromNickName, fromIconUrl);
	}

	/**
	 * 生成添加请求的回复消息
	 *
	 * @param fromId
	 *            回复发起者
	 * @param toId
	 *            回复接受者
	 * @param toType
	 *            消息接受者类型:看{@link #TO_ID_TYPE_SINGLE} 和{@link #TO_ID_TYPE_GROUP}
	 * @param result
	 *            回复结果
	 */
	private static ContactMessage generateRespondAddMsg(String fromId, String toId, int toType, int result, String fromNickName,
			String fromIconUrl) {
		long time = System.currentTimeMillis();
		ContactMessage msg = new ContactMessage();
		msg.setFromId(fromId);
		msg.setToId(toId);
		msg.setToType(toType);
		msg.setContentType(2504);
		msg.setContent(getContentForRespondAdd(result, fromNickName, fromIconUrl));
		msg.setTime(time);
		return msg;
	}

	public static ContactMessage obtainRecommendToGroupMsg(String fromId, String toId, String recommendId, String recommendNick,
			String recommendIconUrl, String recommendMsg) {
		return generateRecommendToGroupMsg(fromId, toId, recommendId, recommendNick, recommendIconUrl, recommendMsg);
	}

	private static ContactMessage generateRecommendToGroupMsg(String fromId, String toId, String recommendId, String recommendNick,
			String recommendIconUrl, String recommendNote) {
		long time = System.currentTimeMillis();
		ContactMessage msg = new ContactMessage();
		msg.setFromId(fromId);
		msg.setToId(toId);
		// A recommendation always targets a group, whatever id toId holds.
		msg.setToType(TO_ID_TYPE_GROUP);
		msg.setContentType(2512);
		msg.setContent(getContentForRecommend(recommendId, recommendNick, recommendIconUrl, recommendNote));
		msg.setTime(time);
		return msg;
	}

	private static String getContentForRecommend(String recommendId, String recommendNick, String recommendIconUrl, String recommendNote) {
		JSONObject json = new JSONObject();
		try {
			json.put("k2406", recommendId);
			json.put("k2407", recommendNick);
			json.put("k2408", recommendIconUrl);
			json.put("k2409", recommendNote);
		} catch (JSONException e) {
			// On a JSONException the error is only printed. The body keeps whatever keys were put
			// before the failure, and that partial JSON is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The incoming message id must have the five-part layout from getMessageId(). An id containing
	 * ':' shifts every later field. A non-numeric type or time part, or fewer than five parts,
	 * makes the parsing below throw.
	 */
	public static ContactMessage obtain(IGoSocketMsg msg) {
		ContactMessage msgObj = new ContactMessage();
		Debuger.logD("messageId=" + msg.getMessageId());
		/**
		 * 0 fromId,1 toId,2 toType,3 time,4 contentType
		 */
		String[] impFiled = msg.getMessageId().split(":");
		msgObj.setFromId(impFiled[0]);
		msgObj.setToId(impFiled[1]);
		msgObj.setToType(Integer.parseInt(impFiled[2]));
		msgObj.setTime(Long.parseLong(impFiled[3]));
		msgObj.setContentType(Integer.parseInt(impFiled[4]));
		// The body is not encoded in the id, so it is copied separately from the source message.
		msgObj.setContent(msg.getMessageContent());
		return msgObj;
	}

	/**
	 * @param additionalMsg
	 *            附加信息,帮添加的时候该字段为空
	 * @param fromNickName
	 *            申请人的昵称
	 * @param fromIconUrl
	 *            申请人的头像
	 */
	private static String getContentForRequestAddFriendOrGroup(String additionalMsg, String fromNickName, String fromIconUrl) {
		JSONObject json = new JSONObject();
		try {
			// org.json's put removes a key when given a null value, so a null argument leaves its
			// key out of the body rather than writing null.
			json.put("k2401", additionalMsg);
			json.put("k2402", fromNickName);
			json.put("k2403", fromIconUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static String getContentForRequestAddFriendOrGroup(String additionalMsg, String fromNickName, String fromIconUrl, int fromSource) {
		JSONObject json = new JSONObject();
		try {
			json.put("k2401", additionalMsg);
			json.put("k2402", fromNickName);
			json.put("k2403", fromIconUrl);
			// Writing k2410 is the only difference from the three-argument version. Because
			// fromSource is a primitive int, the key is always present.
			json.put("k2410", fromSource);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static String getContentForRespondAdd(int result, String fromNickName, String fromIconUrl) {
		JSONObject json = new JSONObject();
		try {
			// Reply bodies reuse k2402 and k2403 for the responder's nickname and icon, the same
			// keys a request uses for the requester.
			json.put("k2404", result);
			json.put("k2402", fromNickName);
			json.put("k2403", fromIconUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}

	@Override
	public int needCompress() {
		// Returns the same fixed value for every ContactMessage, whatever the size or kind of
		// content.
		return 0x2C1;
	}

}
