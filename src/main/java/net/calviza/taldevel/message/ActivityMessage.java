/*
 * Carries activity join requests, approvals and results between users as a routed message of type
 * 735. sendApplyMessage and sendAgreeMessage fill the fields and encode the identifying ones into
 * the message id as fromId:activityId:activityType:timeStamp:contentType. They put the applicant
 * details in a JSON body with coded keys. obtain reverses this for an incoming GoRouteMessage,
 * splitting the id back into fields and reading the body. getActivityMessage instead maps a whole
 * JSON object onto the class.
 */
package net.calviza.taldevel.message;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.ActivityFill;
import net.calviza.taldevel.utils.Tools;

import org.json.JSONException;

public class ActivityMessage implements RouteAble, Serializable {
	/**
	 * Fixed type code that getMessageType returns for every instance.
	 */
	private final int mMsgType = 735;
	private String mMsgId = null;
	private String mMsgContent = null;
	
	private String activityTitle;        //活动标题
	
	//contentType
	private int contentType;
	/**
	 * Values stored in contentType and encoded as the fifth id field.
	 */
	public static final int CONTENT_TYPE_JOIN = 5740;
	public static final int CONTENT_TYPE_AGREE = 5741;
	public static final int CONTENT_TYPE_RESULT = 5760;
	
	/**
	 * Codes for applyResult, which obtain reads from key k5207 of the body.
	 */
	public static final int APPLY_OK = 5761;
	public static final int APPLY_DUP = 5762;
	public static final int APPLY_OVERDUP = 5763;
	public static final int APPLY_ERROR = 5764;
	
	public static final int ACTIVITY_TYPE_NORMAL = 5742;
	public static final int ACTIVITY_TYPE_OFFICIAL = 5743;
	
	//content
	private long fromId;               //申请人id	
	private String activityId;        //活动id
	private int activityType;          //活动类型（5742、5743）
	private long timeStamp;             //申请时间
	
	
	private long applyId; //同意人Id
	private String applyIcon; //同意人icon
	
	/**
	 * Display labels for fill-out fields: sex, carpooling, phone and room sharing.
	 */
	public static final String FILL_OUT_SEX_NAME = "性别";
	public static final String FILL_OUT_RIDE_CAR_NAME = "是否拼车";
	public static final String FILL_OUT_PHONE_NAME = "手机";
	public static final String FILL_OUT_JOIN_HOUSE_NAME = "是否拼房";
	
	private int applyResult; //申请结果


	@Override
	public String getMessageId() {
		return mMsgId;
	}

	@Override
	public String getMessageContent() {
		return mMsgContent;
	}

	@Override
	public int getMessageType() {
		return mMsgType;
	}
	
	@Override
	public String getMessageReceiverIds() {
		return null;
	}

	@Override
	public int needCompress() {
		return 705;
	}

	public void setMessageId(String msgId) { mMsgId = msgId; }
	
	public void setMessageContent(String content) {
		mMsgContent = content;
	}
	
	/**
	 * The timestamp comes from the clock here, so two calls in the same millisecond with the same
	 * other arguments give identical ids. Fills go into the body only when the list is non-empty.
	 */
	public static ActivityMessage sendApplyMessage(long fromId, String activityId, int activityType, String activityTitle, long applyId,
			String applyIcon, List<ActivityFill> fills){
		
		ActivityMessage message = new ActivityMessage();
		message.setFromId(fromId);                      //申请人id
		message.setActivityId(activityId);     //活动id
		message.setActivityType(activityType);                   //活动类型（5742、5743）
		message.setTimeStamp(System.currentTimeMillis());                 //申请时间
		message.setContentType(CONTENT_TYPE_JOIN);         //申请类型
		message.setActivityTitle(activityTitle);         //活动标题
		
		
		
		String msgId = "";
		// Example: fromId 12, activityId 'a7', type 5742, time 1000 and CONTENT_TYPE_JOIN give
		// '12:a7:5742:1000:5740', which obtain splits back into the same fields.
		msgId = message.fromId + ":" + message.activityId + ":" +
				message.activityType + ":" + message.timeStamp + ":" + message.contentType;
		
		message.setMessageId(msgId);
		String messageContent = null;
		messageContent = getJsonMessageContent(applyId, applyIcon, activityTitle, fills);
		message.setMessageContent(messageContent);
		return message;
}
	
	
	public static ActivityMessage sendAgreeMessage(long fromId, String activityId, int activityType, String activityTitle, long applyId,
			String applyIcon){
	
		ActivityMessage message = new ActivityMessage();
		message.setFromId(fromId);                      //申请人id
		message.setActivityId(activityId);     //活动id
		message.setActivityType(activityType);                   //活动类型（5742、5743）
		message.setTimeStamp(System.currentTimeMillis());                 //申请时间
		message.setContentType(CONTENT_TYPE_AGREE);         //申请类型
		message.setActivityTitle(activityTitle);         //活动标题
		
		String msgId = "";
		msgId = message.fromId + ":" + message.activityId + ":" +
				message.activityType + ":" + message.timeStamp + ":" + message.contentType;
		
		message.setMessageId(msgId);
		
		String messageContent = null;
		// Approvals use the body without fills.
		messageContent = getJsonMessageContent(applyId, applyIcon, activityTitle);
		message.setMessageContent(messageContent);
		return message;
	}
	
	/**
	 * Both bodies use k5201 for applyId, k5202 for applyIcon and k5208 for the title, which are
	 * the keys obtain reads back.
	 */
	public static String getJsonMessageContent(long applyId,
			String applyIcon, String activityTitle) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k5201", applyId);
		map.put("k5208", activityTitle);
		map.put("k5202", applyIcon);
		
		String messageContent = JSONObject.toJSONString(map);

		return messageContent;
	}
	
	
	public static String getJsonMessageContent(long applyId,
			String applyIcon, String activityTitle, List<ActivityFill> fills) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k5201", applyId);
		map.put("k5208", activityTitle);
		map.put("k5202", applyIcon);
		
		// A null or empty list leaves k5203 out entirely rather than writing an empty array.
		if(fills != null && !fills.isEmpty()){
			
			List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
			// Each fill becomes an object with k5204 for its key, k5205 for its value and k5206
			// for its name. obtain does not read this list back.
			for (ActivityFill item : fills) {
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("k5204", item.getKey());
				maps.put("k5205", item.getValue());
				maps.put("k5206", item.getName());
				lists.add(maps);
			}
			map.put("k5203", lists);
		}
		
		String messageContent = JSONObject.toJSONString(map);

		return messageContent;
	}
	
	public static ActivityMessage obtain(GoRouteMessage msg) {
		String msgId = msg.getMessageId();
		String msgContent = msg.getMessageContent();
		ActivityMessage message = new ActivityMessage();
		message.setMessageId(msgId);
		message.setMessageContent(msgContent);
		
		// The id needs at least five ':'-separated parts, with numeric first, third, fourth and
		// fifth parts, or parsing throws. An activityId containing ':' would shift the later
		// parts.
		String[] idInfos = msgId.split(":");
		
		message.setFromId(Long.parseLong(idInfos[0]));
		message.setActivityId(idInfos[1]);
		message.setActivityType(Integer.parseInt(idInfos[2]));
		message.setTimeStamp(Long.parseLong(idInfos[3]));
		message.setContentType(Integer.parseInt(idInfos[4]));

		String jsonString = msgContent;
		// A body that fails to parse is only logged, so the id fields stay set while title,
		// applyId, applyIcon and applyResult keep their defaults.
		try {
			org.json.JSONObject json = new org.json.JSONObject(jsonString);
			// The builders here never write k5207. An absent key gives 0 for numbers and an empty
			// string for text.
			message.setApplyResult(json.optInt("k5207", 0));
			message.setActivityTitle(json.optString("k5208"));
			
			message.setApplyId(json.optLong("k5201"));
			message.setApplyIcon(json.optString("k5202"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return message;
	}
   
	 public long getFromId() {
			return fromId;
		}

	public void setFromId(long fromId) {
			this.fromId = fromId;
	}

	public String getActivityId() {
			return activityId;
	}

	public void setActivityId(String activityId) {
			this.activityId = activityId;
	}

	public int getActivityType() {
			return activityType;
	}

	public void setActivityType(int activityType) {
			this.activityType = activityType;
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
	
	public int getApplyResult() {
		return applyResult;
	}

	public void setApplyResult(int applyResult) {
		this.applyResult = applyResult;
	}

	public String getActivityTitle() {
		return activityTitle;
	}
	
	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}
	
	public static ActivityMessage getActivityMessage(String msgJson) {
		ActivityMessage message = null;
		// Text that Tools.isEmpty reports as empty returns null without parsing; otherwise
		// fastjson maps the JSON onto a new instance.
		if (!Tools.isEmpty(msgJson)) {
			message = JSONObject.parseObject(msgJson, ActivityMessage.class);
		}

		return message;
	}
	
	public long getApplyId() {
		return applyId;
	}

	public void setApplyId(long applyId) {
		this.applyId = applyId;
	}

	public String getApplyIcon() {
		return applyIcon;
	}

	public void setApplyIcon(String applyIcon) {
		this.applyIcon = applyIcon;
	}
	
	
}
