/*
 * Keeps a few app-wide flags and a sync rate in a private SharedPreferences file named after the
 * class. Each getter and setter first calls init with its context, which opens the preferences
 * once and caches them statically. Setters write with commit, which blocks until the value is
 * stored.
 */
package net.calviza.taldevel.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class RunTimeArgs {
	private static Context sContext = null;
	private static SharedPreferences sPref = null;
	public static final String PREF_NAME = RunTimeArgs.class.getName();

	public static final String PREF_KEY_REPORT_AFTER_INSTALL = "report_after_install";
	public static final String PREF_KEY_REPORT_AFTER_REGISTER = "report_after_register";
	public static final String PREF_KEY_CONTACT_SYNC_RATE = "contact_sync_rate";
	public static final String PREF_KEY_FIRST_RUN = "first_run";
	public static final String PREF_KEY_DEBUG = "debug";

	/**
	 * Synchronized so that concurrent first calls open the preferences only once. After that the
	 * contexts passed in are ignored and the first one is kept.
	 */
	public static synchronized void init(Context cxt) {
		if (sPref == null) {
			sContext = cxt;
			sPref = sContext.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		}
	}

	public static boolean isReportedAfterInstall(Context cxt) {
		init(cxt);
		return sPref.getBoolean(PREF_KEY_REPORT_AFTER_INSTALL, false);
	}

	public static void setReportedAfterInstall(Context cxt, boolean value) {
		init(cxt);
		sPref.edit().putBoolean(PREF_KEY_REPORT_AFTER_INSTALL, value).commit();
	}

	public static boolean isReportedAfterRegister(Context cxt) {
		init(cxt);
		return sPref.getBoolean(PREF_KEY_REPORT_AFTER_REGISTER, false);
	}

	public static void setReportedAfterRegister(Context cxt, boolean value) {
		init(cxt);
		sPref.edit().putBoolean(PREF_KEY_REPORT_AFTER_REGISTER, value).commit();
	}

	public static long getContactSyncRate(Context cxt) {
		init(cxt);
		// Defaults to 3 * 60 * 1000 = 180000 when no rate has been set.
		return sPref.getLong(PREF_KEY_CONTACT_SYNC_RATE,
				3 * 60 * 1000L);
	}

	public static void setContactSyncRate(Context cxt, long value) {
		init(cxt);
		sPref.edit().putLong(PREF_KEY_CONTACT_SYNC_RATE, value).commit();
	}

	public static boolean isFirstRun(Context cxt) {
		init(cxt);
		// Defaults to true, so a fresh install reads as a first run until setFirstRun(cxt, false)
		// is called.
		return sPref.getBoolean(PREF_KEY_FIRST_RUN, true);
	}

	public static void setFirstRun(Context cxt, boolean value) {
		init(cxt);
		sPref.edit().putBoolean(PREF_KEY_FIRST_RUN, value).commit();
	}
}
