package net.calviza.gosocket;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the GoRoute handshake reports it.
 */
public class VersionUtil {

    /**
     * The installed version code, or 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
