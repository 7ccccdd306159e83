/*
 * Defines the OrmLite entity for the user_info table. Each row holds one user's uid and three
 * on/off notification switches, stored as integers where 1 means on and 0 means off.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息表
 */
@DatabaseTable(tableName = "user_info")
public class UserInfoTable extends BaseTable {
    /**
     * These are the two values the three switch fields hold; 1 is on and 0 is off.
     */
    public static final int MESSAGE_REMINDER_OPEN = 1;
    public static final int MESSAGE_REMINDER_CLOSE = 0;
    public static final int SOUND_OPEN = 1;
    public static final int SOUND_CLOSE = 0;
    public static final int VIBRATOR_OPEN = 1;
    public static final int VIBRATOR_CLOSE = 0;
    /**
     * These are column names matching the field names, for use in query builders.
     */
    public static final String Id = "id";
    public static final String UID = "uid";
    public static final String MESSAGE_REMINDER = "messageReminder";
    public static final String SOUND = "sound";
    public static final String VIBRATOR = "vibrator";
    @DatabaseField(generatedId = true)
    public Integer id;
    /**
     * The column is NOT NULL, so inserting a row whose uid is null fails in the database.
     */
    @DatabaseField(canBeNull = false)
    private String uid;  // 用户id

    //消息提醒
    @DatabaseField(defaultValue = "1")
    private Integer messageReminder;//默认带字段的方式为0：关闭；1：开启
    //声音
    @DatabaseField(defaultValue = "1")
    private Integer sound;//默认带字段的方式为0：关闭；1：开启
    //震动
    @DatabaseField(defaultValue = "1")
    private Integer vibrator;//默认带字段的方式为0：关闭；1：开启

    public Integer getMessageReminder() {
        return messageReminder;
    }

    public void setMessageReminder(Integer messageReminder) {
        this.messageReminder = messageReminder;
    }

    public Integer getSound() {
        return sound;
    }

    public void setSound(Integer sound) {
        this.sound = sound;
    }

    public Integer getVibrator() {
        return vibrator;
    }

    public void setVibrator(Integer vibrator) {
        this.vibrator = vibrator;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
