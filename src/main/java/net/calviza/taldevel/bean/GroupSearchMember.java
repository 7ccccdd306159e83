package net.calviza.taldevel.bean;

/**
 * A group found by a contact search: its id, name and icon and the names of its members that
 * matched (joined with ", ").
 */
public class GroupSearchMember {
    private String groupId;
    private String groupName;
    private String groupIcon;
    private String groupMemberNameS;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupMemberNameS() {
        return groupMemberNameS;
    }

    public void setGroupMemberNameS(String groupMemberNameS) {
        this.groupMemberNameS = groupMemberNameS;
    }
}
