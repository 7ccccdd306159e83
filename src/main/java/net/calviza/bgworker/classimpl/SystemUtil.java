/*
 * Static helpers that read device and network facts from Android system services: a Wi-Fi MAC
 * address with a fallback, the OS API level and release name, the model, the telephony device ID,
 * a numeric network-type code, and the current user's serial number. Each method is independent,
 * and the only shared state is the fallback string.
 */
package net.calviza.bgworker.classimpl;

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
	 * Built once when the class loads, from wall-clock milliseconds and nanoTime. It is the same
	 * for every call in this process but differs between processes, and it is returned whenever no
	 * real address is found.
	 */
	private static final String DEF_MAC_ADDR = "def-"
			+ System.currentTimeMillis() + "-" + System.nanoTime();

	/**
	 * 获取Macaddr
	 * 
	 * @param cxt
	 * @return
	 */
	public static String getMacAddr(Context cxt) {
		// Starting from the fallback means a null manager, null connection info, an empty address
		// or any thrown error all return DEF_MAC_ADDR.
		String macAddr = DEF_MAC_ADDR;

		try {
			WifiManager wifiMgr = (WifiManager) cxt
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());

			if (null != info) {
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
	 * 获取当前手机系统版本号
	 * 
	 * @return 系统版本号
	 */
	public static int getSystemVersionCode() {
		return Build.VERSION.SDK_INT;
	};

	/**
	 * 获取当前手机系统版本号
	 * 
	 * @return 系统版本号
	 */
	public static String getSystemVersionName() {
		return android.os.Build.VERSION.RELEASE;
	};


	/**
	 * 获取手机型号
	 */
	public static String getPhoneMobile() {
		return Build.MODEL;
	}



	/**
	 * IMEI 取得设备ID， 如果是GSM网络， 返回 IMEI； 如果是CDMA网络，返回 MEID或者 ESN
	 */
	public static String getIMEI(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever getDeviceId gives; the service is not null-checked here.
		String imei = telManager.getDeviceId();
		return imei;
	}

	/**
	 * 获取当前NetworkType 0表示当前网络不可用 110表示2G 111表示3G 112表示4G 114表示Wifi
	 * 
	 * @return
	 */
	public static int getNetworkType(Context cxt) {
		// Stays 0 when there is no active network, when it is neither connected nor connecting, or
		// when its type or subtype is not listed below. For example, a connected LTE network gives
		// 112, and a mobile network with an unlisted subtype stays 0.
		int networkType = 0;

		ConnectivityManager manager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();

		if (ni != null && ni.isConnectedOrConnecting()) {
			switch (ni.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				switch (ni.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
					networkType = 110;
					break;

				// 3G
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					networkType = 111;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					networkType = 112;
					break;
				default:
					break;
				}
				break;

			case ConnectivityManager.TYPE_WIFI:
				networkType = 114;
				break;

			default:
				break;

			}
		}

		return networkType;
	}

	public static String getUserSerial(Context cxt) {
		String onresult = null;
		// A null user service returns null before any reflection is tried.
		Object userManager = cxt.getSystemService("user");
		if (userManager == null) {
			return null;
		}
		try {
			// Reflection calls Process.myUserHandle(), then calls the manager's
			// getSerialNumberForUser with that handle. Any failure, such as a missing method, a
			// null handle or a failed cast, is swallowed, and null is returned.
			Method myUserHandleMethod = android.os.Process.class
					.getMethod("myUserHandle", (Class<?>[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(
					android.os.Process.class, (Object[]) null);
			Method getSerialNumberForUser = userManager.getClass()
					.getMethod("getSerialNumberForUser",
							myUserHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(
					userManager, myUserHandle);
			onresult = String.valueOf(userSerial);
			return onresult;
		} catch (Throwable e) {

		}
		return onresult;
	}



}
