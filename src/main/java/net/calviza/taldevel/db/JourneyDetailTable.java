/*
 * Maps the "journey_detail" table through ORMLite, one row per detail entry of a journey, with an
 * integer id the database assigns on insert. Rows belong to a journey through the journeyId string
 * and carry a description, a start, end and occurrence time, a sort number and three version
 * counters for creation, edit and deletion. The string constants name the columns for queries.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "journey_detail")
public class JourneyDetailTable extends BaseTable {
	/**
	 * Each constant must match its field name exactly, since the columns take their names from the
	 * fields.
	 */
	public static final String ID = "id";
	public static final String JOURNEY_ID = "journeyId";
	public static final String CONTENT = "content";
	public static final String START_TIME = "startTime";
	public static final String END_TIME = "endTime";
	public static final String TIME = "time";
	public static final String ORDERS = "orders";
	public static final String CREATE_VERSION = "createVersion";
	public static final String EDIT_VERSION = "editVersion";
	public static final String DEL_VERSION = "delVersion";

	/**
	 * Assigned by the database on insert and null on a new object before that.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * journeyId
	 */
	@DatabaseField
	private String journeyId;
	/**
	 * 行程描述
	 */
	@DatabaseField
	private String content;

	/**
	 * 开始时间
	 */
	@DatabaseField
	private Long startTime;
	/**
	 * 结束时间
	 */
	@DatabaseField
	private Long endTime;
	/**
	 * 旅程发生时间
	 */
	@DatabaseField
	private Long time;
	/**
	 * 排序编号
	 */
	@DatabaseField(defaultValue = "0")
	private Integer orders;

	/**
	 * 创建版本
	 */
	@DatabaseField(defaultValue = "0")
	private Integer createVersion;
	/**
	 * 编辑版本
	 */
	@DatabaseField(defaultValue = "0")
	private Integer editVersion;
	/**
	 * 删除版本
	 */
	@DatabaseField(defaultValue = "0")
	private Integer delVersion;

	/**
	 * Returns this class's own generated id, overriding the BaseTable accessor.
	 */
	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getJourneyId() {
		return journeyId;
	}

	public void setJourneyId(String journeyId) {
		this.journeyId = journeyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The three time fields are Long objects, so they can be null and unboxing them without a
	 * check throws NullPointerException.
	 */
	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	/**
	 * The version counters are Integer objects; their column default is 0, but on a Java object
	 * that has not been saved or loaded they stay null until set.
	 */
	public Integer getCreateVersion() {
		return createVersion;
	}

	public void setCreateVersion(Integer createVersion) {
		this.createVersion = createVersion;
	}

	public Integer getEditVersion() {
		return editVersion;
	}

	public void setEditVersion(Integer editVersion) {
		this.editVersion = editVersion;
	}

	public Integer getDelVersion() {
		return delVersion;
	}

	public void setDelVersion(Integer delVersion) {
		this.delVersion = delVersion;
	}

	/**
	 * Sort number for the details of a journey; this class does not keep it unique, so ordering
	 * among equal values depends on the query.
	 */
	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

}
