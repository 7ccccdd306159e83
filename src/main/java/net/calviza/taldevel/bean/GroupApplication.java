/*
 * Holds one join request for a group as a plain bean that a column-name reader fills field by
 * field. It has no logic of its own, so each field name has to match a column of the query that
 * reads it, and a renamed field would simply keep its default.
 */
package net.calviza.taldevel.bean;

/**
 * A request to join a group, with the group's and the applicant's names and icons, read by column
 * name. status: 1 waiting, 2 accepted.
 */
public class GroupApplication {
    private String uid;
    private String groupId;
    /**
     * Primitive, so a row without a status column leaves 0, which is neither the waiting nor the
     * accepted value.
     */
    private int status;
    private String applicantId;
    /**
     * The group and applicant display fields are separate columns, so either pair stays null when
     * its query leaves those columns out.
     */
    private String groupIcon;
    private String groupName;
    private String applicantNick;
    private String applicantIcon;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getApplicantNick() {
        return applicantNick;
    }

    public void setApplicantNick(String applicantNick) {
        this.applicantNick = applicantNick;
    }

    public String getApplicantIcon() {
        return applicantIcon;
    }

    public void setApplicantIcon(String applicantIcon) {
        this.applicantIcon = applicantIcon;
    }
}
