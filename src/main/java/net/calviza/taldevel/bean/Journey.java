/*
 * Data holder for one journey entry. It holds a journey id, version, uid, and start and end dates
 * and times, plus detail start, end and update times with three detail version counters. It also
 * keeps content text, a players string, an originator and an orders value. Every accessor reads or
 * writes its field directly, with no checks or conversion.
 */
package net.calviza.taldevel.bean;

/**
 * 行程bean
 */
public class Journey extends Entity {
	/**
	 * Every field is a boxed Long, Integer or String that starts as null. Getters can therefore
	 * return null, and unboxing one into long or int without a check throws NullPointerException.
	 */
	private Long time;
	private Long journeyStartDate;
	private Long journeyEndDate;
	private Long detailStartTime;
	private Long detailEndTime;
	private String uid;
	private String journeyId;
	/**
	 * The field and its accessors are spelled journeyVesion, and any code that calls them or
	 * matches them by name must use that spelling.
	 */
	private Integer journeyVesion;
	private Long journeyStartTime;
	private Long journeyEndTime;
	private Integer originator;
	private String players;
	private String content;
	private Long detailUpdateTime;
	private Integer detailCreateVersion;
	private Integer detailEditVersion;
	private Integer detailAddVersion;
	private Integer orders;
	
	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Long getJourneyStartDate() {
		return journeyStartDate;
	}

	/**
	 * Some setters name their parameter differently from the field (dateTime, startTime, endTime),
	 * but each still stores its argument into the field its own name refers to.
	 */
	public void setJourneyStartDate(Long dateTime) {
		this.journeyStartDate = dateTime;
	}

	public Long getJourneyEndDate() {
		return journeyEndDate;
	}

	public void setJourneyEndDate(Long journeyEndDate) {
		this.journeyEndDate = journeyEndDate;
	}

	public Long getDetailStartTime() {
		return detailStartTime;
	}

	public void setDetailStartTime(Long detailStartTime) {
		this.detailStartTime = detailStartTime;
	}

	public Long getDetailEndTime() {
		return detailEndTime;
	}

	public void setDetailEndTime(Long detailEndTime) {
		this.detailEndTime = detailEndTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getJourneyId() {
		return journeyId;
	}

	public void setJourneyId(String journeyId) {
		this.journeyId = journeyId;
	}

	public Integer getJourneyVesion() {
		return journeyVesion;
	}

	public void setJourneyVesion(Integer journeyVesion) {
		this.journeyVesion = journeyVesion;
	}

	public Long getJourneyStartTime() {
		return journeyStartTime;
	}

	public void setJourneyStartTime(Long startTime) {
		this.journeyStartTime = startTime;
	}

	public Long getJourneyEndTime() {
		return journeyEndTime;
	}

	public void setJourneyEndTime(Long endTime) {
		this.journeyEndTime = endTime;
	}

	public Integer getOriginator() {
		return originator;
	}

	public void setOriginator(Integer originator) {
		this.originator = originator;
	}

	public String getPlayers() {
		return players;
	}

	public void setPlayers(String players) {
		this.players = players;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getDetailUpdateTime() {
		return detailUpdateTime;
	}

	public void setDetailUpdateTime(Long detailUpdateTime) {
		this.detailUpdateTime = detailUpdateTime;
	}

	public Integer getDetailCreateVersion() {
		return detailCreateVersion;
	}

	public void setDetailCreateVersion(Integer detailCreateVersion) {
		this.detailCreateVersion = detailCreateVersion;
	}

	public Integer getDetailEditVersion() {
		return detailEditVersion;
	}

	public void setDetailEditVersion(Integer detailEditVersion) {
		this.detailEditVersion = detailEditVersion;
	}

	public Integer getDetailAddVersion() {
		return detailAddVersion;
	}

	public void setDetailAddVersion(Integer detailAddVersion) {
		this.detailAddVersion = detailAddVersion;
	}

	public Integer getOrders() {
		return orders;
	}
	
	public void setOrders(Integer orders) {
		this.orders = orders;
	}
}
