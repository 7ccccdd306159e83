/*
 * Static helpers that read device facts from Android system services and Build constants: a MAC
 * address with a fallback, the OS version, the model, the device id, a coded network type, and the
 * current user's serial number. The methods do not depend on each other. The only shared state is
 * the fallback string, which is fixed when the class loads.
 */
package net.calviza.gosocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemUtil
{
	/**
	 * Built once when the class loads, so every fallback within one process returns the same
	 * string, while a new process gets a different one.
	 */
	private static final String DEF_MAC_ADDR = "def-" + System.currentTimeMillis() + "-" + System.nanoTime();

	/** Get mac address of this device. */
	public static String getMacAddr(Context cxt)
	{
		// Starts from the fallback, so a missing manager, missing connection info or an empty
		// address all end up returning DEF_MAC_ADDR.
		String macAddr = DEF_MAC_ADDR;
		try
		{
			WifiManager wifiMgr = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if (null != info)
			{
				String addr = info.getMacAddress();
				if (!TextUtils.isEmpty(addr))
				{
					macAddr = addr;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// Resets to the fallback so an exception part-way through never leaks a partial
			// result.
			macAddr = DEF_MAC_ADDR;
		}

		return macAddr;
	}

	public static int getSystemVersionCode()
	{
		return Build.VERSION.SDK_INT;
	}

	public static String getSystemVersionName()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneMobile()
	{
		return Build.MODEL;
	}

	public static String getIMEI(Context context)
	{
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}

	public static int getNetworkType(Context cxt)
	{
		// 0 is returned when there is no active network, when it is neither connected nor
		// connecting, or when its type or subtype matches no case.
		int networkType = 0;

		ConnectivityManager manager = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting())
		{
			// Only type 0 is split further by subtype; type 1 maps straight to 114, and any other
			// type gives 0.
			switch (ni.getType())
			{
				case 0:
					// mobile
					switch (ni.getSubtype())
					{
						case 1:
						case 2:
						case 4:
						case 7:
						case 11:
							// 2g
							networkType = 110;
							break;
						case 3:
						case 5:
						case 6:
						case 8:
						case 9:
						case 10:
						case 12:
						case 14:
						case 15:
							// 3g
							networkType = 111;
							break;
						case 13:
							// 4g
							networkType = 112;
							break;
						default:
							networkType = 0;
							break;
					}
					break;
				case 1:
					networkType = 114;
					break;
				default:
					networkType = 0;
					break;
			}
		}

		return networkType;
	}

	/** get users serial id. */
	public static String getUserSerial(Context cxt)
	{
		Object userManager = cxt.getSystemService(Context.USER_SERVICE);
		if (null == userManager)
		{
			// Returns null before trying reflection when the user service is absent.
			return null;
		}

		String userSerial = null;
		try
		{
			// Looks up Process.myUserHandle and getSerialNumberForUser by name at runtime; any
			// failure, including a missing method or a null result, is swallowed and leaves
			// userSerial null.
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser",
					myUserHandle.getClass());
			// Unboxes the returned Long and turns it into text, for example a serial of 0 becomes
			// "0".
			long userSerialLong = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
			userSerial = String.valueOf(userSerialLong);
		}
		catch (Throwable e)
		{
		}
		return userSerial;
	}
}
