/*
 * Holds one entry of the latest-replies list as plain fields filled through its setters, with no
 * parsing or checks of its own. Any field never set stays null, or 0 for publishTime and type.
 */
package net.calviza.taldevel.bean;

/**
 * A comment or praise on something the user published, as the latest-replies list shows it: the
 * comment row (type 4510 is a praise) with the commenter's name and icon, read by column name.
 */
public class Comment {
    private String uid;
    private String createId;
    private String attachId;
    private String attachTitle;
    private String content;
    private long publishTime;
    private int type;
    private String userIcon;
    private String userName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getAttachTitle() {
        return attachTitle;
    }

    public void setAttachTitle(String attachTitle) {
        this.attachTitle = attachTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
