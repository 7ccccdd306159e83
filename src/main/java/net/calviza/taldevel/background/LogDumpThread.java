/*
 * Writes a one-off diagnostic dump of the daemon-tracking state that Monitor keeps in its static
 * fields. When run, it makes sure the log directory exists and builds a header from those pid and
 * timestamp pairs. It then passes the header to Debuger.dumpLog with a file path under external
 * storage.
 */
package net.calviza.taldevel.background;

import android.os.Environment;
import android.os.SystemClock;

import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.VersionUtil;

class LogDumpThread extends BaseThread {
	final Monitor monitor;

	LogDumpThread(Monitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		FileUtil.createFileDir("/TaldeVel/log");

		// The "sThe..." values are the raw values Monitor.checkDaemonState last read from
		// preferences, and the plain "s..." values are the ones it accepted, so the dump shows
		// both side by side.
		String preMsg = "AppVersion=" + VersionUtil.getVersionName()
				+ " Device=" + SystemUtil.getPhoneMobile()
				+ "\n\r=========================================\n\r"
				+ " sLastBGPid=" + Monitor.sLastBGPid + "\n\r     sBGPid="
				+ Monitor.sBGPid + "\n\r  sTheBGPid=" + Monitor.sTheBGPid
				+ "\n\r sTheGoRouteCreateAt=" + Monitor.sTheGoRouteCreateAt
				+ "\n\r    sGoRouteCreateAt=" + Monitor.sGoRouteCreateAt
				+ "\n\r sTheGoRouteActiveAt=" + Monitor.sTheGoRouteActiveAt
				+ "\n\r    sGoRouteActiveAt=" + Monitor.sGoRouteActiveAt
				+ "\n\r sTheBGCreateAt=" + Monitor.sTheBGCreateAt
				+ "\n\r    sBGCreateAt=" + Monitor.sBGCreateAt
				+ "\n\r sTheBGActiveAt=" + Monitor.sTheBGActiveAt
				+ "\n\r    sBGActiveAt=" + Monitor.sBGActiveAt
				+ "\n\r sDaemonCreateAt=" + Monitor.sDaemonCreateAt
				+ "\n\r\n\r=========================================\n\r";

		// The file name ends with the uptime in milliseconds, which counts from boot, so names can
		// repeat after a reboot.
		Debuger.dumpLog(null, preMsg, Environment.getExternalStorageDirectory()
				+ "/TaldeVel/log/" + "BgExp_" + SystemClock.uptimeMillis());

	}
}
