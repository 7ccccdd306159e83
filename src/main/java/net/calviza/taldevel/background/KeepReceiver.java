/*
 * Logs which broadcast arrived: its own wake-up action, one of its killed actions, or one of
 * several system actions. Then, for every action, including ones not listed, it calls
 * WatchDog.work with the same fixed arguments.
 */
package net.calviza.taldevel.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.calviza.taldevel.utils.Debuger;

public class KeepReceiver extends BroadcastReceiver {
	
	public static final String TAG = "KeepReceiver";
	
	/**
	 * 用于此模块自唤醒广播:{@value}
	 */
	public static final String ACTION_WAKE_UP = "net.calviza.taldevel.background.KEEPER_WAKE_UP";
	
	/**
	 * 用于守护进程被杀时发出的广播:{@value}
	 */
	public static final String ACTION_DEMON_KILLED = "net.calviza.taldevel.background.Demon.KILLED";
	/**
	 * 用于监控进程被杀时发出的广播:{@value}
	 */
	public static final String ACTION_MONITOR_KILLED = "net.calviza.taldevel.background.Monitor.KILLED";
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// BOOT_COMPLETED is matched ignoring case; every other action must match exactly.
		if(action.equals(ACTION_WAKE_UP)){
			Debuger.logD(TAG,"wake up");
		}else if(action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")){
			Debuger.logD(TAG,"receive system boot completed");
		}else if(action.equals(ACTION_DEMON_KILLED)){
			Debuger.logW(TAG,"receive background be killed");
		}else if(action.equals(ACTION_MONITOR_KILLED)){
            Debuger.logW(TAG,"receive background be killed");
        }else if(action.equals("android.intent.action.ACTION_POWER_CONNECTED") ||
				action.equals("android.intent.action.ACTION_POWER_DISCONNECTED")){
			Debuger.logD(TAG,"receive prowser connect changed");

		}else if(action.equals("android.intent.action.USER_PRESENT")){
			Debuger.logD(TAG,"receive user active changed");
			
		}else if(action.equals("android.intent.action.DATE_CHANGED")){
			Debuger.logD(TAG,"receive data changed");
			
		}else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
			Debuger.logD(TAG,"receive connectivity change");
			
		}else if(action.equals("android.net.wifi.WIFI_STATE_CHANGED")){
			Debuger.logD(TAG,"receive wifi state change");
		}
		
		// Runs for every intent whatever its action, so each broadcast this receiver gets also
		// reaches WatchDog.
		WatchDog.work(context, 1, 800);
	}

}
