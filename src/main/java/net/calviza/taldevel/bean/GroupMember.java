/*
 * Bean that a column-name reader fills with one member's row plus a display name and icon; its
 * field names must match the query's columns.
 */
package net.calviza.taldevel.bean;

/**
 * A group member row with the member's name and icon, read by column name.
 */
public class GroupMember {
    private String groupId;
    private String memberId;
    /**
     * Boxed, so a row without a level leaves null, and unboxing it throws NullPointerException.
     */
    private Integer level;
    private String name;
    private String icon;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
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
