package com.common.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the app's JSON parsing and writing.
 */
public enum GsonUtils {
    INSTANCE;

    public final Gson gson = new Gson();
}
