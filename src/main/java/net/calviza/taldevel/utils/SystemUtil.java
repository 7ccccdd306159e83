/*
 * Collects device and network facts from Android system services and Build fields, each through a
 * standalone static method. getMacAddr and getNetworkType get their services from the TaldeVel
 * application instance, while getIMEI and getUserSerial use the context passed in. The MAC and
 * user-serial lookups absorb failures instead of throwing, falling back to a generated string or
 * null.
 */
package net.calviza.taldevel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

import net.calviza.taldevel.TaldeVel;

public class SystemUtil {

    /**
     * Computed once when the class loads, so every fallback within one process returns the same
     * text: "def-", then the wall-clock millis, a dash, and the nanoTime reading.
     */
    private static final String DEF_MAC_ADDR = "def-" + System.currentTimeMillis() + "-" + System.nanoTime();

    /**
     * Returns DEF_MAC_ADDR when there is no Wi-Fi service, no connection info, an empty address,
     * or any Throwable along the way.
     */
    public static String getMacAddr() {
        Context cxt = TaldeVel.getInstance();
        String macAddr = DEF_MAC_ADDR;
        try {
            WifiManager wifiMgr = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (info != null) {
                String addr = info.getMacAddress();
                if (!TextUtils.isEmpty(addr)) {
                    macAddr = addr;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            macAddr = DEF_MAC_ADDR;
        }
        return macAddr;
    }
    /**
     * 获取系统版本号
     */
    public static int getSystemVersionCode() {
        return Build.VERSION.SDK_INT;
    }
    /**
     * 获取系统版本名称
     */
    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneMobile() {
        return Build.MODEL;
    }

    /**
     * 获取手机IMEI
     */
    public static String getIMEI(Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getDeviceId();
    }

    /**
     * Returns 0 when there is no active network or it is neither connected nor connecting. Mobile
     * subtypes map to 110, 111 or 112, Wi-Fi maps to 114, and anything else stays 0, including
     * mobile subtypes missing from the switch and other transport types.
     */
    public static int getNetworkType() {
        int netType = 0;
        ConnectivityManager manager = (ConnectivityManager) TaldeVel.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || networkInfo.isConnectedOrConnecting() == false) {
            return netType;
        }
        int nType = networkInfo.getType();

        if (nType == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {

                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = 110;   // 2G
                    break;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netType = 111;   // 3G

                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = 112;   // 4G
                    break;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 114;
        }

        return netType;
    }

    /**
     * Uses reflection to call Process.myUserHandle and then UserManager.getSerialNumberForUser
     * with that handle, returning the serial as a decimal string. It returns null when the user
     * service is missing or any reflective step throws, because the empty catch swallows the
     * error.
     */
    public static String getUserSerial(Context cxt) {
        Object userManager = cxt.getSystemService(Context.USER_SERVICE);
        if (null == userManager) {
            return null;
        }
        String userSerial = null;
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class[0]);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, new Object[0]);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            // invoke returns an Object, which is cast to Long and unboxed into a long.
            long serial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            userSerial = String.valueOf(serial);
        } catch (Throwable e) {
        }
        return userSerial;
    }
}
