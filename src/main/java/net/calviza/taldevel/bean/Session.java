/*
 * Serializable record for one chat session: identifiers, last content and its type, counters, pin
 * and disturb settings, and display data. Boxed types let every field be null. compareTo orders
 * sessions by pin state, pin time and id through compareNullable, and equals treats two sessions
 * as the same when their ids match.
 */
package net.calviza.taldevel.bean;

import java.io.Serializable;

public class Session implements Serializable, Comparable<Session> {

	private String sessionId;
	private String uid;
	private String oppositeId;
	private Integer sessionType;
	/**
	 * time is not a sort key, so ordering ignores it.
	 */
	private Long time;
	private String content;
	private Integer contentType;
	private Integer markNum;
	/**
	 * top and topTime are the first two sort keys in compareTo; topCancelTime is not used by the
	 * sort.
	 */
	private Integer top;
	private Long topTime;
	private Long topCancelTime;
	private Integer disturb;
	private Integer memberIdType;

	private String icon;
	private String nickname;
	private String linkUrl;
	/**
	 * id is the last sort key and the only field equals looks at.
	 */
	private Integer id;

	/**
	 * Kept as a String, unlike the Integer markNum.
	 */
	private String serverUnreadNum;

	private Integer canSend;

	public Integer getCanSend() {
		return canSend;
	}

	public void setCanSend(Integer canSend) {
		this.canSend = canSend;
	}

	public String getServerUnreadNum() {
		return serverUnreadNum;
	}

	public void setServerUnreadNum(String serverUnreadNum) {
		this.serverUnreadNum = serverUnreadNum;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getOppositeId() {
		return oppositeId;
	}

	public void setOppositeId(String oppositeId) {
		this.oppositeId = oppositeId;
	}

	public Integer getSessionType() {
		return sessionType;
	}

	public void setSessionType(Integer sessionType) {
		this.sessionType = sessionType;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public Integer getMarkNum() {
		return markNum;
	}

	public void setMarkNum(Integer markNum) {
		this.markNum = markNum;
	}

	public Integer getTop() {
		return top;
	}

	public void setTop(Integer top) {
		this.top = top;
	}

	public Long getTopTime() {
		return topTime;
	}

	public void setTopTime(Long topTime) {
		this.topTime = topTime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getMemberIdType() {
		return memberIdType;
	}

	public void setMemberIdType(Integer memberIdType) {
		this.memberIdType = memberIdType;
	}

	public Long getTopCancelTime() {
		return topCancelTime;
	}

	public void setTopCancelTime(Long topCancelTime) {
		this.topCancelTime = topCancelTime;
	}

	@Override
	public int compareTo(Session another) {

		// The sort key is top, then topTime, then id, each compared as a number; a null field
		// counts as lower than any value.
		// The arguments are reversed, so higher keys sort first: top 1, topTime 500, id 7 comes
		// before top 0, topTime null, id 3.
		int result = compareNullable(another.top, top);
		if (result == 0) {
			result = compareNullable(another.topTime, topTime);
		}
		if (result == 0) {
			result = compareNullable(another.id, id);
		}
		return result;
	}

	/**
	 * Orders two values that may be null: null equals null, null is below any value, and otherwise
	 * natural order applies. compareNullable(null, 5) gives -1, compareNullable(5, null) gives 1,
	 * and compareNullable(3, 7) gives a negative number.
	 */
	private static <T extends Comparable<T>> int compareNullable(T a, T b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}

	public Integer getDisturb() {
		return disturb;
	}

	public void setDisturb(Integer disturb) {
		this.disturb = disturb;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Compares ids only: two sessions with id 7 are equal whatever their other fields hold, and
	 * two sessions whose ids are both null are also equal.
	 */
	@Override
	public boolean equals(Object o) {
		Session another = (Session) o;

		Integer anotherId = another.getId();
		if (anotherId == null ? this.getId() == null : anotherId.equals(this.getId())) {
			return true;
		} else {
			return false;
		}
	}
}
