package com.common.util;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. CommonApplication sets it in
 * onCreate.
 */
public enum GlobalContext {
    I;

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
