/*
 * Turns system broadcasts into app events. A watchdog heartbeat starts the AppMoniter service and
 * passes it the sender's pid. The other handled system actions each post one named event through
 * the "GoBinder" module. Actions that match nothing are ignored, and so is the case where the
 * module is missing.
 */
package net.calviza.taldevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import net.calviza.core.base.Debuger;
import net.calviza.core.base.GoContext;
import net.calviza.core.gobinder.IGoBinder;

public class SystemStateReceiver extends BroadcastReceiver  {
	public static final String TAG = "SystemStateReceiver";
	private static int sLastWatchDogPid = -1;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Debuger.logD("SystemStateReceiver onReceive action:" + action);
		// Matched case-insensitively. The heartbeat's "pid" extra is forwarded to AppMoniter, or
		// -1 when the intent carries no pid.
		if (action.equalsIgnoreCase("waowoo.watchdog.HEARTBEAT")){
			Intent it = new Intent(context, AppMoniter.class);
			it.putExtra("pid", intent.getIntExtra("pid", -1));
			// On each heartbeat this calls startService again. If the service is already running,
			// Android delivers a fresh start command to it rather than creating a second instance.
			context.startService(it);
		}else {
			IGoBinder goBinder = null;
			// A failed module lookup is swallowed. goBinder then stays null, so no event is posted
			// for this broadcast.
			try {
				goBinder = (IGoBinder) GoContext.get().getModule("GoBinder");
			} catch (Exception e) {
			}
			if (goBinder != null) {
				// Only the boot action is compared case-insensitively; the rest use exact equals.
				// An action that matches none of these branches posts nothing.
				if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
					goBinder.postSimpleEvent("GoBinder_boot_completed");
				} else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
					goBinder.postSimpleEvent("GoBinder_connect_usb");
				} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
					goBinder.postSimpleEvent("GoBinder_disconnect_usb");
				} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
					goBinder.postSimpleEvent("GoBinder_user_active");
				} else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
					goBinder.postSimpleEvent("GoBinder_data_change");
				} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
					goBinder.postSimpleEvent("GoBinder_wifi_able_changed");
				} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					goBinder.postSimpleEvent("GoBinder_connectivity_change");
				}
			}
		}
	}
}
