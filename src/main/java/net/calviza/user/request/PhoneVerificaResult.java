package net.calviza.user.request;

/**
 * Answer to a verification SMS request (item[0]): how many seconds the code stays valid.
 */
public class PhoneVerificaResult {
    private int expires;

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }
}
