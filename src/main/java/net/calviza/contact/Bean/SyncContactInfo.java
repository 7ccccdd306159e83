/*
 * Plain holder with no logic of its own. Every field is a reference type left null when the change
 * carries no such field, so a change that fills only some fields leaves the others null.
 */
package net.calviza.contact.Bean;

/**
 * The data of one contact change (SyncContactResult.object), read by field name: a member's
 * profile, a friend's status and source, or a group's name and picture.
 */
public class SyncContactInfo {
    private String nick;
    private String img;
    /**
     * A boxed Integer: reading it into an int while it is null throws NullPointerException, so
     * check for null first.
     */
    private Integer sex;
    private String signName;
    private String mobile;
    /**
     * Boxed like sex, so an absent source is null rather than 0.
     */
    private Integer source;
    /**
     * Also boxed; a change that carries no status leaves null here, which is distinct from any
     * real value.
     */
    private Integer status;
    /**
     * A String like nick and img, so it too stays null when the change does not carry it.
     */
    private String groupNick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }
}
