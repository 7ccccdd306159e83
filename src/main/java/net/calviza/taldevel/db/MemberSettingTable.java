/*
 * Maps the "user_member_setting" table through ORMLite, recording how one user treats one member.
 * For each pair it stores whether that member is shielded and whether it is in do-not-disturb
 * mode. The row key is primaryKey, built by createPrimaryKey from uid, memberId and memberIdType,
 * so each user has at most one setting per member and member type. Shield uses 1 and 0, while
 * disturb uses the separate values 2704 and 2705.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 〈成员配置表〉 保存成员的消息屏蔽与免打扰配置
 */
@DatabaseTable(tableName = "user_member_setting")
public class MemberSettingTable extends BaseTable {
    //字段名常量
    public static final String UID = "uid";
    /**
     * Each column-name constant must equal its field name, since ORMLite takes the column names
     * from the fields.
     */
    public static final String MEMBER_ID = "memberId";
    public static final String SHIELD = "shield";
    public static final String DISTURB = "disturb";
    public static final String PRIMARY_KEY = "primaryKey";
    public static final String MEMBER_ID_TYPE = "memberIdType";


    //memberIdType类型成员
    public static final int MEMBER_ID_TYPE_SINGLE = 0;
    /**
     * Same memberIdType numbering as MemberInfoTable, and also used as the last part of
     * primaryKey.
     */
    public static final int MEMBER_ID_TYPE_GROUP = 1;
    public static final int MEMBER_ID_TYPE_SYSTEM = 2;

    /**
     * Values for shield; the column defaults to NOT_SHIELD.
     */
    public static final int IN_SHIELD = 1;//屏蔽
    public static final int NOT_SHIELD = 0;//未屏蔽

    /**
     * Values for disturb; they are not 0 and 1, so a boolean-style test such as disturb == 1 never
     * matches. The column default 2705 means NO_DISTURB.
     */
    public static final int IN_DISTURB = 2704; //免打扰
    public static final int NO_DISTURB = 2705; //未免打扰

    /**
     * uid_memberId_memberIdType 值
     */
    @DatabaseField(id = true)
    public String primaryKey;

    /**
     * 用户id
     */
    @DatabaseField
    private String uid;//主动方id
    /**
     * 成员id
     */
    @DatabaseField
    private String memberId;//被动方id

    /**
     * 成员类型【SINGLE=0：个人成员；GROUP=1：组织；SYSTEM=2：系统】
     */
    @DatabaseField(defaultValue = "0")
    private Integer memberIdType = 0;

    /**
     * 是否屏蔽【1：屏蔽；0：不屏蔽】
     */
    @DatabaseField(defaultValue = "0")
    private Integer shield;

    /**
     * 是否免打扰【2704：免打扰；2705：不免打扰】
     */
    @DatabaseField(defaultValue = "2705")
    private Integer disturb;


    public MemberSettingTable() {

    }

    /**
     * Stores primaryKey exactly as given and does not check that it matches uid, memberId and
     * memberIdType; building it with createPrimaryKey keeps the key and those fields consistent.
     */
    public MemberSettingTable(String primaryKey, String uid, String memberId, Integer memberIdType,
                              Integer shield, Integer disturb) {
        this.primaryKey = primaryKey;
        this.uid = uid;
        this.memberId = memberId;
        this.memberIdType = memberIdType;
        this.shield = shield;
        this.disturb = disturb;
    }

    /**
     * Joins the three parts with underscores, so user "5" with person member "42" (type 0) gives
     * "5_42_0". The same member as a group, type 1, gives a separate key "5_42_1".
     */
    public static String createPrimaryKey(String uid,String memberId,int memberIdType){
        return uid+"_"+memberId+"_"+memberIdType;
    }

    public Integer getDisturb() {
        return disturb;
    }

    public void setDisturb(Integer disturb) {
        this.disturb = disturb;
    }

    /**
     * Returns the id field inherited from BaseTable; rows here are identified by primaryKey.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * shield and disturb are Integer objects and can be null on an object never saved or loaded,
     * so compare them with the constants using equals or a null check, not unboxing.
     */
    public Integer getShield() {
        return shield;
    }

    public void setShield(Integer shield) {
        this.shield = shield;
    }

    public Integer getMemberIdType() {
        return memberIdType;
    }

    public void setMemberIdType(Integer memberIdType) {
        this.memberIdType = memberIdType;
    }

    /**
     * Omits disturb and primaryKey from the text.
     */
    @Override
    public String toString() {
        return "MemberSettingTable [id=" + id + ", memberId=" + memberId + "," +
                "memberIdType=" + memberIdType + ", uid=" + uid + ", shield=" + shield + "]";
    }

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

}
