package net.calviza.goservice.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small helpers of the service module: the chat module's (a toast from any thread, string checks;
 * initialize must be called once before Toast) and view backgrounds.
 */
public class EUtils extends net.calviza.chat.utils.EUtils {

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setBackgroundDrawble(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
