/*
 * Maps the "user_member_info" table through ORMLite, holding display data such as name, icon,
 * signature, sex, mobile, platform and user type for people, groups and system senders. Rows are
 * keyed by primaryKey, built by createPrimaryKey from the member id and memberIdType. This lets
 * one id exist once as a person, once as a group and once as a system sender. parse turns a
 * NotifyMessage into a system-type row. The five-argument constructor does not set primaryKey, so
 * callers must set it before saving.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.taldevel.message.NotifyMessage;

/**
 * 〈成员表〉
 */
@DatabaseTable(tableName = "user_member_info")
public class MemberInfoTable extends BaseTable {
    //字段名常量
    public static final String MEMBER_ID = "memberId";
    /**
     * Each column-name constant must equal its field name, because ORMLite names the columns after
     * the fields.
     */
    public static final String MEMBER_ID_TYPE = "memberIdType";
    public static final String NAME = "name";
    public static final String ICON = "icon";
    public static final String SIGN = "sign";
    public static final String SEX = "sex";
    public static final String MOBILE = "mobile";
    public static final String PLATFORM = "platform";
    public static final String TYPE = "type";
    public static final String  PRIMARY_KEY = "primaryKey";

    //memberIdType类型成员
    public static final int MEMBER_ID_TYPE_SINGLE = 0;
    /**
     * memberIdType values; the same number is the suffix of primaryKey, so changing these values
     * changes the keys of newly built rows.
     */
    public static final int MEMBER_ID_TYPE_GROUP = 1;
    public static final int MEMBER_ID_TYPE_SYSTEM = 2;

    //type 用户类型
    public static final int TYPE_SPECIAL = 0;
    /**
     * type values; 2 is not defined here, so only 0, 1 and 3 have names.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SERVICE = 3;

    //platform平台类型
    public static final int PLATFORM_APP = 0;
    /**
     * platform values, from 0 for this app up to 5.
     */
    public static final int PLATFORM_WEIXIN = 1;
    public static final int PLATFORM_WEIXIN_FRIENDS = 2;
    public static final int PLATFORM_SINA = 3;
    public static final int PLATFORM_QQ = 4;
    public static final int PLATFORM_QQ_SPACE = 5;

    //sex性别
    public static final int SEX_WOMAN = 0;
    public static final int SEX_MAN = 1;

    /**
     * memberId_memberIdType 值
     */
    @DatabaseField(id = true)
    public String primaryKey;
    /**
     * 成员id
     */
    @DatabaseField
    private String memberId;
    /**
     * 成员类型【SINGLE=0：个人成员；GROUP=1：组织；SYSTEM=2：系统】
     */
    @DatabaseField(defaultValue = "0")
    private Integer memberIdType = 0;

    /**
     * The name column is indexed, under the index name "indexName", for lookups by name.
     */
    @DatabaseField(defaultValue = "", index = true, indexName = "indexName")
    private String name;


    @DatabaseField(defaultValue = "")
    private String icon;

    @DatabaseField(defaultValue = "")
    private String sign;

    /**
     * Starts at 1 (SEX_MAN) both in Java and in the column, so a row built without a sex reads as
     * man, not as unknown.
     */
    @DatabaseField(defaultValue = "1")
    private Integer sex = 1;//性别【0-女，1-男】


    @DatabaseField(defaultValue = "")
    private String mobile;
    //平台类型【0-本平台，1-微信，2-朋友圈，3-新浪，4-QQ，5-QQ空间】
    @DatabaseField(defaultValue = "0")
    private int platform;

    /**
     * Starts at TYPE_NORMAL in Java and in the column, so only rows set explicitly become special
     * or service.
     */
    @DatabaseField(defaultValue = "1")
    private int type = 1; //1-正常  0-特殊

    public MemberInfoTable() {

    }

    /**
     * primaryKey stays null here; set it with createPrimaryKey(memberId, memberIdType) before
     * saving, or the row has no id.
     */
    public MemberInfoTable(String memberId, Integer memberIdType, String name, String icon, String sign) {
        this.memberId = memberId;
        this.memberIdType = memberIdType;
        this.name = name;
        this.icon = icon;
        this.sign = sign;
    }

    /**
     * Returns the id field inherited from BaseTable; this table identifies rows by primaryKey
     * instead.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Omits primaryKey, sign, sex, mobile, platform and type from the text.
     */
    @Override
    public String toString() {
        return "MemberInfoTable [id=" + id + ", memberId=" + memberId + "," +
                "memberIdType=" + memberIdType + ", name=" + name + ", icon=" + icon + "]";
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getMemberIdType() {
        return memberIdType;
    }

    public void setMemberIdType(Integer memberIdType) {
        this.memberIdType = memberIdType;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Joins id and type with an underscore, so member "42" as a group (1) gives "42_1", and as a
     * person "42_0".
     */
    public static String createPrimaryKey(String memberId, int memberIdType) {
        return memberId + "_" + memberIdType;
    }
    /**
     * Builds a system-type member from a notification: the key is notifyId plus "_2", the title
     * becomes the name and the icon URL the icon. Fields not set here keep their initialisers, so
     * sex is 1, type is 1 and sign and mobile stay null.
     */
    public static MemberInfoTable parse(NotifyMessage message) {
        MemberInfoTable memberInfoTable = new MemberInfoTable();
        memberInfoTable.setPrimaryKey(createPrimaryKey(message.getNotifyId(), MemberInfoTable.MEMBER_ID_TYPE_SYSTEM));
        memberInfoTable.setIcon(message.getIconUrl());
        memberInfoTable.setMemberId(message.getNotifyId());
        memberInfoTable.setName(message.getTitle());
        memberInfoTable.setMemberIdType(MemberInfoTable.MEMBER_ID_TYPE_SYSTEM);
        return memberInfoTable;

    }

}
