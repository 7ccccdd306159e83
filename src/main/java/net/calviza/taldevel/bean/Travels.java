package net.calviza.taldevel.bean;

/**
 * A stored travel note with its author's name and icon (the columns the travels query adds).
 */
public class Travels {
    private String travelsId;
    private String userIcon;
    private String userName;

    public String getTravelsId() {
        return travelsId;
    }

    public void setTravelsId(String travelsId) {
        this.travelsId = travelsId;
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
