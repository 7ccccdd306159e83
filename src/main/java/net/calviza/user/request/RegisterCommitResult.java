package net.calviza.user.request;

/**
 * The account that a login, registration or password reset returns (item[0]), read by field
 * name: user id, phone number, nick and the session token (sign).
 */
public class RegisterCommitResult {
    private long id;
    private String mobile;
    private String nick;
    private String sign;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
