package net.calviza.taldevel.response;

/**
 * The user a profile change or a room assignment answer names: his id.
 */
public class ModifyUserInfo {
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
