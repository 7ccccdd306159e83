/*
 * App settings contract: each setSetting overload stores a String, int, long or boolean under a
 * key, and the getter of the same type reads it back.
 */
package net.calviza.core.user;

public interface IUserSettings {
    /**
     * Setting keys are short strings with no leading underscore.
     */
    public static final String FIRST_RUN                    = "f_run";
    public static final String UPGRADE_WIFI                 = "upgrade_wifi";
    public static final String UPGRADE_AUTO                 = "upgrade_auto";

    public static final String NOTIFY_ABLE                  = "nty_able";
    public static final String NOTIFY_WITH_SOUND            = "nty_sound";
    public static final String NOTIFY_WITH_VB               = "nty_vb";
    public static final String LAST_IGNORE_VERNO            = "last_iverno";


    /**
     * Event name for settings changes; its "UserSettings_" prefix sets it apart from the profile
     * events.
     */
    public static final String GOEVENT_USER_SETTINGS_CHANGED    = "UserSettings_setttings_changed";

    void setSetting(String key, String content);
    void setSetting(String key, int content);
    void setSetting(String key, long content);
    void setSetting(String key, boolean content);
    String getSettingString(String key);
    int getSettingInt(String key);
    long getSettingLong(String key);
    boolean getSettingBoolean(String key);

}
