package net.calviza.user.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state, and the system screen where the user turns the network on.
 */
public class NetworkUtil {

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Intent openNetSetting() {
        return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    }
}
