/*
 * Shows short toasts from text or from a string resource. It skips a null context and, for text,
 * any string Tools.isEmpty reports as empty.
 */
package net.calviza.user.utils;

import android.content.Context;
import android.widget.Toast;

import net.calviza.taldevel.cutils.Tools;

public class ToastUtil {

	public static void makeText(Context context, String text) {
		if (context != null && !Tools.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void makeText(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

}
