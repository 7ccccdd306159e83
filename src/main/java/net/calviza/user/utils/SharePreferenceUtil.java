/*
 * Wraps the "taldevel" shared preferences file with typed save and read methods, plus the key
 * constants that callers pass to them. Each save writes one key and commits synchronously. Each
 * getter returns a fixed default when the key is absent: an empty string, 0, 0f or false.
 * getInstance builds a new wrapper on every call, but all wrappers read and write the same named
 * file.
 */
package net.calviza.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项工具类
 *
 */
public class SharePreferenceUtil {

    public static final String KEY_APP_CODE = "key_app_code";// 应用类型
    private static final String mFile = "taldevel";
    public static final String KEY_APP_URL = "key_app_url";
    public static final String KEY_FORCE_UPGRADE_APP = "key_force_upgrade";
    public static final String KEY_APP_UPGRADE_LOADING = "key_app_upgrade";
    public static final String KEY_VERSION_CODE = "key_version_code";
    public static final String KEY_AVATOR = "key_avator";
    public static final String KEY_NICKNAME = "key_nickname";
    public static final String KEY_APP_INFO = "key_app_info";
    public static final String KEY_UID = "key_uid";
    public static final String KEY_PHONE = "key_phone";
    public static final String KEY_DATA_TIME = "key_data_time";
    public static final String KEY_DATA_FIRST = "key_data_first";
    public static final String KEY_DAREN_FIRST = "key_daren_first";

    public static final String KEY_USER_BG_URL = "key_user_bg_url";//用户背景图路径key
    /**
     * 虚拟键盘高度
     */
    public static final String KEY_VIRTUAL_KEYBOARD_HEIGHT = "key_virtual_keyboard_height";
    /**
     * 标签上次同步时间
     */
    public  static final String KEY_LABLES_SYN_TIME = "key_lables_syn_time";

    /**
     * 是否显示有新提示
     */
    public static final String KEY_NEW_PUBLISH = "_key_new_publish";

    private SharedPreferences mShared;
    private Context mContext;


    private SharePreferenceUtil(Context mContext) {
        super();
        this.mContext = mContext;
        this.mShared = mContext.getSharedPreferences(mFile,
                Context.MODE_APPEND);
    }

    public static SharePreferenceUtil getInstance(Context mContext) {
        return new SharePreferenceUtil(mContext);
    }

    /**
     * 保存字符串数据
     */
    public void saveValue(String key, String value) {
        // commit writes before returning, so a value saved here is visible to any later getValue.
        mShared.edit().putString(key, value).commit();
    }

    /**
     * 保存长整型数据
     */
    public void saveValue(String key, long value) {
        mShared.edit().putLong(key, value).commit();
    }

    /**
     * 保存整型数据
     */
    public void saveValue(String key, int value) {
        mShared.edit().putInt(key, value).commit();
    }

    public void saveValue(String key,float value){
        mShared.edit().putFloat(key,value).commit();
    }
    /**
     * The value is boxed, so passing null throws a NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void saveValue(String key,Boolean value){
        mShared.edit().putBoolean(key,value).commit();
    }
    /**
     * 获取字符串数据
     */
    public String getValue(String key) {
        // Returns "" rather than null for a missing key, so an absent key reads the same as a
        // saved empty string.
        return mShared.getString(key, "");
    }

    /**
     * 清除某一个key
     */
    public void clearKey(String key) {
        // Removing a key that is absent changes nothing.
        mShared.edit().remove(key).commit();
    }

    /**
     * 获取整型数据
     */
    public int getIntValue(String key) {
        return mShared.getInt(key, 0);
    }

    /**
     * 获取长整型数据
     */
    public long getLongValue(String key) {
        // Reading a key stored under another type throws ClassCastException; for example, a key
        // saved with saveValue(key, int) and read here.
        return mShared.getLong(key, 0);
    }

    /**
     * 获取浮点型数据
     */
    public float getFloatValue(String key) {
        return mShared.getFloat(key, 0);
    }

    /**
     * 获取布尔型数据
     */
    public boolean getBooleanValue(String key) {
        return mShared.getBoolean(key, false);
    }

}
