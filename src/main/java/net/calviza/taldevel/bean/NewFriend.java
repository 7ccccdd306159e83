/*
 * Bean that a column-name reader fills with one friend request and the requester's stored profile.
 * It holds no logic, so its field names must match the query's columns.
 */
package net.calviza.taldevel.bean;

/**
 * A friend request, with the requester's stored name, icon, signature and sex, read by column
 * name. status: 1 new, 2 sent by the user, 3 accepted, 4 expired; readMark 0 unread.
 */
public class NewFriend {
    private String uid;
    private String newFriendId;
    /**
     * Primitive, so a row without a status reads 0, which matches none of the four listed states.
     */
    private int status;
    private String message;
    /**
     * Boxed, so a missing read mark stays null, which is not the same as 0 (unread).
     */
    private Integer readMark;
    private String name;
    private String icon;
    private String signature;
    /**
     * Boxed, so an unknown sex stays null, and unboxing it throws NullPointerException.
     */
    private Integer sex;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNewFriendId() {
        return newFriendId;
    }

    public void setNewFriendId(String newFriendId) {
        this.newFriendId = newFriendId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getReadMark() {
        return readMark;
    }

    public void setReadMark(Integer readMark) {
        this.readMark = readMark;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
}
