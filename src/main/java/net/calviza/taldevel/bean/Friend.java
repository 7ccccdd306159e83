package net.calviza.taldevel.bean;

/**
 * A friend of the user as generation A's lists and searches use him: generation B's
 * net.calviza.core.contact.Friend (the friend row with the friend's stored name, icon, signature,
 * sex and phone) plus the account type and platform that the friend queries also select.
 */
public class Friend extends net.calviza.core.contact.Friend {
    private int memberType;
    private int memberPlatform;

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getMemberPlatform() {
        return memberPlatform;
    }

    public void setMemberPlatform(int memberPlatform) {
        this.memberPlatform = memberPlatform;
    }
}
