package net.calviza.taldevel.bean;

/**
 * A stored group notice with its author's name and icon (the columns the notice list query adds).
 */
public class Notice {
    private String noticeId;
    private String userIcon;
    private String userName;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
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
