/*
 * Sets a TextView's text, substituting an empty string for null or empty input.
 */
package net.calviza.taldevel.cutils;

import android.text.TextUtils;
import android.widget.TextView;

public class UIUtil {

    public static void setText(TextView mView, String text) {
        mView.setText(TextUtils.isEmpty(text) ? "" : text);
    }
}
