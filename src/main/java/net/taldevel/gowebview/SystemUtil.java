package net.taldevel.gowebview;

import android.os.Build;

/**
 * Device facts that the browser puts into its user agent.
 */
class SystemUtil {

    static String getSystemVersionCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    static String getPhoneMobile() {
        return Build.MODEL;
    }
}
