package com.hyphenate.easeui.utils;

import com.google.gson.Gson;

/**
 * The chat UI's handle on the app's shared Gson (com.common.util.GsonUtils).
 */
public enum GsonUtils {
    INSTANCE;

    public final Gson gson = com.common.util.GsonUtils.INSTANCE.gson;
}
