/*
 * Stores and reads typed values in one preferences file through a single instance that is created
 * on first use. Every write commits synchronously. Every read returns 0, false or an empty string
 * when the key is absent.
 */
package net.calviza.goservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the single "taldevel" preferences file, opened with MODE_MULTI_PROCESS.
 */
public class SharePreferenceUtil {

    private static final String mFile = "taldevel";

    private SharedPreferences mShared;

    private static SharePreferenceUtil sInstance = null;

    private SharePreferenceUtil(Context context) {
        mShared = context.getSharedPreferences(mFile, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Only the first caller's context opens the file. Later calls return that same instance and
     * ignore their context argument.
     */
    public static SharePreferenceUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharePreferenceUtil(context);
        }
        return sInstance;
    }

    public void saveValue(String key, String value) {
        // commit() writes synchronously, so the value is persisted once the call returns. Its
        // success result is discarded.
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

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public void saveValue(String key, Boolean value) {
        mShared.edit().putBoolean(key, value).commit();
    }

    public void clearKey(String key) {
        mShared.edit().remove(key).commit();
    }

    public int getIntValue(String key) {
        return mShared.getInt(key, 0);
    }

    public long getLongValue(String key) {
        return mShared.getLong(key, 0);
    }

    public float getFloatValue(String key) {
        return mShared.getFloat(key, 0.0f);
    }

    public boolean getBooleanValue(String key) {
        return mShared.getBoolean(key, false);
    }

    public String getStringValue(String key) {
        return mShared.getString(key, "");
    }

}
