/*
 * Shows the outcome of a payment and reacts to it. A WeChat result is delivered by the WeChat SDK
 * to onResp through handleIntent. Other payment types arrive as intent extras, which
 * getBundleExtras stores and initView passes to showPayResult. On success the paid id is stripped
 * of its order_ or hotel_ prefix, and other screens are told over EventBus to close and refresh
 * their orders. The view model then confirms the payment with the server, and a share dialog is
 * offered whose successful share asks the server for a coupon. initView must run before
 * onNewIntent, since both use wxApi.
 */
package net.calviza.taldevel.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.share.IShareInterface;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.user.ui.activity.NewOrderaty;
import net.calviza.taldevel.user.ui.widget.PayUtils.PayRequestUtils;
import net.calviza.taldevel.user.ui.widget.dialog.PaySuccessShareDialog;

import org.simple.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity<WXPayEntryActivity, WXPayEntryVM> implements IView, IWXAPIEventHandler {


    /**
     * The prefix on a payment id picks which close event is posted and whether the hotel notes
     * panel is shown.
     */
    public static final String ORDER = "order_";
    public static final String HOTEL = "hotel_";

    private IWXAPI wxApi;
    PaySuccessShareDialog paySuccessShareDialog;
    private ShareDialog shareDialog;
    @BindView(R.id.mNotes)
    LinearLayout mNotes;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.title2)
    TextView title2;
    private int payType;
    private String orderId;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);//必须调用此句话
    }


    private Bundle extras;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // shown from initView: the view model that payOk uses exists only from then on
        this.extras = extras;
    }

    /**
     * Picks the handler from the integer stored under payStype, which must be stored as an Integer
     * because the cast unboxes it. A missing key or any other value leaves the screen unchanged.
     */
    private void showPayResult(Bundle extras) {
        if (extras.get("payStype") != null) {
            switch ((int) extras.get("payStype")) {
                case PayRequestUtils.payType.alipay:
                    alipay(extras);
                    break;
                case PayRequestUtils.payType.yilianpay:
                    waikapay(extras);
                    break;
                case PayRequestUtils.payType.huikuan:
                    huikuanpay(extras);
                    break;

            }
        }
    }

    /**
     * Handles the yilianpay type. For example, order_42 becomes 42 and posts PayClose. hotel_7
     * becomes 7, reveals the notes panel with a red-asterisk heading and posts HotelPayClose. An
     * id with neither prefix goes on unchanged. Then order lists are told to refresh, the server
     * is told the id is paid and the share dialog opens.
     */
    public void waikapay(Bundle extras) {
        payType = (int) extras.get("payStype");
        orderId = (String) extras.get("payorderid");
        if (orderId.startsWith(ORDER)) {
            // replaceAll reads the prefix as a regular expression; it has no special characters,
            // so each literal occurrence is removed.
            orderId = orderId.replaceAll(ORDER, "");
            EventBus.getDefault().post("close", "PayClose");
        } else if (orderId.startsWith(HOTEL)) {
            orderId = orderId.replaceAll(HOTEL, "");
            mNotes.setVisibility(View.VISIBLE);
            mTitle.setText(Html.fromHtml("<font color=\"#ff4242\">* </font>注意事项"));
            EventBus.getDefault().post("close", "HotelPayClose");
        }
        EventBus.getDefault().post("update", "UserOrderUpdate");
        getViewModel().payOk(orderId);
        startShare(orderId);
    }

    /**
     * Handles the huikuan type by setting the subtitle and posting events. Unlike the other
     * handlers, it keeps the prefix on orderId, sends nothing to the server and opens no share
     * dialog.
     */
    public void huikuanpay(Bundle extras) {
        title2.setText("订单预定成功,请尽快完成汇款");
        orderId = (String) extras.get("payorderid");
        if (orderId.startsWith(ORDER)) {
            EventBus.getDefault().post("close", "PayClose");
        }
        EventBus.getDefault().post("update", "UserOrderUpdate");

    }

    /**
     * Same steps as waikapay, reached when payStype is alipay.
     */
    public void alipay(Bundle extras) {
        payType = (int) extras.get("payStype");
        orderId = (String) extras.get("payorderid");
        if (orderId.startsWith(ORDER)) {
            orderId = orderId.replaceAll(ORDER, "");
            EventBus.getDefault().post("close", "PayClose");
        } else if (orderId.startsWith(HOTEL)) {
            orderId = orderId.replaceAll(HOTEL, "");
            mNotes.setVisibility(View.VISIBLE);
            mTitle.setText(Html.fromHtml("<font color=\"#ff4242\">* </font>注意事项"));
            EventBus.getDefault().post("close", "HotelPayClose");
        }
        EventBus.getDefault().post("update", "UserOrderUpdate");

        getViewModel().payOk(orderId);
        startShare(orderId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Lets the SDK dispatch a WeChat result carried by the launching intent to onResp; extras
        // from other payment types are handled just after.
        wxApi.handleIntent(getIntent(), this);
        if (extras != null) {
            showPayResult(extras);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_newweixinpay;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<WXPayEntryVM> getViewModelClass() {
        return WXPayEntryVM.class;
    }



    /**
     * mPay moves on to NewOrderaty through readyGoThenKill; mClose only finishes this screen.
     */
    @OnClick({R.id.mPay, R.id.mClose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mPay:
                readyGoThenKill(NewOrderaty.class);
                break;
            case R.id.mClose:
                finish();
                break;
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode 0 is a successful WeChat payment, -1 and -2 are the SDK's general-error and
        // user-cancel codes, and any other code lands in the last branch. Every branch posts
        // UserOrderUpdate so order lists refresh whatever the outcome. Each failure shows a toast
        // and closes the screen.
        if (baseResp.errCode == 0) {
            Bundle bundle = new Bundle();
            baseResp.toBundle(bundle);
            // The payment id comes back in the response's extData with the same prefix as on the
            // extras path, and is handled as in waikapay.
            String extData = bundle.getString("_wxapi_payresp_extdata");
            if (extData.startsWith(ORDER)) {
                extData = extData.replaceAll(ORDER, "");
                EventBus.getDefault().post("close", "PayClose");
            } else if (extData.startsWith(HOTEL)) {
                extData = extData.replaceAll(HOTEL, "");
                mNotes.setVisibility(View.VISIBLE);
                mTitle.setText(Html.fromHtml("<font color=\"#ff4242\">* </font>注意事项"));
                EventBus.getDefault().post("close", "HotelPayClose");
            }
            getViewModel().payOk(extData);
            EventBus.getDefault().post("update", "UserOrderUpdate");
            startShare(extData);

        } else if (baseResp.errCode == -1) {
            EventBus.getDefault().post("update", "UserOrderUpdate");
            Toast.makeText(this, "支付失败,请重新尝试支付", Toast.LENGTH_SHORT).show();
            finish();
        } else if (baseResp.errCode == -2) {
            EventBus.getDefault().post("update", "UserOrderUpdate");
            Toast.makeText(this, "支付出错", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            EventBus.getDefault().post("update", "UserOrderUpdate");
            Toast.makeText(this, "请重新尝试支付", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Builds a new success dialog on each call, replacing the field. Its share button passes the
     * captured id to share, and its clear button dismisses it.
     */
    public void startShare(final String orderId) {
        paySuccessShareDialog = new PaySuccessShareDialog(mContext, R.layout.item_pay_success);
        paySuccessShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        paySuccessShareDialog.setOnClearListener(new PaySuccessShareDialog.OnClearListener() {
            @Override
            public void onclick() {
                paySuccessShareDialog.dismiss();
            }
        });
        paySuccessShareDialog.setOnShareListener(new PaySuccessShareDialog.OnShareListener() {
            @Override
            public void onclick() {
                share(orderId);
            }
        });
        paySuccessShareDialog.show();
    }


    /**
     * The success callback claims the coupon for busId, then dismisses both dialogs. It reads the
     * shareDialog field, which the last line sets before any share can complete.
     */
    public void share(final String busId) {
        final ShareBean shareBean = new ShareBean();
        shareBean.title = "您有一张优惠券未领取";
        shareBean.content = "疯狂送100元优惠券，带你疯玩日韩，有券在手放心走天下！";
        shareBean.ImageUrl = "http://static1.shop.example/coupon/share1.png";
        shareBean.ishareinterface = new IShareInterface() {
            @Override
            public void success(String data) {
                getViewModel().payShareOkCoupon(busId);
                shareDialog.getDialog().dismiss();
                paySuccessShareDialog.dismiss();
            }
        };
        shareDialog = new ShareDialog(mContext, shareBean, null);
    }

    // Forward activity results to the share dialog
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareDialog stays null until share has run once, so earlier results reach only the base
        // class.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
