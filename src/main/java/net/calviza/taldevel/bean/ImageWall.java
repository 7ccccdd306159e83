package net.calviza.taldevel.bean;

/**
 * One picture of a chat's photo wall, found in the chat picture folder: its file, the time it was
 * taken, the session it belongs to and its sender. The natural order is newest first.
 */
public class ImageWall implements Comparable<ImageWall> {
    private String groupId;
    private String userId;
    private String userNick;
    private String userIcon;
    private int type;
    private long imgTime;
    private int sessionType;
    private String imgUrl;

    @Override
    public int compareTo(ImageWall another) {
        return imgTime > another.imgTime ? -1 : (imgTime == another.imgTime ? 0 : 1);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getImgTime() {
        return imgTime;
    }

    public void setImgTime(long imgTime) {
        this.imgTime = imgTime;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
