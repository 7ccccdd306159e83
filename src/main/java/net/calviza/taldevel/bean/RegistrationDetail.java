package net.calviza.taldevel.bean;

/**
 * One sign-up of an activity's carpool (type 5752 driving, 5751 riding along) as the sign-up list
 * shows it, or a section title of that list (viewItemType 1 with viewItemTitle). agree: 0 waiting,
 * 1 accepted, 2 refused. The natural order groups by type and puts a section's title (order 1)
 * before its entries.
 */
public class RegistrationDetail extends Entity implements Comparable<RegistrationDetail> {
    private String memberId;
    private String userIcon;
    private String nickName;
    private long actionId;
    private long createTime;
    private int agree;
    private String mobile;
    private String sex;
    private String models;
    private String type;
    private String house;
    private String viewItemTitle;
    private int viewItemType;
    private int order;

    @Override
    public int compareTo(RegistrationDetail another) {
        String t = type == null ? "" : type;
        String o = another.type == null ? "" : another.type;
        int byType = o.compareTo(t);
        if (byType != 0) {
            return byType;
        }
        return another.order - order;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getViewItemTitle() {
        return viewItemTitle;
    }

    public void setViewItemTitle(String viewItemTitle) {
        this.viewItemTitle = viewItemTitle;
    }

    public int getViewItemType() {
        return viewItemType;
    }

    public void setViewItemType(int viewItemType) {
        this.viewItemType = viewItemType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
