/*
 * Maps the "user_group_apply" table through ORMLite, one row per request to join a group, with an
 * integer id the database assigns on insert. A row records the applicant, the group, a uid, a
 * review status (STATUS_ACCEPT or STATUS_HAVE_ADDED) and a read mark (HAS_READMARK or
 * NON_READMARK). The string constants name the columns for queries.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 入群申请表
 */
@DatabaseTable(tableName = "user_group_apply")
public class GroupApplyTable extends BaseTable {
	/**
	 * 已阅
	 */
	public static final int HAS_READMARK = 1;
	/**
	 * 未阅
	 */
	public static final int NON_READMARK = 0;

	/**
	 * 审核通过
	 */
	public static final int STATUS_ACCEPT = 1;
	/**
	 * 已被邀请进群
	 */
	public static final int STATUS_HAVE_ADDED = 2;

	// 字段名常量
	public static final String UID = "uid";
	/**
	 * Column-name constants; each must match its field name exactly, because ORMLite derives
	 * column names from field names here.
	 */
	public static final String STATUS = "status";
	public static final String READMARK = "readMark";
	public static final String GROUP_ID = "groupId";
	public static final String APPLICANT_ID = "applicantId";
	public static final String ID = "id";

	@DatabaseField
	private String uid;
	/**
	 * 验证状态【1：同意；2：已被邀请进群】
	 */
	@DatabaseField
	private int status;
	/**
	 * 是否已阅
	 */
	@DatabaseField
	private Integer readMark;
	/**
	 * 群id
	 */
	@DatabaseField
	private String groupId;
	/**
	 * 申请人id
	 */
	@DatabaseField
	private String applicantId;
	/**
	 * Overrides the BaseTable accessor so it returns this class's own generated id field declared
	 * below.
	 */
	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * generatedId makes the database assign this on insert; it stays null on a new object until
	 * the row has been created.
	 */
	@DatabaseField(generatedId = true)
	public Integer id;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * readMark is an Integer, so it can be null on rows where it was never set, unlike the
	 * primitive status.
	 */
	public Integer getReadMark() {
		return readMark;
	}

	public void setReadMark(Integer readMark) {
		this.readMark = readMark;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getApplicantId() {
		return applicantId;
	}

	public void setApplicantId(String applicantId) {
		this.applicantId = applicantId;
	}
}
