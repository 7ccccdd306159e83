/*
 * Every call opens the same private preferences file by its name, so no state is kept here. Writes
 * use commit, which writes on the calling thread and returns whether it succeeded.
 */
package net.calviza.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static reads and writes of the modules' shared preferences file.
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "taldevel_core";

    /**
     * MODE_PRIVATE: the file can be read only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit blocks until the write finishes and returns false when it fails, unlike apply.
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * The caller's default is returned when the key is missing.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
