/*
 * Returns the raw response body as a String, skipping JsonCallback's envelope parsing and status
 * checks. A spinner dialog built like BitmapDialogCallback's is shown between onBefore and
 * onAfter.
 */
package net.calviza.taldevel.cnet.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Nullable;
import android.view.Window;

import okhttp3.Call;
import okhttp3.Response;

import ricky.oknet.request.BaseRequest;

public abstract class StringDialogCallback extends EncryptCallback<String> {
    private ProgressDialog dialog;

    public StringDialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);//屏幕外取消无效
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//环形
        dialog.setMessage("请求网络中...");
    }

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        // The whole body text, including any status envelope, reaches the caller; a body can only
        // be read once, so nothing else may consume it.
        return response.body().string();
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    @Override
    public void onAfter(boolean flag, @Nullable String s, Call call, Response response, @Nullable Exception e) {
        // The parent's onAfter runs before the dialog is dismissed.
        super.onAfter(flag, s, call, response, e);
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
