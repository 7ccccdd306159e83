/*
 * Declares a single entry point that starts a scan from a Context.
 */
package net.calviza.core.qrcode;

import android.content.Context;

public interface IQrcode {
    String TAG = "Qrcode";

    void Scan(Context context);
}
