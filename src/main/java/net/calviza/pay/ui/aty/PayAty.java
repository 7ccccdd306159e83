package net.calviza.pay.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.common.util.GlideCircleTransform;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.marketing.IMarketing;
import net.calviza.core.marketing.beans.CouponBean;
import net.calviza.core.pay.INetCallback;
import net.calviza.core.pay.IPay;
import net.calviza.core.pay.bean.RequestPayBean;
import net.calviza.core.pay.bean.WeiXinPayBean;
import net.calviza.core.pay.ndbean.NdPayPerson;
import net.calviza.core.user.IUserInfo;
import net.calviza.pay.classimpl.PayImpl;
import net.calviza.pay.dialog.ShareAty;

/**
 * 支付: shows the order (guide, service, time, people, count, price, coupon) and pays it with
 * Alipay (pay type 1) or WeChat (pay type 2). An order from the order list comes with its
 * discountPrice, what is left to pay after its coupon; another coupon can be picked (Marketing's
 * pickCoupon), and its id goes with the pay request. The server's pay info goes to the payment SDK; a
 * paid Alipay order is marked paid and the share screen follows.
 */
public class PayAty extends BaseActivity implements View.OnClickListener {
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_WEIXIN = 2;
    private static final int REQUEST_COUPON = 1;

    private IPay mPay;
    private IUserInfo mUser;
    private String mOrderId;
    private String mCouponId;
    private Button mAlipay;
    private Button mWeixin;
    private Button mPickCoupon;
    private double mBase;
    private double mCouponMoney;
    private TextView mCouponLine;
    private TextView mToPayLine;

    public static void startAty(Context context, String guideHeadUrl, String guideName, String guideTitle,
                                String time, int personSize, double price, int number, String serviceName,
                                String neworderid) {
        startAty(context, guideHeadUrl, guideName, guideTitle, time, personSize, price, number, serviceName,
                neworderid, -1, 0, 0, null);
    }

    public static void startAty(Context context, String guideHeadUrl, String guideName, String guideTitle,
                                String time, int personSize, double price, int number, String serviceName,
                                String neworderid, int position, double discountMoney, int CouponMoney,
                                String CouponId) {
        Intent intent = new Intent(context, PayAty.class);
        intent.putExtra("guideHeadUrl", guideHeadUrl);
        intent.putExtra("guideName", guideName);
        intent.putExtra("guideTitle", guideTitle);
        intent.putExtra("time", time);
        intent.putExtra("personSize", personSize);
        intent.putExtra("price", price);
        intent.putExtra("number", number);
        intent.putExtra("serviceName", serviceName);
        intent.putExtra("neworderid", neworderid);
        intent.putExtra("position", position);
        intent.putExtra("discountMoney", discountMoney);
        intent.putExtra("CouponMoney", CouponMoney);
        intent.putExtra("CouponId", CouponId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPay = (IPay) PayImpl.getModule("Pay");
        mUser = (IUserInfo) PayImpl.getModule("UserInfo");
        Intent intent = getIntent();
        mOrderId = intent.getStringExtra("neworderid");
        mCouponId = "0".equals(intent.getStringExtra("CouponId")) ? null : intent.getStringExtra("CouponId");
        mCouponMoney = mCouponId == null ? 0 : intent.getIntExtra("CouponMoney", 0);
        double discountPrice = intent.getDoubleExtra("discountMoney", 0);
        mBase = discountPrice > 0 ? discountPrice + mCouponMoney
                : intent.getDoubleExtra("price", 0) * intent.getIntExtra("number", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        ImageView head = new ImageView(this);
        root.addView(head, new LinearLayout.LayoutParams(160, 160));
        Glide.with(this).load(intent.getStringExtra("guideHeadUrl"))
                .transform(new GlideCircleTransform(this)).into(head);
        addLine(root, intent.getStringExtra("guideName") + "  " + intent.getStringExtra("guideTitle"));
        addLine(root, intent.getStringExtra("serviceName"));
        addLine(root, intent.getStringExtra("time"));
        addLine(root, intent.getIntExtra("personSize", 0) + "人  x" + intent.getIntExtra("number", 0));
        addLine(root, "合计: ¥" + mBase);
        mCouponLine = addLine(root, "");
        mToPayLine = addLine(root, "");
        showAmounts();
        mPickCoupon = new Button(this);
        mPickCoupon.setText("选择优惠券");
        mPickCoupon.setOnClickListener(this);
        root.addView(mPickCoupon);
        mAlipay = new Button(this);
        mAlipay.setText("支付宝支付");
        mAlipay.setOnClickListener(this);
        root.addView(mAlipay);
        mWeixin = new Button(this);
        mWeixin.setText("微信支付");
        mWeixin.setOnClickListener(this);
        root.addView(mWeixin);
        setContentView(root);
    }

    private TextView addLine(LinearLayout root, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        root.addView(line);
        return line;
    }

    private void showAmounts() {
        mCouponLine.setText(mCouponId == null ? "优惠券: 无" : "优惠券: -¥" + mCouponMoney);
        mToPayLine.setText("应付: ¥" + Math.max(0, mBase - mCouponMoney));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK) {
            CouponBean coupon = (CouponBean) data.getSerializableExtra("_selected_coupon");
            mCouponId = String.valueOf(coupon.id);
            mCouponMoney = coupon.price;
            showAmounts();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPickCoupon) {
            ((IMarketing) PayImpl.getModule("Marketing")).pickCoupon(this, REQUEST_COUPON, (float) mBase);
            return;
        }
        long couponId = mCouponId == null ? 0 : Long.parseLong(mCouponId);
        long uid = mUser.getUserInfoLong("_id");
        String token = mUser.getUserInfoString("_current_token");
        if (v == mAlipay) {
            mPay.RequestPay(mOrderId, couponId, PAY_TYPE_ALIPAY, uid, token, new ArrayList<NdPayPerson>(),
                    new INetCallback<RequestPayBean>() {
                        @Override
                        public void success(RequestPayBean result) {
                            if (result.status == 1) {
                                alipay(result.item.get(0).orderInfo);
                            } else {
                                toast("请求支付失败：" + result.status);
                            }
                        }

                        @Override
                        public void Error(RequestPayBean error) {
                            toast("请求支付失败");
                        }
                    });
        } else if (v == mWeixin) {
            mPay.RequestWeiXinPayInfo(mOrderId, couponId, PAY_TYPE_WEIXIN, uid, token, new ArrayList<NdPayPerson>(),
                    new INetCallback<WeiXinPayBean>() {
                        @Override
                        public void success(WeiXinPayBean result) {
                            if (result.status == 1) {
                                weixin(result.item.get(0));
                            } else {
                                toast("请求支付失败：" + result.status);
                            }
                        }

                        @Override
                        public void Error(WeiXinPayBean error) {
                            toast("请求支付失败");
                        }
                    });
        }
    }

    /**
     * Runs the Alipay payment off the main thread; resultStatus 9000 means paid.
     */
    private void alipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(PayAty.this).pay(orderInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.contains("resultStatus={9000}")) {
                            onPaid();
                        } else {
                            toast("支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    private void weixin(WeiXinPayBean.ItemEntity info) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, info.appId);
        api.registerApp(info.appId);
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.packageValue = info.mpackage;
        req.sign = info.sign;
        req.extData = mOrderId;
        api.sendReq(req);
    }

    private void onPaid() {
        mPay.ChangeOrderState(mOrderId, mUser.getUserInfoLong("_id"), mUser.getUserInfoString("_current_token"),
                new INetCallback<Object>() {
                    @Override
                    public void success(Object result) {
                        ShareAty.startAty(PayAty.this, mOrderId);
                        finish();
                    }

                    @Override
                    public void Error(Object error) {
                        toast("订单状态更新失败");
                    }
                });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
