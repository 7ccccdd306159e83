/*
 * Holds a notification read from a routed message. obtain copies the id and type and fills notify
 * id, title, content, icon, link and "what" from JSON keys. The setters are private, so obtain is
 * the only way to fill them.
 */
package net.calviza.taldevel.message;

import java.io.Serializable;

import org.json.JSONObject;

public class NotifyMessage implements RouteAble,Serializable{
	private String mMessageId=null;
	//为显示在状态栏的图标即一个重要的标识
	private String mIconUrl;
	//主头
	private String mTitle;
	//标记 表明第二行图片的来源
	private String mWhat;
	//内容
	private String mContent;
	//链接
	private String mLinkUrl;
	
	private String mNotifyId;
	
	private int mType;
	public String getNotifyId() {
		return mNotifyId;
	}
	private void setNotifyId(String notifyId) {
		mNotifyId = notifyId;
	}
	public String getIconUrl() {
		return mIconUrl;
	}
	private void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}
	public String getWhat() {
		return mWhat;
	}
	private void setWhat(String what) {
		mWhat = what;
	}
	public String getTitle() {
		return mTitle;
	}
	private void setTitle(String title) {
		mTitle=title;
	}
	public String getContent() {
		return mContent;
	}
	private void setContent(String content) {
		mContent=content;
	}
	public String getLinkUrl() {
		return mLinkUrl;
	}
	private void setLinkUrl(String linkUrl) {
		mLinkUrl=linkUrl;
	}
	@Override
	public String getMessageId() {
		return mMessageId;
	}
	@Override
	public String getMessageContent() {
		// Always null; the parsed text lives in getContent and the other getters.
		return null;
	}

	@Override
	public int getMessageType() {
		return mType;
	}
	public void setMessageType(int type){
		mType=type;
	}
	private void setMessageId(String messageId) {
		mMessageId=messageId;
	}
	/**
	 * Returns null, not a half-filled object, when the content is null or not valid JSON, so
	 * callers must check. Missing keys become "".
	 */
	public static NotifyMessage obtain(GoRouteMessage msg) {
		NotifyMessage message=new NotifyMessage();
		message.setMessageId(msg.getMessageId());
		message.setMessageType(msg.getMessageType());
		String content = msg.getMessageContent();
		try {
			JSONObject json = new JSONObject(content);
			message.setNotifyId(json.optString("k2201"));
			message.setContent(json.optString("k2204"));
			message.setIconUrl(json.optString("k2205"));
			message.setLinkUrl(json.optString("k2206"));
			message.setTitle(json.optString("k2203"));
			message.setWhat(json.optString("k2200"));
		} catch (Exception e) {
			e.printStackTrace();
			message=null;
		}
		return message;
	}

	@Override
	public String getMessageReceiverIds() {
		return null;
	}

	@Override
	public int needCompress() {
		return 705;
	}

}
