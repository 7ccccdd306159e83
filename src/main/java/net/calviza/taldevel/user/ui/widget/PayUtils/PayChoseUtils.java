/*
 * Starts an Alipay or WeChat payment from data supplied by an IPayInterface and reports the Alipay
 * outcome. getPayInstance stores the context and success callback in the shared singleton, then
 * dispatches on the mode. Alipay runs PayTask on a background thread and posts the raw result to
 * handler, which parses it and either calls the callback on success or shows a toast. WeChat
 * builds a PayReq and hands it to the WeChat API, so its result never reaches this handler.
 */
package net.calviza.taldevel.user.ui.widget.PayUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.common.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.user.model.PayResult;
import net.calviza.taldevel.user.ui.widget.PayUtils.bean.weChatPayBean;

public class PayChoseUtils {
    Context context;

    public static PayChoseUtils instance = null;
    private IWXAPI wxApi;
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_CHECK_RESULT = 2;

    /**
     * Lazily builds the single instance with double-checked locking; only the first caller's
     * context is used to create the WeChat API, and later context arguments are ignored here.
     */
    public static PayChoseUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (PayChoseUtils.class) {
                if (instance == null) {
                    instance = new PayChoseUtils(context);

                }
            }
        }
        return instance;

    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({payMode.ALIPAY, payMode.WECHAT, payMode.CREDIT, payMode.REMITTANCE})
    public @interface payMode {

        int ALIPAY = 0;//支付宝支付
        int WECHAT = 1;//微信支付
        int CREDIT = 2;//信用卡支付
        int REMITTANCE = 3;//汇款
    }

    /**
     * Private, so the WeChat API is created and registered only once, when getInstance first
     * builds the instance.
     */
    private PayChoseUtils(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Overwrites the shared context and callback on every call, so a later payment replaces the
     * callback of one still pending. The getter for the chosen mode must return non-null because
     * its result is dereferenced; CREDIT and REMITTANCE do nothing.
     */
    public <T> void getPayInstance(Context context, @PayChoseUtils.payMode int paySytle, IPayInterface tServer, IPaySuccess paySuccessCallback) {
        this.context = context;
        this.paySuccessCallback = paySuccessCallback;
        switch (paySytle) {
            case payMode.ALIPAY:
                startAlipay(tServer.getAliPay().info);
                break;
            case payMode.WECHAT:
                startWechatPay(tServer.getweChatPay());
                break;
            case payMode.CREDIT:
                break;
            case payMode.REMITTANCE:
                break;
        }

    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands the
     * result string to handler. The stored context must be a BaseActivity for the cast.
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((BaseActivity) context);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void startWechatPay(weChatPayBean tServer) {
        //本次会话返回的微信信息
        PayReq req = new PayReq();
        req.appId = tServer.appId;
        req.partnerId = tServer.partnerId;
        req.prepayId = tServer.prepayId;
        req.nonceStr = tServer.nonceStr;
        req.timeStamp = tServer.timeStamp;
        req.packageValue = tServer.mpackage;
        req.sign = tServer.sign;
        // Tags the request with its order, e.g. orderId 42 gives "order_42", the same format
        // PayRequestUtils uses for payorderid.
        req.extData = "order_" + tServer.orderId;
        wxApi.sendReq(req);

    }

    /**
     * Null means a successful Alipay payment triggers nothing beyond the absence of an error
     * toast.
     */
    IPaySuccess paySuccessCallback = null;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // “9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (paySuccessCallback != null) paySuccessCallback.paySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认
                        ToastUtils.showToast(WorldApp.getsInstance(), "支付结果确认中");

                    } else {
                        // 其他值视为支付失败
                        ToastUtils.showToast(WorldApp.getsInstance(), "支付失败");
                    }
                    break;
                case MSG_CHECK_RESULT:

                    ToastUtils.showToast(WorldApp.getsInstance(), "检查结果为：" + msg.obj);

                    break;
                default:
                    break;
            }
        }
    };
}
