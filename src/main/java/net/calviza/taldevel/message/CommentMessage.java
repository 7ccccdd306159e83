/*
 * Carries one comment as a routable message of type 731 and converts it both ways between its
 * string fields and a wire form of a colon-separated id plus a JSON body. Incoming messages come
 * through obtain(GoRouteMessage), which takes owner, subject, subject type, timestamp and comment
 * type from the id and the rest from the k44xx JSON keys. obtain(LinkedList) fills the fields from
 * an ordered list instead. Outgoing, getMessageId and getMessageContent build their strings once
 * and cache them, so setters called afterwards do not change what is sent.
 */
package net.calviza.taldevel.message;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMessage implements RouteAble{
	private final int mMsgType = 731;

	private String mCommentId;//评论id
	private String mAttachOwnerId;//被评论主体所有者id
	private String mAttachId;//被评论主体id
	private String mAttachType;//附属type
	private String mOwnerId;//发出者id
	private String mOwnerNick;//发出者昵称
	private String mOwnerIcon;//发出者头像
	private String mHitOwnerId;//评论硬回复所有者id
	private String mHitId;//评论硬回复评论id
	private String mHitType;
	private String mContent;//评论内容
	private String mType;//评论类型，0：非回复关系；1：软回复；2：硬回复
	private String mScope;//评论级别，0：公开；1：只能自己和对方回复；2：只能自己、对方和发布者回复
	private String mIndex;//评论索引
	private String mCreateAt;
	private String mUpdateAt;
	private String mVersion;
	private String mAttachTitle;//评论主体标题
	
	//for message class ...
	private String mMsgId=null;
	/**
	 * Together with mMsgId this caches the wire form. Null means the getter rebuilds it from the
	 * fields, and obtain(GoRouteMessage) presets both to the received strings so they come back
	 * unchanged.
	 */
	private String mMsgContent=null;
	
	/**
	 * The comment fields start as empty strings, so their getters do not return null on a fresh
	 * object. getMessageContent still fails on such an object because the empty numeric fields
	 * cannot be parsed.
	 */
	public CommentMessage(){
		
		mCommentId="";
		mOwnerId="";
		mOwnerNick="";
		mOwnerIcon="";
		mAttachTitle="";
		mAttachOwnerId="";
		mAttachId="";
		mAttachType="";
		mHitOwnerId="";
		mHitId="";
		mHitType="";
		mType="";
		mContent="";
		mScope="";
		mIndex="";
		mCreateAt="";
		mUpdateAt="";
		mVersion="";
		
	}
	
	
	/**
	 * Needs at least 18 entries because instance reads indexes 0 to 17. Entries past 17 are
	 * ignored, and a shorter list is rejected before any object is made.
	 */
	public static CommentMessage obtain(LinkedList<String> content) throws Exception{
		if(content.size()<18)
		{
			throw new Exception("obtain CommentMessag failed, illage args !");
		}
		CommentMessage newMsg=new CommentMessage();
		newMsg.instance(content);
		return newMsg;
	}
	public static CommentMessage obtain(GoRouteMessage msg) {
		String msgId=msg.getMessageId();
		String msgContent=msg.getMessageContent();
		CommentMessage newMsg=new CommentMessage();
		newMsg.setMessageId(msgId);
		newMsg.setMessageContent(msgContent);
		// The id is expected as owner:subjectId:subjectType:timestamp:type, the layout
		// getMessageId writes, for example 5:88:2:1000:1. Part 3 is used only as the fallback time
		// below, and an id with fewer than five parts makes this indexing throw.
		String idInfos[]=msgId.split("\\:");
		newMsg.setOwnerId(idInfos[0]);
		newMsg.setAttachId(idInfos[1]);
		newMsg.setAttachType(idInfos[2]);
		newMsg.setType(idInfos[4]);

		try {
			JSONObject contentObj=new JSONObject(msgContent);
			// optString gives an empty string for a missing key, except that scope and index fall
			// back to "0" and the two times fall back to the id's timestamp part.
			newMsg.setCommentId(contentObj.optString("k4401"));
			newMsg.setOwnerNick(contentObj.optString("k4403"));
			newMsg.setOwnerIcon(contentObj.optString("k4404"));
			newMsg.setAttachOwnerId(contentObj.optString("k4402"));
			newMsg.setHitOwnerId(contentObj.optString("k4407"));
			newMsg.setHitId(contentObj.optString("k4406"));
			newMsg.setHitType(contentObj.optString("k4414"));
			newMsg.setContent(contentObj.optString("k4409"));
			newMsg.setScope(contentObj.optString("k4408","0"));
			newMsg.setIndex(contentObj.optString("k4413","0"));
			newMsg.setCreateAt(contentObj.optString("k4410",idInfos[3]));
			newMsg.setUpdateAt(contentObj.optString("k4411",idInfos[3]));
			newMsg.setVersion(contentObj.optString("k4412"));
			newMsg.setmAttachTitle(contentObj.optString("k4415"));

		} catch (JSONException e) {
			// If the body is not JSON, the message is still returned with the id-derived fields,
			// the raw id and content, and empty strings elsewhere.
			e.printStackTrace();
		}
	
		return newMsg;
	}
	private void instance(LinkedList<String> content){
			
		
		// The list order differs from the field order: owner data sits at 1 to 3, the commented
		// subject at 4 to 6 and the title last at 17.
		mCommentId=content.get(0);
		mOwnerId=content.get(1);
		mOwnerNick=content.get(2);
		mOwnerIcon=content.get(3);
		mAttachOwnerId=content.get(4);
		mAttachId=content.get(5);
		mAttachType=content.get(6);
		mHitOwnerId=content.get(7);
		mHitId=content.get(8);
		mHitType=content.get(9);
		mType=content.get(10);
		mContent=content.get(11);
		mScope=content.get(12);
		mIndex=content.get(13);
		mCreateAt=content.get(14);
		mUpdateAt=content.get(15);
		mVersion=content.get(16);
		mAttachTitle=content.get(17);
	
		
	}
	@Override
	public String getMessageId() {
		if(mMsgId==null){
			// Built only on the first call, so the current time is fixed into the id then and
			// later calls return the same id.
			mMsgId=mOwnerId+":"+mAttachId+":"+mAttachType+":"+System.currentTimeMillis()+":"+mType;
		}
		return mMsgId;
	}

	@Override
	public String getMessageContent() {
		if(mMsgContent==null){
		
			try {
				JSONObject object=new JSONObject();
				object.put("k4401",mCommentId);
				// Index, hit type, scope, type and version go out as integers, and the subject
				// owner, hit owner and both times go out as longs, so each of those strings must
				// parse as a number. Type is written under k4405, which obtain(GoRouteMessage)
				// does not read back.
				object.put("k4413",Integer.valueOf(mIndex));
				object.put("k4402",Long.valueOf(mAttachOwnerId));
				object.put("k4409",mContent);
				object.put("k4410",Long.valueOf(mCreateAt));
				object.put("k4406",mHitId);
				object.put("k4407",Long.valueOf(mHitOwnerId));
				object.put("k4414",Integer.valueOf(mHitType));
				object.put("k4404",mOwnerIcon);
				object.put("k4403",mOwnerNick);
				object.put("k4408",Integer.valueOf(mScope));
				object.put("k4405",Integer.valueOf(mType));
				object.put("k4411",Long.valueOf(mUpdateAt));
				object.put("k4412",Integer.valueOf(mVersion));
				object.put("k4415",mAttachTitle);
				mMsgContent=object.toString();
			} catch (Exception e) {
				// Any parse failure, such as an empty field left by the constructor, leaves the
				// cache null, so this call returns null and the next call tries again.
				e.printStackTrace();
				mMsgContent=null;
			}
			
		}
		return mMsgContent;
	}

	@Override
	public int getMessageType() {
		return mMsgType;
	}

	
	public void setMessageId(String msgId) {
		mMsgId=msgId;
	}

	public void setMessageContent(String content) {
		mMsgContent=content;
	}
	public String getMessageReceiverIds(){

		return null;
	}
	public int needCompress(){
		
		
		return 705;
	}
	

	public String getOwnerId() {
		return mOwnerId;
	}


	public void setOwnerId(String ownerId) {
		this.mOwnerId = ownerId;
	}

	public String getOwnerNick() {
		return mOwnerNick;
	}


	public void setOwnerNick(String ownerNick) {
		this.mOwnerNick = ownerNick;
	}


	public String getOwnerIcon() {
		return mOwnerIcon;
	}


	public void setOwnerIcon(String ownerIcon) {
		this.mOwnerIcon = ownerIcon;
	}


	public String getAttachOwnerId() {
		return mAttachOwnerId;
	}


	public void setAttachOwnerId(String attachOwnerId) {
		this.mAttachOwnerId = attachOwnerId;
	}


	public String getAttachId() {
		return mAttachId;
	}


	public void setAttachId(String attachId) {
		this.mAttachId = attachId;
	}


	public String getAttachType() {
		return mAttachType;
	}


	public void setAttachType(String attachType) {
		this.mAttachType = attachType;
	}


	public String getHitOwnerId() {
		return mHitOwnerId;
	}


	public void setHitOwnerId(String hitOwnerId) {
		this.mHitOwnerId = hitOwnerId;
	}


	public String getHitId() {
		return mHitId;
	}


	public void setHitId(String hitId) {
		this.mHitId = hitId;
	}


	public String getHitType() {
		return mHitType;
	}


	public void setHitType(String hitType) {
		this.mHitType = hitType;
	}


	public String getType() {
		return mType;
	}


	public void setType(String type) {
		this.mType = type;
	}


	public String getContent() {
		return mContent;
	}


	public void setContent(String content) {
		this.mContent = content;
	}


	public String getScope() {
		return mScope;
	}


	public void setScope(String scope) {
		this.mScope = scope;
	}


	public String getmIndex() {
		return mIndex;
	}


	public void setIndex(String index) {
		this.mIndex = index;
	}


	public String getCreateAt() {
		return mCreateAt;
	}


	public void setCreateAt(String createAt) {
		this.mCreateAt = createAt;
	}


	public String getUpdateAt() {
		return mUpdateAt;
	}


	public void setUpdateAt(String updateAt) {
		this.mUpdateAt = updateAt;
	}


	public String getVersion() {
		return mVersion;
	}


	public void setVersion(String version) {
		this.mVersion = version;
	}


	public String getCommentId() {
		return mCommentId;
	}


	public void setCommentId(String commentId) {
		this.mCommentId = commentId;
	}


	public String getAttachTitle() {
		return mAttachTitle;
	}


	public void setmAttachTitle(String attachTitle) {
		this.mAttachTitle = attachTitle;
	}

	
		
		
}
