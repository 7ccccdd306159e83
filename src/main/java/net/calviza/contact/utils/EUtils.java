package net.calviza.contact.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Small helpers of the contact module: a toast from any thread and string checks. initialize must
 * be called once with a context before Toast is used.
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

    public static boolean isNumber(String str) {
        return !isEmpty(str) && str.matches("\\d+");
    }
}
