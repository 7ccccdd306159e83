package net.calviza.core.contact;

/**
 * What the contact module knows of a member (a user, group or system sender) to show it: name
 * and icon.
 */
public class MemberInfo {
    private String memberId;
    private Integer memberType;
    private String name;
    private String icon;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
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
}
