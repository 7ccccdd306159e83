/*
 * Reads the active network from ConnectivityManager and the GPS provider from LocationManager; a
 * missing service counts as no network or as GPS off.
 */
package net.calviza.taldevel.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network and GPS state. getNetworkType: 0 none, 1 Wi-Fi, 2 mobile.
 */
public class NetworkUtil {

    public static boolean checkNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than Wi-Fi, not only cellular, returns 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns false when the location service is missing.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null here makes both callers report no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
