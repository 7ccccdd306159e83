/*
 * Collects a group's settings in a mutable bean built in two steps. First, parse copies the fields
 * a stored GroupTable row holds. The caller then sets the names, icons, member count and disturb
 * flag from the tag, member and setting lookups. Fields that parse does not touch stay null, or 0
 * for groupCount, until that second step, so code that reads them earlier sees no value.
 */
package net.calviza.taldevel.bean;

import net.calviza.taldevel.db.GroupTable;

/**
 * What the group settings screen shows, gathered from the group row and its tags, member info and
 * settings: name, avatar and signature, creator and his name, member count, certification and label
 * (tag ids as text, with icon and name), "do not disturb" (2704 on), join approval (avoidApply,
 * 2719 none needed) and whether the group is kept in the contacts (onContact, 2717 yes).
 */
public class GroupInfo {
    private String groupId;
    private String groupName;
    private String avator;
    private String sign;
    private String creatorId;
    private String creatorName;
    /**
     * Primitive, so until it is set it reads 0 rather than null, and an unfilled count cannot be
     * told apart from an empty group.
     */
    private int groupCount;
    /**
     * auth and tag hold only ids as text; their icon and name fields below are filled separately
     * and stay null if no lookup sets them.
     */
    private String auth;
    private String authIcon;
    private String authName;
    private String tag;
    private String tagIcon;
    private String tagName;
    /**
     * Not set by parse, so it is null until filled; unboxing it to compare against 2704 before
     * then throws NullPointerException.
     */
    private Integer disturb;
    private Integer avoidApply;
    private Integer onContact;
    private Integer level;

    /**
     * Starts the settings from the stored group row.
     */
    public static GroupInfo parse(GroupTable table) {
        GroupInfo info = new GroupInfo();
        info.setGroupId(table.getGroupId());
        info.setCreatorId(table.getCreatorId());
        info.setAuth(table.getAuth());
        info.setTag(table.getTag());
        info.setAvoidApply(table.getAvoidApply());
        // onContact takes the row's state column, so a change to what state stores changes this
        // flag too.
        info.setOnContact(table.getState());
        // Copied as it stands; parse neither checks it nor gives it a default, so a null level in
        // the row stays null.
        info.setLevel(table.getLevel());
        // At this point groupName, avator, sign, creatorName, groupCount, authIcon, authName,
        // tagIcon, tagName and disturb are still unset.
        return info;
    }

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

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuthIcon() {
        return authIcon;
    }

    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    public void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Integer getDisturb() {
        return disturb;
    }

    public void setDisturb(Integer disturb) {
        this.disturb = disturb;
    }

    public Integer getAvoidApply() {
        return avoidApply;
    }

    public void setAvoidApply(Integer avoidApply) {
        this.avoidApply = avoidApply;
    }

    public Integer getOnContact() {
        return onContact;
    }

    public void setOnContact(Integer onContact) {
        this.onContact = onContact;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
