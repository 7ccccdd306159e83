package net.calviza.taldevel.response;

/**
 * A member's answers that room assignment uses: his id, sex (5749 male, 5750 female) and whether he
 * shares a room (5753 yes, 5754 no).
 */
public class RoomUserInfo {
    private String userId;
    private String sex;
    private String flatshare;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFlatshare() {
        return flatshare;
    }

    public void setFlatshare(String flatshare) {
        this.flatshare = flatshare;
    }
}
