/*
 * Turns one activity's JSON object into an Activity and orders activities for display.
 * parseActivity copies each value found under the server's key into the matching field. compareTo
 * sorts by createTime, with larger times first.
 */
package net.calviza.taldevel.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * One group activity of the "activities" page, parsed from the JSON the server sends (and that is
 * kept in ActivityJsonTable): id, name, cover picture (bgImg), creation and closing times, read
 * count (browse) and the author. The natural order is newest first, by creation time.
 */
public class Activity implements Comparable<Activity> {
    private String activityId;
    private String activityName;
    private String coverUrl;
    private long createTime;
    private long deadTime;
    private int readTimes;
    private String userId;
    private String userIcon;
    private String userNick;
    /**
     * parseActivity does not read this from the JSON; only setType fills it.
     */
    private int type;

    /**
     * Reads one activity from its JSON; null when the object is null.
     */
    public static Activity parseActivity(JSONObject json) {
        // A null object gives null rather than an empty Activity, so callers must check the
        // result.
        if (json == null) {
            return null;
        }
        Activity activity = new Activity();
        activity.setActivityId(json.getString("id"));
        activity.setActivityName(json.getString("name"));
        // The server's keys differ from the field names: bgImg is the cover, browse the read
        // count, and userImg and userName the author's icon and nickname.
        activity.setCoverUrl(json.getString("bgImg"));
        // getLongValue and getIntValue yield 0 for a missing key, so an absent time or count reads
        // as 0 instead of failing.
        activity.setCreateTime(json.getLongValue("createTime"));
        activity.setDeadTime(json.getLongValue("deadTime"));
        activity.setReadTimes(json.getIntValue("browse"));
        activity.setUserId(json.getString("userId"));
        activity.setUserIcon(json.getString("userImg"));
        activity.setUserNick(json.getString("userName"));
        return activity;
    }

    @Override
    public int compareTo(Activity another) {
        // Compares instead of subtracting, because the difference of two long times need not fit
        // the int result; an activity created at 2000 sorts before one created at 1000.
        return createTime > another.createTime ? -1 : (createTime == another.createTime ? 0 : 1);
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(long deadTime) {
        this.deadTime = deadTime;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
