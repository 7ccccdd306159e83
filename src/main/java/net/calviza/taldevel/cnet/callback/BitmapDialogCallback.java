/*
 * Shows a spinner progress dialog while a bitmap request runs. The dialog is built untitled and
 * not cancelable by touching outside it, shown in onBefore and dismissed in onAfter. Subclasses
 * supply the bitmap handling.
 */
package net.calviza.taldevel.cnet.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.Window;

import okhttp3.Call;
import okhttp3.Response;

import ricky.oknet.callback.BitmapCallback;
import ricky.oknet.request.BaseRequest;

public abstract class BitmapDialogCallback extends BitmapCallback {
    private ProgressDialog dialog;

    public BitmapDialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        // Window features must be requested before the dialog is first shown, so this happens in
        // the constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);//屏幕外取消无效
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//环形
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onBefore(BaseRequest request) {
        // The isShowing check keeps a repeated onBefore from showing the dialog twice.
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    @Override
    public void onAfter(boolean flag, @Nullable Bitmap bitmap, Call call, @Nullable Response response, @Nullable Exception e) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
