/*
 * Declares how a launcher is started from a Context and Bundle, checked for started state, turned
 * into an Intent, or started only when it has not launched yet; a constant names its ready event.
 */
package net.calviza.core.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface ILauncher {
	public String TAG = "Launcher";
	/**
	 * 启动器启动完毕
	 */
	String GOEVENT_LAUNCHER_READY = "Launcher_ready";

	/**
	 * 启动启动器
	 */
	void startLauncher(Context context, Bundle bundle);

	boolean isLauncherStarted();

	Intent getIntentForLauncher(Context context, Bundle bundle);

	/**
	 * 尝试唤醒启动器
	 *
	 * @param context
	 */
	void startIfNoLaunched(Context context, Bundle bundle);
}
