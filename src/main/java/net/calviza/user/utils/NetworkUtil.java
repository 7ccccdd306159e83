package net.calviza.user.utils;

import android.content.Intent;
import android.provider.Settings;

/**
 * Network state (generation A's net.calviza.taldevel.utils.NetworkUtil), and the system screen
 * where the user turns the network on.
 */
public class NetworkUtil extends net.calviza.taldevel.utils.NetworkUtil {

    public static Intent openNetSetting() {
        return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    }
}
