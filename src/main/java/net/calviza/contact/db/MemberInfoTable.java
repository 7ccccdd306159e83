/*
 * Maps one member profile (id, kind, name, icon, signature, sex, mobile, platform and type) onto
 * the ORMLite table user_member_info through BaseTable. A row is identified by a string key made
 * from the member id and the member kind joined with an underscore, so one id can have a separate
 * row for each kind. The string constants name the columns used in DAO query maps and in
 * hand-built SQL. The int constants give the codes stored in memberType, platform, type and sex.
 */
package net.calviza.contact.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

@DatabaseTable(tableName = "user_member_info")
public class MemberInfoTable extends BaseTable {
    /**
     * These are used as column names, so they must match the field names below, because ORMLite
     * names each column after its field unless told otherwise.
     */
    public static final String MEMBER_ID = "memberId";
    public static final String MEMBER_TYPE = "memberType";
    public static final String NAME = "name";
    public static final String ICON = "icon";
    public static final String SIGN = "sign";
    public static final String SEX = "sex";
    public static final String MOBILE = "mobile";
    public static final String PLATFORM = "platform";
    public static final String PRIMARY_KEY = "primaryKey";
    public static final String TYPE = "type";

    public static final int MEMBER_TYPE_SINGLE = 0;
    public static final int MEMBER_TYPE_GROUP = 1;
    public static final int MEMBER_TYPE_SYSTEM = 2;

    public static final int PLATFORM_APP = 0;
    public static final int PLATFORM_WEIXIN = 1;
    public static final int PLATFORM_WEIXIN_FRIENDS = 2;
    public static final int PLATFORM_SINA = 3;
    public static final int PLATFORM_QQ = 4;
    public static final int PLATFORM_QQ_SPACE = 5;

    /**
     * These have the same values as TablesConst.MemberInfoConst, so a change to one set should be
     * made to the other as well.
     */
    public static final int TYPE_NORMAL = 1; // 普通
    public static final int TYPE_SERVICE = 3; // 客服
    public static final int TYPE_SPECIAL = 0; // 特别

    public static final int SEX_WOMAN = 0;
    public static final int SEX_MAN = 1;

    /**
     * id = true makes this string the ORMLite identifier, so dao.update and createOrUpdate find
     * rows by it rather than by the inherited numeric id. MemberInfoDao fills it as
     * memberId_memberType before it writes a row.
     */
    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField
    private String memberId;
    /**
     * Both the column default and the field initializer give 0 (single), so a profile built with
     * the no-arg constructor is a single member until it is changed.
     */
    @DatabaseField(defaultValue = "0")
    private Integer memberType = MEMBER_TYPE_SINGLE;

    /**
     * name is indexed under the literal index name indexName, and FriendDao filters and joins on
     * this table's name column.
     */
    @DatabaseField(defaultValue = "", index = true, indexName = "indexName")
    private String name;
    @DatabaseField(defaultValue = "")
    private String icon;
    @DatabaseField(defaultValue = "")
    private String sign;

    /**
     * Both defaults are 1, which is SEX_MAN. Because the field is boxed, setSex can also store
     * null.
     */
    @DatabaseField(defaultValue = "1")
    private Integer sex = 1;

    @DatabaseField(defaultValue = "")
    private String mobile;

    @DatabaseField(defaultValue = "0")
    private int platform;

    /**
     * The default 1 is TYPE_NORMAL.
     */
    @DatabaseField(defaultValue = "1")
    private int type = 1;

    public MemberInfoTable() {
        super();
    }

    /**
     * primaryKey is not set here, and sex, mobile, platform and type keep their defaults.
     * MemberInfoDao insert and createOrUpdate compute the key from memberId and memberType.
     */
    public MemberInfoTable(String memberId, Integer memberType, String name,
                           String icon, String sign) {
        super();
        this.memberId = memberId;
        this.memberType = memberType;
        this.name = name;
        this.icon = icon;
        this.sign = sign;
    }

    /**
     * Returns the numeric id inherited from the base type, which is not the ORMLite identifier of
     * this table; that role belongs to primaryKey.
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
     * The output omits sign, sex, mobile, platform, type and primaryKey. The label memberIdType
     * shows the memberType value.
     */
    @Override
    public String toString() {
        return "MemberInfoTable [id=" + id + ", memberId=" + memberId
                + ",memberIdType=" + memberType + ", name=" + name + ", icon="
                + icon + "]";
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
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
     * Example: createPrimaryKey("u42", 0) returns "u42_0". This is the same format the DAOs build
     * by hand with getMemberId() + "_" + getMemberType().
     */
    public static String createPrimaryKey(String memberId, int memberIdType) {
        return memberId + "_" + memberIdType;
    }
}
