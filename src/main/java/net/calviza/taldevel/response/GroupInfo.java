/*
 * A plain holder for four group-related strings with getters and setters, plus shared int codes
 * for member level and yes/no flags, and a static helper that pads a label ending in a colon.
 */
package net.calviza.taldevel.response;

public class GroupInfo {

    public static final int GROUP_LEVEL_NORMAL = 1;
    public static final int GROUP_LEVEL_ADMIN = 2;
    /**
     * Apply codes invert the pattern of the disturb and contacts codes: here yes is 0 and no is 1.
     */
    public static final int APPLY_YES = 0;
    public static final int APPLY_NO = 1;
    public static final int DISTURB_YES = 1;
    public static final int DISTURB_NO = 0;
    public static final int CONTACTS_YES = 1;
    public static final int CONTACTS_NO = 0;
    private String groupInfo;
    private String memberInfo;
    private String interest;
    private String identify;

    public String getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(String groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * Adds one space only after a trailing colon, so "Name:" becomes "Name: " and "Name" comes
     * back unchanged; a null argument throws NullPointerException.
     */
    public static String addSpace(String str) {
        if (str.endsWith(":")) {
            return str + " ";
        } else {
            return str;
        }
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
