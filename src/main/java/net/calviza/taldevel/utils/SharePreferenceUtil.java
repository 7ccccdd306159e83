/*
 * Wraps one SharedPreferences file named "taldevel" behind a singleton, offering typed save, read
 * and remove calls keyed by the string constants declared here. Every write opens its own editor
 * and commits it, so each call writes synchronously and calls are never batched together. Readers
 * return fixed defaults for missing keys: "" for strings, 0 for numbers and false for booleans.
 */
package net.calviza.taldevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.calviza.taldevel.TaldeVel;

public class SharePreferenceUtil {
    // key
    public static final String KEY_DATA_FIRST = "key_data_first";
    public static final String KEY_DATA_TIME = "key_data_time";

    public static final String KEY_LABLES_SYN_TIME = "key_lables_syn_time";    // 保存标签同步时间

    public static final String KEY_AVATOR = "key_avator";
    public static final String KEY_NICKNAME = "key_nickname";
    public static final String KEY_PHONE = "key_phone";
    public static final String KEY_USER_BG_URL = "key_user_bg_url";

    public static final String KEY_UID = "key_uid";
    public static final String KEY_APP_INFO = "key_app_info";
    public static final String KEY_APP_URL = "key_app_url";
    public static final String KEY_FORCE_UPGRADE_APP = "key_force_upgrade";
    public static final String KEY_APP_UPGRADE_LOADING = "key_app_upgrade";

    public static final String KEY_NEW_PUBLISH = "_key_new_publish";

    public static final String KEY_VIRTUAL_KEYBOARD_HEIGHT = "key_virtual_keyboard_height";

    public static final String KEY_VERSION_CODE = "key_version_code";

    private static final String mFile = "taldevel";

    /**
     * Built eagerly when the class loads, so TaldeVel.getInstance() must already return the
     * application before first use.
     */
    private static SharePreferenceUtil mSharePreference = new SharePreferenceUtil();
    private Context mContext;
    private SharedPreferences mShared;

    private SharePreferenceUtil() {
        mContext = TaldeVel.getInstance().getApplicationContext();
        mShared = mContext.getSharedPreferences(mFile, Context.MODE_APPEND);
    }

    public static SharePreferenceUtil getInstance() {
        return mSharePreference;
    }

    public void saveValue(String key, String value) {
        // commit() blocks until the change is written, and its boolean result is dropped, so
        // callers never learn whether a write failed.
        mShared.edit().putString(key, value).commit();
    }
    public void saveValue(String key, long value) {
        mShared.edit().putLong(key, value).commit();
    }
    public void saveValue(String key,int value){
        mShared.edit().putInt(key,value).commit();
    }
    public void saveValue(String key, float value) {
        mShared.edit().putFloat(key, value).commit();
    }
    /**
     * The boxed Boolean is unboxed when passed to putBoolean, so a null value throws
     * NullPointerException.
     */
    public void saveValue(String key,Boolean value){
        mShared.edit().putBoolean(key,value).commit();
    }

    /**
     * Suits only keys saved as strings, because SharedPreferences throws ClassCastException when
     * the stored value has another type.
     */
    public String getValue(String key) {
        return mShared.getString(key, "");
    }

    /**
     * Removing a key that is not present leaves the file as it was.
     */
    public void clearKey(String key) {
        mShared.edit().remove(key).commit();
    }
    /**
     * Zero is also returned for a missing key, so callers cannot tell an absent key from a stored
     * 0.
     */
    public int getIntValue(String key){
        return mShared.getInt(key,0);
    }
    public long getLongValue(String key){
        return mShared.getLong(key, 0);
    }
    public float getFloatValue(String key){
        return mShared.getFloat(key, 0);
    }
    public boolean getBooleanValue(String key){
        return mShared.getBoolean(key,false);
    }

}
