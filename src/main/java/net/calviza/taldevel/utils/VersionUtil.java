/*
 * Looks up this app's PackageInfo on each call; when the lookup throws, callers get 0 or ""
 * instead.
 */
package net.calviza.taldevel.utils;

import android.content.pm.PackageInfo;

import net.calviza.taldevel.TaldeVel;

/**
 * The installed app's version code and name.
 */
public class VersionUtil {

    public static int getVersionCode() {
        PackageInfo info = info();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = info();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo info() {
        try {
            TaldeVel app = TaldeVel.getInstance();
            // Flags 0 asks for the basic info, which already holds versionCode and versionName.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
