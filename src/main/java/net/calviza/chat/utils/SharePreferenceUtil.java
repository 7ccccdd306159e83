/*
 * Wraps one SharedPreferences file as a single process-wide instance that stores chat settings
 * such as the first-chat flag and the virtual keyboard height. The instance is built eagerly when
 * the class loads, so ChatImpl must already hold a context by then, or class initialization fails.
 * Every save writes synchronously with commit, and each getter returns a fixed default when the
 * key is absent.
 */
package net.calviza.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.calviza.chat.moduleImpl.ChatImpl;

/**
 * 简单的存储聊天模块中的参数
 */
public class SharePreferenceUtil {
    public static final String KEY_FIRST_CHAT = "key_first_chat";
    public static final String KEY_VIRTUAL_KEYBOARD_HEIGHT = "key_virtual_keyboard_height";
    private static final String mFile = "taldevel";
    private final SharedPreferences mShared;
    private final Context mContext;
    private static SharePreferenceUtil mSharePreference = new SharePreferenceUtil();

    private SharePreferenceUtil() {
        mContext = ChatImpl.getContext().getApplicationContext();
        // The literal name here matches mFile, so both refer to the same file.
        mShared = mContext.getSharedPreferences("taldevel", Context.MODE_APPEND);
    }

    public static SharePreferenceUtil getInstance() {
        return mSharePreference;
    }

    public void saveValue(String key, String value) {
        // commit blocks until the value is written to storage, so a caller on the UI thread waits
        // for it.
        mShared.edit().putString(key, value).commit();
    }

    public void saveValue(String key, long value) {
        mShared.edit().putLong(key, value).commit();
    }

    public void saveValue(String key, int value) {
        mShared.edit().putInt(key, value).commit();
    }

    public void saveValue(String key, float value) {
        mShared.edit().putFloat(key, value).commit();
    }

    public void saveValue(String key,Boolean value) {
        mShared.edit().putBoolean(key,value).commit();
    }

    public String getValue(String key) {
        // An absent key gives an empty string, the numeric getters below give 0, and the boolean
        // getter gives false.
        return mShared.getString(key, "");
    }

    public void clearKey(String key) {
        mShared.edit().remove(key).commit();
    }

    public int getIntValue(String key) {
        return mShared.getInt(key,0);
    }

    public long getLongValue(String key) {
        return mShared.getLong(key,0);
    }

    public float getFloatValue(String key) {
        return mShared.getFloat(key,0);
    }

    public boolean getBooleanValue(String key) {
        return mShared.getBoolean(key,false);
    }
}
