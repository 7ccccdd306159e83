/*
 * Asks the server to create a payment for an order and acts on its reply, with one method per pay
 * type. Each method fills a request with coupon, order, pay type and the logged-in account's id,
 * binds the call to a context cast to BaseActivity and runs it with a DialogCallback. WeChat and
 * Alipay replies go to the PayChoseUtils singleton to launch the payment SDK. The remittance path
 * goes straight to the result screen, and the yilian path opens the returned payment URL in
 * SpecialTopicActivity.
 */
package net.calviza.taldevel.user.ui.widget.PayUtils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.user.net.request.PayWaiKaNewRequest;
import net.calviza.taldevel.user.net.request.UserAliPayNewRequest;
import net.calviza.taldevel.user.net.request.UserWeixinPayNewRequest;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;
import net.calviza.taldevel.user.ui.widget.PayUtils.bean.RequestBean;
import net.calviza.taldevel.user.ui.widget.PayUtils.bean.aliPayBean;
import net.calviza.taldevel.user.ui.widget.PayUtils.bean.weChatPayBean;
import net.calviza.taldevel.wxapi.WXPayEntryActivity;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

public class PayRequestUtils {
    Context context;

    /**
     * Every request casts this context to BaseActivity, so it must be one.
     */
    public PayRequestUtils(Context context) {
        this.context = context;
    }

    public PayRequestUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (PayRequestUtils.class) {
                if (instance == null) {
                    instance = new PayRequestUtils(context);
                }
            }
        }
        return instance;
    }

    public PayRequestUtils instance = null;
    private IWXAPI wxApi;

    /**
     * These values are sent to the server as payType and do not match PayChoseUtils.payMode, where
     * Alipay is 0 rather than 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({payType.wechat, payType.alipay, payType.huikuan, payType.yilianpay})
    public @interface payType {
        int wechat = 1;
        int alipay = 2;
        int huikuan = 3;
        int yilianpay = 4;

    }

    public void wechatPayRequest(RequestBean bean) {
        UserWeixinPayNewRequest.Req reqs = new UserWeixinPayNewRequest.Req();
        reqs.couponId = bean.couponId;
        reqs.orderId = bean.orderId;
        reqs.payType = payType.wechat;
        reqs.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userWeixinPayNew(reqs).bind(((BaseActivity) context)).execute(new DialogCallback<List<UserWeixinPayNewRequest.Res>>(((BaseActivity) context)) {

            @Override
            public boolean onFailure(Cons.Error error, int status, @NonNull String message) {
                return false;
            }

            @Override
            public void onSuccess(boolean cache, @NonNull List<UserWeixinPayNewRequest.Res> data) {
                handleWechatPayResult(cache, data);
            }

            public void handleWechatPayResult(boolean cache, @NonNull List<UserWeixinPayNewRequest.Res> data) {
                // Only the first element of the reply is used; an empty list or a null first
                // element leaves the payment unstarted.
                if (data.size() > 0) {
                    if (data.get(0) != null) {
                        // Copies the server's signing fields and the order id into a weChatPayBean
                        // for PayChoseUtils to build the PayReq. The null callback means a
                        // completed WeChat payment triggers nothing here.
                        PayChoseUtils.getInstance(context).getPayInstance(context, PayChoseUtils.payMode.WECHAT, new weChatPayBean(bean.orderId, data.get(0).timeStamp, data.get(0).appId, data.get(0).sign, data.get(0).partnerId, data.get(0).prepayId, data.get(0).mpackage, data.get(0).nonceStr), null);
                    }
                }
            }

        });
    }

    public void aliPayRequest(RequestBean bean) {
        UserAliPayNewRequest.Req reqa = new UserAliPayNewRequest.Req();
        reqa.couponId = bean.couponId;
        reqa.orderId = bean.orderId;
        reqa.payType = payType.alipay;
        reqa.userId = AccountMgr.INSTANCE.getAccount().id;

        ApiUtils.getUserApi().userAliPayNew(reqa).bind(((BaseActivity) context)).execute(new DialogCallback<List<UserAliPayNewRequest.Res>>(((BaseActivity) context)) {

            @Override
            public boolean onFailure(Cons.Error error, int status, @NonNull String message) {
                return false;
            }

            @Override
            public void onSuccess(boolean cache, @NonNull List<UserAliPayNewRequest.Res> data) {
                handleAlipayPayResult(cache, data);
            }

            public void handleAlipayPayResult(boolean cache, @NonNull List<UserAliPayNewRequest.Res> data) {
                // As with WeChat, only a non-null first element is used, and its orderInfo becomes
                // the string PayTask pays with.
                if (data.size() > 0) {
                    if (data.get(0) != null) {
                        PayChoseUtils.getInstance(context).getPayInstance(context, PayChoseUtils.payMode.ALIPAY, new aliPayBean(data.get(0).orderInfo), new IPaySuccess() {
                            @Override
                            public void paySuccess() {
                                // On success, posts "update" tagged "UserOrderUpdate", then opens
                                // WXPayEntryActivity with payStype 2 and a payorderid such as
                                // "order_42" for order 42.
                                EventBus.getDefault().post("update", "UserOrderUpdate");
                                Bundle bu = new Bundle();
                                bu.putInt("payStype", payType.alipay);
                                bu.putString("payorderid", "order_" + bean.orderId);
                                ((BaseActivity) context).readyGo(WXPayEntryActivity.class, bu);

                            }
                        });
                    }
                }
            }
        });
    }

    public void huikuanPayRequest(RequestBean bean) {
        // Remittance reuses the Alipay request type and endpoint, differing only in payType 3.
        UserAliPayNewRequest.Req reqk = new UserAliPayNewRequest.Req();
        reqk.couponId = bean.couponId;
        reqk.orderId = bean.orderId;
        reqk.payType = payType.huikuan;
        reqk.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userAliPayNew(reqk).bind(((BaseActivity) context)).execute(new DialogCallback<List<UserAliPayNewRequest.Res>>(((BaseActivity) context)) {


            @Override
            public boolean onFailure(Cons.Error error, int status, @NonNull String message) {
                return false;
            }

            @Override
            public void onSuccess(boolean cache, @NonNull List<UserAliPayNewRequest.Res> data) {
                handleHuikuanPayResult(cache, data);
            }

            // The reply data is ignored: any successful response posts the order update and opens
            // WXPayEntryActivity with payStype 3.
            public void handleHuikuanPayResult(boolean cache, @NonNull List<UserAliPayNewRequest.Res> data) {

                EventBus.getDefault().post("update", "UserOrderUpdate");
                Bundle bu = new Bundle();
                bu.putInt("payStype", payType.huikuan);
                bu.putString("payorderid", "order_" + bean.orderId);
                ((BaseActivity) context).readyGo(WXPayEntryActivity.class, bu);

            }
        });
    }

    /**
     * Uses this context parameter, not the stored field, for both binding the call and navigating,
     * because the parameter shadows the field.
     */
    public void yilianPayRequest(Context context, RequestBean bean) {
        PayWaiKaNewRequest.Req reqy = new PayWaiKaNewRequest.Req();
        reqy.couponId = bean.couponId;
        reqy.orderId = bean.orderId;
        reqy.payType = payType.yilianpay;
        reqy.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userPayWaiKaNew(reqy).bind(((BaseActivity) context)).execute(new DialogCallback<List<PayWaiKaNewRequest.Res>>(((BaseActivity) context)) {

            @Override
            public boolean onFailure(Cons.Error error, int status, @NonNull String message) {
                return false;
            }

            @Override
            public void onSuccess(boolean cache, @NonNull List<PayWaiKaNewRequest.Res> data) {
                handleYilianPayResult(cache, data);
            }

            public void handleYilianPayResult(boolean cache, @NonNull List<PayWaiKaNewRequest.Res> data) {
                // 打开支付页面
                if (data.size() == 0) {
                    return;
                }
                // Otherwise the first element's payUrl is passed as load_url, with isPay set to
                // true.
                Bundle bu = new Bundle();
                bu.putString("load_url", data.get(0).payUrl);
                bu.putBoolean("isPay", true);
                ((BaseActivity) context).readyGo(SpecialTopicActivity.class, bu);
            }
        });
    }
}
