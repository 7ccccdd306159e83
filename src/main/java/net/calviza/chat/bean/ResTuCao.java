package net.calviza.chat.bean;

import java.io.Serializable;

/**
 * One entry of the tucao (feedback) list: the staff member a user can chat with, read by field
 * name from the server's JSON.
 */
public class ResTuCao implements Serializable {
    private int id;
    private String nick;
    private String img;
    private String mobile;
    private String signName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }
}
