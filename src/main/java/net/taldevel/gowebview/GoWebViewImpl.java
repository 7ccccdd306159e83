/*
 * Module entry that opens web pages by starting an activity with the URL in the "_bundle_url"
 * extra; the GoModule lifecycle hooks do nothing. showPage and showUrlInternal start
 * GoBrowserActivity, showPage2 starts WebviewAty, and showPageWithNo also sets the "nodown" flag.
 */
package net.taldevel.gowebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calviza.core.base.GoModule;
import net.calviza.core.gowebview.IGoWebView;
import net.taldevel.gowebview.ui.aty.WebviewAty;

public class GoWebViewImpl extends GoModule implements IGoWebView {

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
	public String getTag() {
		return "GoWebView";
	}

	@Override
	public void startTestActivity(Context cxt, Bundle args) {
		// Opens a fixed test address; args is ignored.
		showPage(cxt, "http://dota.uuu9.com/");
	}

	@Override
	public void showPage(Context cxt, String url) {
		showUrlInternal(cxt, url, null);
	}

	@Override
	public void showPage(Context cxt, String url, Bundle args) {
		showUrlInternal(cxt, url, args);
	}

	public static void showUrlInternal(Context cxt, String url, Bundle bundle) {
		Intent it = new Intent(cxt, GoBrowserActivity.class);
		// A Context that is not an Activity has no task to join, so Android needs
		// FLAG_ACTIVITY_NEW_TASK to start the activity.
		if (!(cxt instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("_bundle_url", url);
		// Caller extras are added after the URL, so a "_bundle_url" key in the bundle replaces
		// url.
		if (bundle != null) {
			it.putExtras(bundle);
		}
		cxt.startActivity(it);
	}

	@Override
	public void showPage2(Context cxt, String url, Bundle bundle2) {
		Intent it = new Intent(cxt, WebviewAty.class);
		if (!(cxt instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("_bundle_url", url);
		if (bundle2 != null) {
			it.putExtras(bundle2);
		}
		cxt.startActivity(it);
	}

	@Override
	public void showPageWithNo(Context cxt, String url, Bundle bundle) {
		Intent it = new Intent(cxt, GoBrowserActivity.class);
		if (!(cxt instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("_bundle_url", url);
		it.putExtra("nodown", true);
		if (bundle != null) {
			it.putExtras(bundle);
		}

		cxt.startActivity(it);

	}

}
