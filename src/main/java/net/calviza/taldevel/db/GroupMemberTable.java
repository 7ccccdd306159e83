/*
 * Maps the "user_group_member" table through ORMLite, one row per member of a group. The row key
 * is the string primaryKey, built by createPrimaryKey from the member id and group id, so each
 * member can appear at most once per group. The level field holds one of the GROUP_LEVEL
 * constants, and syncTime is a long stamp. The four-argument constructor does not set primaryKey,
 * so callers must set it before the row is saved.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 〈群成员表〉
 */
@DatabaseTable(tableName = "user_group_member")
public class GroupMemberTable extends BaseTable {
	//字段的基本常量格式
	public static final String GROUP_ID = "groupId";
	public static final String NICKNAME = "nickname";
	public static final String MEMBER_ID = "memberId";
	public static final String LEVEL = "level";
	public static final String  PRIMARY_KEY = "primaryKey";
	public static final String  SYNC_TIME = "syncTime";
	//群成员的群等级
	public static final int GROUP_LEVEL_ADMIN = 2;
	public static final int GROUP_LEVEL_CREATOR = 99;
	public static final int GROUP_LEVEL_NORMAL = 0;
	/**
	 * 群id
	 */
	@DatabaseField
	private String groupId;
	
	/**
	 * memberId_groupId值
	 */
	@DatabaseField(id = true)
	public String primaryKey;
	
	/**
	 * 群内昵称
	 */
	@DatabaseField
	private String nickname;
	
	/**
	 * 成员id
	 */
	@DatabaseField
	private String memberId;//成员userId
	
	/**
	 * 成员类型【0：普通成员；2：管理；99：群主】
	 */
	@DatabaseField(defaultValue = "0")
	private Integer level;

	/**
	 * Defaults to 0 both in the column and in Java, so a row that was never synced reads as 0.
	 */
	@DatabaseField(defaultValue = "0")
	private long syncTime;

	/**
	 * Joins the two ids with an underscore, so memberId "42" in group "7" gives "42_7". Because
	 * the ids are joined by plain concatenation, an id that itself contains "_" can produce the
	 * same key as a different pair, and a null id becomes the text "null".
	 */
	public static String createPrimaryKey(String memberId,String groupId){
		return memberId+"_"+groupId;
	}
	
	public GroupMemberTable(){
		
	}
	
	/**
	 * Fills the descriptive fields only; primaryKey stays null and syncTime stays 0, so set the
	 * key with createPrimaryKey before saving.
	 */
	public GroupMemberTable(String groupId,String memberId,Integer level,String nickname){
		this.groupId = groupId;
		this.memberId = memberId;
		this.level = level;
		this.nickname = nickname;
	}

	/**
	 * Returns the id field inherited from BaseTable; this table's real key is primaryKey, so this
	 * id is not what identifies a row here.
	 */
	@Override
	public Integer getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Leaves out primaryKey and syncTime, so two rows that differ only in those fields print the
	 * same.
	 */
	@Override
	public String toString() {
		return "GroupMemberTable [id=" + id + ", groupId=" + groupId + ", nickname=" + nickname + ", memberId="
				+ memberId + ", level=" + level + "]";
	}

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}
}
