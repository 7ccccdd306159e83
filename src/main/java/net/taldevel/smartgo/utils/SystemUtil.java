/*
 * Static helpers that read device facts from Android system services: a MAC address with a
 * per-process fallback, the OS version and model, the device id, a numeric network-type code and
 * the current user's serial number. Each method queries its service on every call and keeps no
 * state apart from the fixed fallback string. getUserSerial supplies the value that the native
 * player and recorder pass when they create their native objects.
 */
package net.taldevel.smartgo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemUtil {
	
	/**
	 * Built once at class load from the clock, so every fallback within one process returns the
	 * same string.
	 */
	private static final String DEF_MAC_ADDR = "def-"+System.currentTimeMillis()+"-"+System.nanoTime();
	
	public static String getMacAddr(Context cxt) {
		// Any exception, a missing Wi-Fi service, missing connection info or an empty address
		// falls back to DEF_MAC_ADDR, so the method never returns null.
		String macAddr = DEF_MAC_ADDR;
		try {
			final WifiManager wifiMgr = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr==null ? null : wifiMgr.getConnectionInfo();
			if(wifiInfo!=null){
				String addr = wifiInfo.getMacAddress();
				if(!TextUtils.isEmpty(addr)){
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
	 * 获取设备的系统版本号（int类型）
	 */
	public static int getSystemVersionCode() {
		
        return Build.VERSION.SDK_INT;
    }
	
	/**
	 * 获取设备的系统版本号
	 */
	public static String getSystemVersionName() {
		
        return Build.VERSION.RELEASE;
    }
	
	public static String getPhoneMobile() {
		
        return Build.MODEL;
	}
	
	public static String getIMEI(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		String szImei = telephonyManager.getDeviceId();

		return szImei;
	}
	
	/**
	 * 获取当前是何种联网方式（wifi，2G，3G，4G）
	 */
	public static int getNetworkType(Context cxt){
        // Returns 0 when there is no active network, when it is neither connected nor connecting,
        // or when its type or mobile subtype matches no case below.
        int netType = 0;
        ConnectivityManager connectivity = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnectedOrConnecting()) {
            return netType;
        }
        
        final int nType = info.getType();
        switch (nType) {
        case ConnectivityManager.TYPE_MOBILE:
            // Mobile subtypes map to three codes. The UMTS, HSPA, EVDO and eHRPD group gives 111,
            // LTE gives 112, and GPRS, EDGE, CDMA, 1xRTT and iDEN give 110; for example, an HSDPA
            // link returns 111.
            switch (info.getSubtype()) {
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	            case TelephonyManager.NETWORK_TYPE_HSDPA:
	            case TelephonyManager.NETWORK_TYPE_HSPA:
	            case TelephonyManager.NETWORK_TYPE_EVDO_0:
	            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	            case TelephonyManager.NETWORK_TYPE_EVDO_B:
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	            case TelephonyManager.NETWORK_TYPE_HSPAP:
	            case TelephonyManager.NETWORK_TYPE_EHRPD:
	                netType = 111;
	                break;
	            case TelephonyManager.NETWORK_TYPE_LTE:
	                netType = 112;
	                break;
	            case TelephonyManager.NETWORK_TYPE_GPRS:
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	            case TelephonyManager.NETWORK_TYPE_IDEN:
	                netType = 110;
	                break;               
	            default:
	                break;
            }
            break;
        case ConnectivityManager.TYPE_WIFI:
            // Wi-Fi maps to 114 without looking at the subtype.
            netType = 114;
            break;
        default:
            break;
        }

        return netType;
	}
	
	public static String getUserSerial(Context cxt){
		String serial = null;
		Object userManager = cxt.getSystemService(Context.USER_SERVICE);
	    
		if(userManager == null) return serial;
	        
		try {
	        // Calls Process.myUserHandle and UserManager.getSerialNumberForUser through
	        // reflection. Any failure along the way is swallowed and null is returned, just as
	        // when the user service is absent.
	        Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
	        Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
	        Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
	        long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
	        // The long serial is returned as a decimal string.
	        serial = String.valueOf(userSerial);
	    } catch (Throwable ignored) {
	    }
		return serial;
	}
}
