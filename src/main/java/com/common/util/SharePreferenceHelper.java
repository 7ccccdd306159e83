package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's common preference file.
 */
public class SharePreferenceHelper {

    private static final String FILE_NAME = "common_config";

    private SharePreferenceHelper() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key.
     */
    public static void sharedPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * The value stored under key, or defValue when there is none.
     */
    public static String getSharedPreferences(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void delSharedPreferences(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
