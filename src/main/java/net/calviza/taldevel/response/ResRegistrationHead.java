/*
 * A serializable holder for the header of a registration listing: author id, nickname and image,
 * activity name, entry time, the list of registration entries, planned car and joiner counts, a
 * fee and an activity type. Every field is reached through a plain getter and setter with no
 * checks or conversion.
 */
package net.calviza.taldevel.response;

import java.io.Serializable;
import java.util.List;

public class ResRegistrationHead implements Serializable {

    private String authorId;
    private String authorNick;
    private String authorImg;
    private String actName;
    private String entryTime;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through the
     * getter.
     */
    private List<ResRegistrationList> userCodeVOList;
    /**
     * Boxed Integer counts stay null when never set, while activityType below is a primitive that
     * starts at 0.
     */
    private Integer planCars;
    private Integer planJoiners;
    /**
     * The fee is kept as text; nothing here parses or validates it.
     */
    private String planFee;
    private int activityType;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
    }

    public String getAuthorImg() {
        return authorImg;
    }

    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }


    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public List<ResRegistrationList> getUserCodeVOList() {
        return userCodeVOList;
    }

    public void setUserCodeVOList(List<ResRegistrationList> userCodeVOList) {
        this.userCodeVOList = userCodeVOList;
    }

    public Integer getPlanCars() {
        return planCars;
    }

    public void setPlanCars(Integer planCars) {
        this.planCars = planCars;
    }

    public Integer getPlanJoiners() {
        return planJoiners;
    }

    public void setPlanJoiners(Integer planJoiners) {
        this.planJoiners = planJoiners;
    }

    public String getPlanFee() {
        return planFee;
    }

    public void setPlanFee(String planFee) {
        this.planFee = planFee;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }
}
