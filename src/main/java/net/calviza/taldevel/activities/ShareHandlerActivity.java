/*
 * Turns an incoming share link into a page view. The intent's data string is parsed for its query
 * parameters and collected into ShareArgs. The share type then picks which detail URL on
 * Const.GO_BAR_URL is opened with UIHelper.showGoBrowserPage. The activity shows nothing itself
 * and finishes after each intent, whether or not parsing succeeded.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;

import net.calviza.taldevel.share.ShareArgs;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.UIHelper;

public class ShareHandlerActivity extends BaseActivity {

	private static final String TAG = "ShareHandlerActivity";

	private Intent mIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onHandleShareCall(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onHandleShareCall(intent);
	}

	private void onHandleShareCall(Intent intent) {

		mIntent = intent;
		String scheme = intent.getScheme();
		String data = intent.getDataString();

		// Key Define
		final String KEY_SHARE_TYPE = "st";
		final String KEY_SHARE_ID = "id";
		final String KEY_SHARE_PLATFORM = "sp";

		Debuger.logD("scheme=" + scheme + " data=" + data);
		try {
			// Everything after the first '?' is the query. If there is no '?', a key has no '=',
			// or st or sp is not numeric, the whole parse aborts into the catch below.
			String pms = data.split("\\?")[1];
			String[] vals = pms.split("&");

			ShareArgs theArgs = new ShareArgs();
			for (String val : vals) {
				String[] v = val.split("=");
				String key = v[0];
				String value = v[1];

				// Keys match regardless of case, and unknown keys are skipped.
				if (KEY_SHARE_TYPE.equalsIgnoreCase(key)) {
					theArgs.mShareType = Integer.valueOf(value);
				} else if (KEY_SHARE_ID.equalsIgnoreCase(key)) {
					theArgs.mShareId = value;
				} else if (KEY_SHARE_PLATFORM.equalsIgnoreCase(key)) {
					theArgs.mSharePlatform = Integer.valueOf(value);
				}
			}

			respondShareCall(theArgs);

		} catch (Throwable e) {
			Debuger.logD(TAG, "handle Share Call got Exception intent=" + intent);
		} finally {
			finish();
		}
	}

	private void respondShareCall(ShareArgs args) {
		// Example: st=3&id=42 opens GO_BAR_URL + "active-detail?actId=42", while types 1 and 2
		// open "detail?id=42" with type 1 or 2. Any other type, or a missing id, opens nothing.
		switch (args.mShareType) {
		case 1:
			if (args.mShareId != null) {
				final String url = Const.GO_BAR_URL + "detail?id=" + args.mShareId + "&type=1";
				UIHelper.showGoBrowserPage(this, url);
			}
			break;
		case 2:
			if (args.mShareId != null) {
				final String url = Const.GO_BAR_URL + "detail?id=" + args.mShareId + "&type=2";
				UIHelper.showGoBrowserPage(this, url);
			}
			break;
		case 3:
			if (args.mShareId != null) {
				final String url = Const.GO_BAR_URL + "active-detail?actId=" + args.mShareId;
				UIHelper.showGoBrowserPage(this, url);
			}
			break;
		}
	}
}
