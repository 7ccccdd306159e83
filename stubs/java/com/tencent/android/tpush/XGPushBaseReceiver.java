// Stand-in for the XG push SDK, which can't be had here: the app's receiver for push results;
// XGPushManager hands it an intent saying which operation finished.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String EXTRA_OPERATION = "xg_operation";
    static final String EXTRA_VALUE = "xg_value";

    @Override
    public void onReceive(Context context, Intent intent) {
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        String value = intent.getStringExtra(EXTRA_VALUE);
        if ("register".equals(operation)) {
            // Every result here carries errorCode 0, since each operation is answered as done; in
            // the XG SDK a nonzero code reports a failed operation.
            onRegisterResult(context, 0, new XGPushRegisterResult(value));
        } else if ("unregister".equals(operation)) {
            onUnregisterResult(context, 0);
        } else if ("setTag".equals(operation)) {
            onSetTagResult(context, 0, value);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
