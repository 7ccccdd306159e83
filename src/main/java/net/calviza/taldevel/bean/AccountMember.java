package net.calviza.taldevel.bean;

/**
 * A group member as the bookkeeping member grid shows it (memberId, level, nickname and icon read
 * by column name from the member query). Two made-up entries carry negative ids: -100 is the "add"
 * cell and -101 the "remove" cell. The natural order puts members by level (highest first) then
 * id, and the negative cells last, "add" before "remove".
 */
public class AccountMember implements Comparable<AccountMember> {
    private int memberId;
    private String groupId;
    private int level;
    private String nickname;
    private String icon;

    @Override
    public int compareTo(AccountMember another) {
        boolean cell = memberId < 0;
        boolean otherCell = another.memberId < 0;
        if (cell != otherCell) {
            return cell ? 1 : -1;
        }
        if (cell) {
            return another.memberId - memberId;
        }
        if (level != another.level) {
            return another.level - level;
        }
        return memberId < another.memberId ? -1 : (memberId == another.memberId ? 0 : 1);
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
