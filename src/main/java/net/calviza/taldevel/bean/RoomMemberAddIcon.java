package net.calviza.taldevel.bean;

/**
 * The small avatar shown in the "chosen" strip while picking room members: its position in the
 * strip (id), the list row it was picked from (group, child) and the member.
 */
public class RoomMemberAddIcon {
    private int id;
    private int group;
    private int child;
    private String friendId;
    private String nickName;
    private String avator;
    private int memberType;
    private int memberPlatform;
    private boolean isCheck;

    public boolean getCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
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
