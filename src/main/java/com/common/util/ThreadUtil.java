package com.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtil {

    private ThreadUtil() {
    }

    /**
     * Posts the runnable to the main thread, to run after delayMillis.
     */
    public static void runInUIThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
