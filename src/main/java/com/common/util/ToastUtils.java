/*
 * Shows short toasts from either a message string or a string resource id; each call builds a new
 * toast and shows it at once.
 */
package com.common.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, @StringRes int msgRes) {
        Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show();
    }
}
