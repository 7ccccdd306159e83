/*
 * ORMLite row for the user_partner table, keyed by group id, holding display fields for a group
 * and a raw json column. getTable copies a Partner bean into a row field by field, and
 * getListTable applies it to a whole list. The String constants are column names for queries, and
 * the int constants are the values of the type and status columns.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calviza.taldevel.bean.Partner;

@DatabaseTable(tableName = "user_partner")
public class PartnerTable extends BaseTable {
    public static final String UID = "uid";
    public static final String GROUP_ID = "groupId";
    public static final String TITLE = "title";
    public static final String GROUP_NAME = "groupName";
    public static final String TYPE = "type";
    public static final String BG_IMG = "bgImg";
    public static final String USER_ICON = "userIcon";
    public static final String NICK_NAME = "nickname";
    public static final String CREATE_TIME = "createTime";
    public static final String MEMBER_NUM = "memberNum";
    public static final String STATUS = "status";
    public static final String NEED_APPLY = "needApply";
    public static final String IS_MEMBER = "isMember";
    public static final String JSON = "json";
    /**
     * type holds TYPE_NORMAL (0) or TYPE_ADVERT (1); status holds STATUS_NORMAL (0) or
     * STATUS_DISMISS (1); both columns default to 0.
     */
    public static final int TYPE_NORMAL = 0; //非广告类型
    public static final int STATUS_DISMISS = 1;//拼团解散
    public static final int STATUS_NORMAL = 0;
    public static final int TYPE_ADVERT = 1;  //广告类型

    /**
     * groupId is the primary key, so the table keeps at most one row per group id. uid is not part
     * of the key, so the same group under two uids maps to one key.
     */
    @DatabaseField(id = true)
    private String groupId;
    /**
     * NOT NULL, so the Partner passed to getTable must carry a uid before the row can be inserted.
     */
    @DatabaseField(canBeNull = false)
    private String uid;
    @DatabaseField(defaultValue = "")
    private String title;
    @DatabaseField(defaultValue = "0")
    private Integer type;         //0普通 1广告
    @DatabaseField(defaultValue = "")
    private String groupName;
    @DatabaseField(defaultValue = "")
    private String bgImg;
    @DatabaseField(defaultValue = "")
    private String userIcon;
    @DatabaseField(defaultValue = "")
    private String nickname;
    /**
     * The primitive fields createTime, status and needApply are already 0 in a new object,
     * matching their schema default, while the boxed type and memberNum start null.
     */
    @DatabaseField(defaultValue = "0")
    private long createTime;
    @DatabaseField(defaultValue = "0")
    private Integer memberNum;
    @DatabaseField(defaultValue = "0")
    private int status;
    @DatabaseField(defaultValue = "0")
    private int needApply;
    /**
     * Free-form text copied unchanged from Partner; nothing in this class parses it.
     */
    @DatabaseField(defaultValue = "")
    private String json;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNeedApply() {
        return needApply;
    }

    public void setNeedApply(int needApply) {
        this.needApply = needApply;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Fills a new row from every persisted field of the given Partner; a null partner throws
     * NullPointerException at the first getter. String values are copied without defaults, so a
     * null title stays null rather than taking the schema default "".
     */
    public static PartnerTable getTable(Partner partner) {
        PartnerTable table = new PartnerTable();
        table.setGroupId(partner.getGroupId());
        table.setUid(partner.getUid());
        table.setTitle(partner.getTitle());
        table.setType(partner.getType());
        table.setGroupName(partner.getGroupName());
        table.setBgImg(partner.getBgImg());
        table.setUserIcon(partner.getUserIcon());
        table.setNickname(partner.getNickname());
        table.setCreateTime(partner.getCreateTime());
        table.setMemberNum(partner.getMemberNum());
        table.setStatus(partner.getStatus());
        table.setNeedApply(partner.getNeedApply());
        table.setJson(partner.getJson());

        return table;
    }

    /**
     * Never returns null: null or empty input gives a new empty list, and null elements are
     * skipped while order is kept. For example [p1, null, p2] yields two rows, p1's then p2's.
     */
    public static List<PartnerTable> getListTable(List<Partner> list) {
        List<PartnerTable> tables = new ArrayList<>();
        if (list == null || list.isEmpty()) return tables;

        Iterator<Partner> iterator = list.iterator();
        while (iterator.hasNext()) {
            Partner partner = iterator.next();
            if (partner != null) {
                PartnerTable table = getTable(partner);
                tables.add(table);
            }
        }

        return tables;
    }
}
