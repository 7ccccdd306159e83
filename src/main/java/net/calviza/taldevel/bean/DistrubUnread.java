package net.calviza.taldevel.bean;

/**
 * Whose unread count a notification is about: the user, and the member or group (memberIdType 0
 * member, 1 group) whose "do not disturb" setting decides whether to ring.
 */
public class DistrubUnread {
    private String uid;
    private String memberId;
    private int memberIdType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getMemberIdType() {
        return memberIdType;
    }

    public void setMemberIdType(int memberIdType) {
        this.memberIdType = memberIdType;
    }
}
