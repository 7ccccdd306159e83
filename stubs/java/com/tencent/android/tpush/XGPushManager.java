// Stand-in for the XG push SDK, which can't be had here: there is no push server, so registering
// gives this install a token kept locally, and each operation is answered as done to the app's
// XGPushBaseReceiver subclasses declared in the manifest, on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // The token is a random value made and kept on this device, unlike the XG SDK, where
            // the push server issues it; it stays until app data is cleared.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        answer(context, "register", token);
    }

    public static void unregisterPush(Context context) {
        answer(context, "unregister", null);
    }

    public static void setTag(Context context, String tag) {
        answer(context, "setTag", tag);
    }

    private static void answer(Context context, String operation, String value) {
        final Context app = context.getApplicationContext();
        final Intent intent = new Intent();
        intent.putExtra(XGPushBaseReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(XGPushBaseReceiver.EXTRA_VALUE, value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityInfo[] receivers = app.getPackageManager()
                            .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
                    if (receivers == null) {
                        return;
                    }
                    for (ActivityInfo info : receivers) {
                        Class<?> c = Class.forName(info.name);
                        if (XGPushBaseReceiver.class.isAssignableFrom(c)) {
                            ((XGPushBaseReceiver) c.newInstance()).onReceive(app, intent);
                        }
                    }
                } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
                    Log.w("XGPushManager", "could not answer " + intent.getStringExtra(XGPushBaseReceiver.EXTRA_OPERATION), e);
                }
            }
        });
    }
}
