/*
 * Registers the launcher as a GoModule under the tag Launcher and offers ways to start
 * LauncherActivity or build its Intent. Whether a launcher is running is read from
 * LauncherActivity.sInstance, and the lifecycle hooks do nothing.
 */
package net.calviza.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calviza.core.base.GoModule;
import net.calviza.core.launcher.ILauncher;

public class LauncherImpl extends GoModule implements ILauncher{

	@Override
	public String getTag() {
		return "Launcher";
	}

	@Override
	public void onInstance() {

	}

	@Override
	public void onReady() {

		
	}

	@Override
	public void onActive() {
		
	}

	@Override
	public void onRecycle() {
		
	}

	@Override
	public void startTestActivity(Context cxt, Bundle args) {
		cxt.startActivity(new Intent(cxt,LauncherActivity.class));
	}

	@Override
	public boolean isLauncherStarted() {
		return LauncherActivity.sInstance != null;
	}

	/**
	 * Starts a launcher only when no LauncherActivity instance is recorded, so calls while one is
	 * live do nothing.
	 */
	@Override
	public void startIfNoLaunched(Context context, Bundle args) {
		if (!isLauncherStarted()) {
			startLauncher(context, args);
		}
	}

	/**
	 * NEW_TASK is added for non-Activity contexts, since Android requires it to start an activity
	 * from outside an activity task; args, when present, become the Intent extras.
	 */
	@Override
	public void startLauncher(Context context, Bundle args) {
		Intent it = new Intent(context,LauncherActivity.class);
		if(!(context instanceof Activity)){
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if(args!=null){
			it.putExtras(args);
		}
		context.startActivity(it);
	}

	@Override
	public Intent getIntentForLauncher(Context context, Bundle args) {
		Intent it = new Intent(context,LauncherActivity.class);
		if(!(context instanceof Activity)){
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// This method and startLauncher attach args; startTestActivity ignores them.
		if(args!=null){
			it.putExtras(args);
		}
		return it;
	}

}
