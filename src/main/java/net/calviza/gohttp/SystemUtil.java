/*
 * Static helpers that read device and environment details from Android system services and Build
 * fields. They cover the Wi-Fi MAC address with a per-process fallback, the OS version number and
 * name, the model, the device ID, a coarse network-type code, and the current user's serial
 * number. The only state is the fallback string, so the methods can be called in any order.
 */
package net.calviza.gohttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统相关信息
 */
public class SystemUtil {

    /**
     * Built once at class load from the wall clock and nano time, so every fallback within one
     * process returns the same string.
     */
    private static final String DEF_MAC_ADDR = "def-" + System.currentTimeMillis() + "-" + System.nanoTime();

    /**
     * Returns the Wi-Fi connection's MAC string when the service, the connection info and the
     * value are all present and non-empty. Otherwise, or on any exception, it returns the
     * fallback.
     */
    public static String getMacAddr(Context cxt) {
        String result = DEF_MAC_ADDR;
        try {
            WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null) {
                final String temp = info.getMacAddress();
                if (!TextUtils.isEmpty(temp)) {
                    result = temp;
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
            result = DEF_MAC_ADDR;
        }
        return result;
    }

    /**
     * 获取android当前系统版本的序号
     */
    public static int getSystemVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取android当前系统版本名称号码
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
     * 获取手机的IMEI值
     */
    public static String getIMEI(Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getDeviceId();
    }

    /**
     * Returns 110 for 2G, 111 for 3G, 112 for 4G, 114 for wifi, 0 otherwise.
     */
    public static int getNetworkType(Context cxt) {
        // Only a connected or connecting active network counts. Example: a mobile network with
        // subtype LTE gives 112. A mobile subtype that is not listed, or any network type other
        // than mobile or wifi, leaves 0.
        int netType = 0;
        ConnectivityManager manager = (ConnectivityManager) cxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = 110;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netType = 111;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = 112;
                        break;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 114;
            }
        }
        return netType;
    }

    /**
     * Calls Process.myUserHandle and UserManager.getSerialNumberForUser through reflection and
     * returns the serial as a decimal string. It returns null when the user service is absent or
     * when any reflective step throws, for example because a method does not exist on the running
     * platform.
     */
    public static String getUserSerial(Context cxt) {
        Object userManager = cxt.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return null;
        }
        String userSerial = null;
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            // The result is cast to Long and unboxed; a null return would throw here, which also
            // ends in the null result.
            long userSerialNum = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            userSerial = String.valueOf(userSerialNum);
        } catch (Throwable thr) {

        }
        return userSerial;
    }
}
