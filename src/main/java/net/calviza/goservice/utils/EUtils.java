package net.calviza.goservice.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Small helpers of the service module: a toast from any thread, string checks and view
 * backgrounds. initialize must be called once with a context before Toast is used.
 */
public class EUtils {
    private static Context sContext;
    private static Handler sHandler;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static void Toast(final String text) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setBackgroundDrawble(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
