/*
 * Drives an order payment screen: it builds one traveller form row per person, prefills the rows
 * from the server, keeps the shown price in step with the discount and coupon, checks the rows,
 * and then starts a WeChat or Alipay payment. The selection state of mWeixinCheck and
 * mZhifuBaoCheck picks the channel through getCheckNum. couponbean, set by setCouponbean, feeds
 * both resetPrice and the coupon id sent with the payment. initWidget must run before
 * setCheckSelect, getCheckNum, checkPayInfo or sendWeixinPayRequest, because it assigns the
 * checkbox fields and wxApi. Alipay results are produced on a worker thread and passed to
 * payHandler, which reports success or failure to the activity.
 */
package net.calviza.taldevel.user.viewmodel;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;
import com.hadlink.rvhelpperlib.utils.DensityUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.CouponBean;
import net.calviza.taldevel.user.model.NdPayPerson;
import net.calviza.taldevel.user.model.PayResult;
import net.calviza.taldevel.user.model.UserOrderPayBean;
import net.calviza.taldevel.user.net.request.UserAliPayRequest;
import net.calviza.taldevel.user.net.request.UserPersonDetailRequest;
import net.calviza.taldevel.user.net.request.UserWeixinPayRequest;
import net.calviza.taldevel.user.ui.activity.OrderPayAty;

import ricky.oknet.utils.Cons;

public class OrderPayVM extends AbstractViewModel<OrderPayAty> {

    /**
     * Coupon picked by the user; it stays null until setCouponbean runs and is read by resetPrice
     * and checkPayInfo.
     */
    public CouponBean couponbean = null;
    public ImageView mZhifuBaoCheck;
    public ImageView mWeixinCheck;

    /**
     * WeChat starts selected, and the registered wxApi is what sendWeixinPayRequest later sends
     * through. When the order already carries a coupon amount above zero, that amount is shown and
     * the coupon row is made unclickable, so the user cannot pick another coupon.
     */
    public void initWidget(ImageView mWechatLogo, ImageView mAlipayLogo, UserOrderPayBean mInfoBean, RelativeLayout mLinearLayoutCoupon) {
        this.mZhifuBaoCheck = mAlipayLogo;
        this.mWeixinCheck = mWechatLogo;
        mWeixinCheck.setSelected(true);
        wxApi = WXAPIFactory.createWXAPI(getView(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (mInfoBean.CouponMoney > 0) {
            getView().dealCoupon(mInfoBean.CouponMoney);
            mLinearLayoutCoupon.setClickable(false);
        }
    }


    /**
     * Rows are numbered from 1, and the container is sized at 150dp per row, so 3 people give
     * 450dp converted to pixels. The last row swaps its bottom decoration. The rows must exist
     * before getAllPersonDetail runs, because that method fills them by child index.
     */
    public void initPersonNumber(LinearLayout linearLayout, UserOrderPayBean mOrderInfo) {
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = DensityUtils.dip2px(getView(), 150 * mOrderInfo.personSize);
        linearLayout.setLayoutParams(layoutParams);
        for (int i = 1; i <= mOrderInfo.personSize; i++) {
            View v = View.inflate(getView(), R.layout.item_pay_person, null);
            if (i == mOrderInfo.personSize) {
                v.findViewById(R.id.mBottonRound).setVisibility(View.VISIBLE);
                v.findViewById(R.id.mBottonBan).setVisibility(View.INVISIBLE);
            }
            TextView tv = (TextView) v.findViewById(R.id.mPosition);
            tv.setText(i + "");
            linearLayout.addView(v);
        }
        getAllPersonDetail(linearLayout, mOrderInfo.neworderid);
    }

    /**
     * The order's own DiscountMoney is the starting amount unless it is -1, which means the total
     * is worked out as price times number.
     */
    public void resetPrice(UserOrderPayBean mInfoBean) {
        double reSetPrice;
        reSetPrice = mInfoBean.DiscountMoney;
        if (mInfoBean.DiscountMoney == -1) {
            // Rounds to at most two decimals. Locale.US keeps '.' as the decimal separator, so
            // Double.valueOf can parse the formatted text in any device locale. Example: price
            // 12.5 and number 3 give 37.5.
            reSetPrice = Double.valueOf(new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US)).format(mInfoBean.price * mInfoBean.number));
        }
        if (couponbean != null) {
            // The coupon amount is subtracted and the result is clamped at 0. Example: 37.5 with a
            // 50 coupon shows 0, and with a 10 coupon shows 27.5.
            reSetPrice = Double.valueOf(new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US)).format((reSetPrice - couponbean.price) > 0 ? reSetPrice - couponbean.price : 0));
        }
        getView().reSetPrice(reSetPrice);

    }

    /**
     * Fetches the stored traveller details for the order and copies name, phone and card number
     * into the already inflated rows.
     */
    public void getAllPersonDetail(final LinearLayout linearLayout, String orderid) {
        UserPersonDetailRequest.Req req = new UserPersonDetailRequest.Req();
        req.id = orderid;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userPersonDetail(req).bind(getView()).execute(new JsonCallback<List<List<UserPersonDetailRequest.Res>>>() {
            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                return false;
            }

            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<List<UserPersonDetailRequest.Res>> resList) {
                if (resList.size() > 0 && resList.get(0) != null && resList.get(0).size() > 0) {
                    UserPersonDetailRequest.Res mRes = null;
                    // Only the first inner list is read. Rows and results are paired by index up
                    // to the smaller of the two counts, so extra results or extra rows are left
                    // alone. A null entry leaves its row untouched.
                    for (int i = 0; i < linearLayout.getChildCount() && i < resList.get(0).size(); i++) {
                        mRes = resList.get(0).get(i);
                        if (mRes != null) {
                            View childrenView = linearLayout.getChildAt(i);
                            ((EditText) childrenView.findViewById(R.id.mName)).setText(mRes.name);
                            ((EditText) childrenView.findViewById(R.id.mPhone)).setText(mRes.mobile);
                            ((EditText) childrenView.findViewById(R.id.mCard)).setText(mRes.cardno);
                        }
                    }
                }
            }
        });
    }


    /**
     * Receives the checkbox that was tapped. Tapping the one already selected does nothing;
     * otherwise both flip. So as long as exactly one starts selected, which initWidget arranges
     * for WeChat, exactly one stays selected.
     */
    public void setCheckSelect(ImageView checkbox) {
        if (!checkbox.isSelected()) {
            mWeixinCheck.setSelected(!mWeixinCheck.isSelected());
            mZhifuBaoCheck.setSelected(!mZhifuBaoCheck.isSelected());
        }
    }
    /**
     * Pixel offset to scroll to for the first invalid field. It holds the 200dp base value
     * whenever no error was found, and checkPayInfo treats that value as its "no error" marker.
     */
    int scrollOffset;

    /**
     * Channel code used by checkPayInfo: 1 when WeChat is selected, 2 otherwise, which means
     * Alipay.
     */
    public int getCheckNum()
    {
        return mWeixinCheck.isSelected()?1:2;
    }

    /**
     * Marks each field's error state in every row, then either scrolls to the first problem or
     * starts the payment.
     */
    public void checkPayInfo(LinearLayout linearLayout, UserOrderPayBean mInfoBean) {
        scrollOffset = DensityUtils.dip2px(getView(), 200);
        List<NdPayPerson> list = new ArrayList<NdPayPerson>();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            FrameLayout childrenView = (FrameLayout) linearLayout.getChildAt(i);
            String mName = ((EditText) childrenView.findViewById(R.id.mName)).getText().toString().trim();
            String mPhone = ((EditText) childrenView.findViewById(R.id.mPhone)).getText().toString().trim();
            String mCard = ((EditText) childrenView.findViewById(R.id.mCard)).getText().toString().trim();
            int nameSize = 0;
            try {
                // Name length is counted in GBK bytes, where a Chinese character takes two bytes,
                // so the limit of 20 allows about 10 Chinese characters or 20 Latin letters. If
                // GBK is unsupported the size stays 0, and only the empty check and the pattern
                // apply.
                nameSize = mName.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A name must be non-empty, at most 20 GBK bytes, and made only of Latin letters or
            // CJK ideographs in U+4E00–U+9FA5. Spaces or digits fail the pattern.
            if (TextUtils.isEmpty(mName) || nameSize > 20 || !mName.matches("([a-zA-Z\\u4E00-\\u9FA5])+")) {
                // Only the first error moves the offset off the base; later errors keep it. The +1
                // makes it differ from the base even for a row whose top is 0. Example at density
                // 2: the base is 400px, an error in the first row sets 401, and an error only in a
                // row at top 600 sets 1001.
                scrollOffset = scrollOffset == DensityUtils.dip2px(getView(), 200) ? scrollOffset + childrenView.getTop() + 1 : scrollOffset;
                childrenView.findViewById(R.id.mName).setSelected(true);
                childrenView.findViewById(R.id.mNameError).setVisibility(View.VISIBLE);
                childrenView.findViewById(R.id.mNameView).setSelected(true);
            } else {
                childrenView.findViewById(R.id.mName).setSelected(false);
                childrenView.findViewById(R.id.mNameError).setVisibility(View.INVISIBLE);
                childrenView.findViewById(R.id.mNameView).setSelected(false);
            }
            if (TextUtils.isEmpty(mPhone)) {
                scrollOffset = scrollOffset == DensityUtils.dip2px(getView(), 200) ? scrollOffset + childrenView.getTop() + 1 : scrollOffset;
                childrenView.findViewById(R.id.mPhone).setSelected(true);
                childrenView.findViewById(R.id.mPhoneError).setVisibility(View.VISIBLE);
                childrenView.findViewById(R.id.mPhoneView).setSelected(true);
            } else {
                childrenView.findViewById(R.id.mPhone).setSelected(false);
                childrenView.findViewById(R.id.mPhoneError).setVisibility(View.INVISIBLE);
                childrenView.findViewById(R.id.mPhoneView).setSelected(false);
            }
            if (TextUtils.isEmpty(mCard)) {
                scrollOffset = scrollOffset == DensityUtils.dip2px(getView(), 200) ? scrollOffset + childrenView.getTop() + 1 : scrollOffset;
                childrenView.findViewById(R.id.mCard).setSelected(true);
                childrenView.findViewById(R.id.mCardError).setVisibility(View.VISIBLE);
                childrenView.findViewById(R.id.mCardView).setSelected(true);
            } else {
                childrenView.findViewById(R.id.mCard).setSelected(false);
                childrenView.findViewById(R.id.mCardError).setVisibility(View.INVISIBLE);
                childrenView.findViewById(R.id.mCardView).setSelected(false);
            }
            // Rows with all three fields filled are collected even when the name failed the
            // pattern. Such a failure still blocks payment through the scroll branch below.
            if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mCard)) {
                list.add(new NdPayPerson(mName, mPhone, 0, mCard));
            }
        }
        // Any recorded error scrolls and resets the offset, so the next call starts from the base
        // again. Payment only starts when no field failed.
        if (scrollOffset != DensityUtils.dip2px(getView(), 200)) {
            getView().scrollTo(scrollOffset);
            scrollOffset = DensityUtils.dip2px(getView(), 200);
        } else {
            long couponid = 0;
            if(couponbean != null)
            {
                couponid = couponbean.id;
            }
            // A coupon already on the order overrides the one the user picked. Long.valueOf throws
            // if CouponId is not numeric.
            if(!TextUtils.isEmpty(mInfoBean.CouponId) && !"0".equals(mInfoBean.CouponId))
            {
                couponid = Long.valueOf(mInfoBean.CouponId);
            }
            switch (getCheckNum()) {
                case 1:
                    weixinPay(mInfoBean, list, couponid);
                    break;
                case 2:
                    alipay(mInfoBean, list, couponid);
                    break;
            }
        }
    }

    /**
     * couponbean must not be null here, because its price is read directly before the price is
     * recomputed.
     */
    public void setCouponbean(CouponBean couponbean, UserOrderPayBean mInfoBean) {
        this.couponbean = couponbean;
        getView().dealCoupon(couponbean.price);
        resetPrice(mInfoBean);
    }

    private IWXAPI wxApi;


    /**
     * Asks the server for an Alipay order string with payType 2, matching getCheckNum's code, and
     * hands the first result to runAliPay. An empty list or a null first result starts nothing.
     */
    public void alipay(final UserOrderPayBean mInfoBean, final List<NdPayPerson> list, long couponid) {
        UserAliPayRequest.Req req = new UserAliPayRequest.Req();
        req.couponId = couponid;
        req.orderId = mInfoBean.neworderid;
        req.payInfos = list;
        req.payType = 2;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userAliPay(req).bind(getView()).execute(new DialogCallback<List<UserAliPayRequest.Res>>(getView()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<UserAliPayRequest.Res> resList) {
                if (resList.size() > 0 && resList.get(0) != null) {
                    runAliPay(resList.get(0).orderInfo);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {

                return false;
            }
        });
    }

    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int MSG_CHECK_RESULT = 2;

    /**
     * new Handler() binds to the looper of the thread that creates this view model. Messages sent
     * from the payment thread are therefore handled there, where the activity's UI can be touched.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT: {
                    PayResult result = new PayResult((String) msg.obj);
                    result.getResult();// 同步返回需要验证的信息
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        getView().aliPayOk();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast(getView(), "支付结果确认中");
                    } else {
                        ToastUtils.showToast(getView(), "支付失败");
                    }
                    break;
                }
                // Shows msg.obj as text in a toast after a fixed prefix.
                case MSG_CHECK_RESULT: {
                    ToastUtils.showToast(getView(), "检查结果为：" + msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread. Its raw
     * result string travels back through payHandler as MSG_ALIPAY_RESULT.
     */
    private void runAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getView());
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Follows the same flow as alipay but with payType 1. The first result's signed fields are
     * passed on to sendWeixinPayRequest.
     */
    public void weixinPay(final UserOrderPayBean mInfoBean, final List<NdPayPerson> list, long couponid) {
        UserWeixinPayRequest.Req req = new UserWeixinPayRequest.Req();
        req.couponId = couponid;
        req.orderId = mInfoBean.neworderid;
        req.payInfos = list;
        req.payType = 1;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userWeixinPay(req).bind(getView()).execute(new DialogCallback<List<UserWeixinPayRequest.Res>>(getView()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<UserWeixinPayRequest.Res> resList) {
                if (resList.size() > 0 && resList.get(0) != null) {
                    sendWeixinPayRequest(resList.get(0), mInfoBean.neworderid);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {

                return false;
            }
        });
    }

    /**
     * Copies the server-signed fields unchanged into a PayReq and sends it through wxApi, which
     * initWidget must have created. extData carries the order id, prefixed with "order_", along
     * with the request.
     */
    private void sendWeixinPayRequest(UserWeixinPayRequest.Res data, String neworderid) {

        PayReq request = new PayReq();
        request.appId = data.appId;
        request.partnerId = data.partnerId;
        request.prepayId = data.prepayId;
        request.nonceStr = data.nonceStr;
        request.timeStamp = data.timeStamp;
        request.packageValue = data.mpackage;
        request.sign = data.sign;
        request.extData = "order_" + neworderid;

        wxApi.sendReq(request);
    }


}
