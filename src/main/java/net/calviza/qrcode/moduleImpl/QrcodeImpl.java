/*
 * Registers a module under the tag "Qrcode" whose lifecycle hooks do nothing. Both the test entry
 * and Scan end in one intent that opens CaptureActivity with the route-binding extra set to 1.
 */
package net.calviza.qrcode.moduleImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calviza.core.base.GoModule;
import net.calviza.core.qrcode.IQrcode;
import net.calviza.qrcode.ui.CaptureActivity;

public class QrcodeImpl extends GoModule implements IQrcode {

    @Override
    public String getTag() {
        return "Qrcode";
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
    public void startTestActivity(Context cxt, Bundle savedInstanceState) {
        Scan(cxt);
    }

    @Override
    public void Scan(Context ctx) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so ctx is expected to be an Activity.
        Intent intent = new Intent(ctx, CaptureActivity.class);
        intent.putExtra("ACTION_ROUTE_BINDING", 1);
        ctx.startActivity(intent);
        return;
    }
}
