/*
 * JSON callback that shows a dimmed spinning HUD from onBefore until onAfter, and can call the
 * host BaseActivity's stopNet() when a request ends. The parent's hooks run first in both methods,
 * so JsonCallback's parsing and error handling finish before the HUD is dismissed.
 */
package net.calviza.taldevel.cnet.callback;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.common.widget.hub.KProgressHUD;

import net.calviza.taldevel.cbase.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import ricky.oknet.request.BaseRequest;

/**
 * 默认显示对话框的回调
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private KProgressHUD progressHud;
    //stopNetOnFinish的初始值为false，意思是：默认每次请求完成后不调用stopNet()
    private boolean stopNetOnFinish=false;

    private BaseActivity baseActivity;

    public DialogCallback(Activity activity) {
        // A host that is not a BaseActivity leaves this null, so stopNetOnFinish has no effect for
        // it.
        baseActivity = activity instanceof BaseActivity ? ((BaseActivity) activity) : null;
        initHud(activity);
    }

    private void initHud(Activity activity) {
        progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
    }

    /**
     *
     * @param activity
     * @param stopNetOnFinish 请求结束后是否调用BaseActivity的stopNet()
     */
    public DialogCallback(Activity activity, boolean stopNetOnFinish) {
        this(activity);
        // Set after this(activity), which builds the HUD and leaves the flag at its default of
        // false.
        this.stopNetOnFinish=stopNetOnFinish;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (progressHud != null && !progressHud.isShowing()) progressHud.show();
    }

    @Override
    public void onAfter(boolean flag, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onAfter(flag, t, call, response, e);

        // stopNet() runs before the HUD is dismissed, and only when the flag was passed as true.
        if (stopNetOnFinish){
            if (baseActivity != null){
                baseActivity.stopNet();
            }
        }

        if (progressHud != null && progressHud.isShowing()) progressHud.dismiss();
    }
}
