/*
 * Collects device details: Wi-Fi MAC address, OS version code and name, device model, IMEI, user
 * serial number, and a numeric code for the active network. Each value is read on demand from
 * Build or from a system service. The MAC and user-serial lookups catch every error and fall back
 * to a default. getIMEI and getNetworkType let exceptions from their services reach the caller.
 */
package net.calviza.user.utils;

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
	 * Built once, when the class loads, from the clock and nanoTime. It stays the same for the
	 * life of the process but differs between runs, and it is returned whenever no MAC can be
	 * read.
	 */
	private static final String DEF_MAC_ADDR = "def-" + System.currentTimeMillis() + "-" + System.nanoTime();
	public static String getMacAddr(Context ctx) {
		String macAddr = DEF_MAC_ADDR;
	    try {
	    	WifiManager wifiMgr = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifi = wifiMgr == null ? null : wifiMgr.getConnectionInfo();
	        if (wifi != null){
	            String tmp = wifi.getMacAddress();
	            // A null or empty MAC string keeps the fallback value.
	            if (false == TextUtils.isEmpty(tmp)){
	            	macAddr = tmp;
	            }
	        }
	    }
	    catch (Throwable e){e.printStackTrace();}
	    return macAddr;
	}
	public static int getSystemVersionCode(){
		return Build.VERSION.SDK_INT;
	}
	public static String getSystemVersionName(){
		return Build.VERSION.RELEASE;
	}
	public static String getPhoneMobile(){
		return Build.MODEL;
	}
	public static String getIMEI(Context ctx){
		final TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId requires READ_PHONE_STATE; without it the platform throws SecurityException.
		return tm.getDeviceId(); 
	}
	/**
	 * Returns 0 when no network is connected or connecting, 114 for Wi-Fi, and 111, 112 or 110 for
	 * the listed mobile subtype groups. Unlisted mobile subtypes and other network types also give
	 * 0.
	 */
	public static int getNetworkType(Context ctx) {  
	    int netType = 0;
	    ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo info = manager.getActiveNetworkInfo();
	    if (info != null && info.isConnectedOrConnecting()) {
	    	switch (info.getType()) {
	            case ConnectivityManager.TYPE_WIFI:
	            	netType = 114;
	                break;
	            case ConnectivityManager.TYPE_MOBILE:
	            	// For example, an LTE connection gives 112, HSPA gives 111, and EDGE gives
	            	// 110.
	            	switch (info.getSubtype()) {
	                    case TelephonyManager.NETWORK_TYPE_EHRPD:
	                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                    case TelephonyManager.NETWORK_TYPE_HSPA:
	                    case TelephonyManager.NETWORK_TYPE_HSDPA:
	                    case TelephonyManager.NETWORK_TYPE_HSUPA:
	                    case TelephonyManager.NETWORK_TYPE_HSPAP:
	                    case TelephonyManager.NETWORK_TYPE_UMTS:
	                    	netType = 111;
	                        break;
	                    case TelephonyManager.NETWORK_TYPE_LTE: // api level 11
	                    	netType = 112;
	                        break;
	                    case TelephonyManager.NETWORK_TYPE_1xRTT:
	                    case TelephonyManager.NETWORK_TYPE_CDMA:
	                    case TelephonyManager.NETWORK_TYPE_EDGE:
	                    case TelephonyManager.NETWORK_TYPE_GPRS:
	                    case TelephonyManager.NETWORK_TYPE_IDEN:
	                    	netType = 110;
	                        break;
	            	}
	            default:
	                break;
	    	}
	    }
	    return netType;   
	}
	/**
	 * Uses the same reflective lookup as AppMoniter.getUserSerial, but returns the serial as a
	 * decimal string, or null rather than 0 when it cannot be read.
	 */
	public static String getUserSerial(Context ctx){
		String serialNumber = null;
		Object userManager = ctx.getSystemService(Context.USER_SERVICE);
		if (null == userManager) return serialNumber;
		try {
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
			serialNumber = String.valueOf(userSerial);
			return serialNumber;
		} catch (Throwable e) {}
		return serialNumber;
	}
}
