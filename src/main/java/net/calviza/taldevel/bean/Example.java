package net.calviza.taldevel.bean;

/**
 * A session row with its partner's icon and nickname, as the sample query of dao.Example reads it
 * by column name.
 */
public class Example {
    private String content;
    private String icon;
    private String nickname;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
