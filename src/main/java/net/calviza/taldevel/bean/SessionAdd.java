package net.calviza.taldevel.bean;

/**
 * A friend offered when people are added to a session, copied by field name from a Friend; isCheck
 * marks him as picked.
 */
public class SessionAdd {
    private String friendId;
    private String name;
    private String icon;
    private int memberType;
    private int memberPlatform;
    private boolean isCheck;

    public boolean getCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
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

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getMemberPlatform() {
        return memberPlatform;
    }

    public void setMemberPlatform(int memberPlatform) {
        this.memberPlatform = memberPlatform;
    }
}
