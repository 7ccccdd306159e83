/*
 * Shows an order's payment page and drives the pay, coupon and payment-choice actions.
 * getBundleExtras reads a UserOrderPayBean from the launch extras, and initView fills the views
 * from it. Payment-choice toggling, passenger rows, price recalculation and pre-payment checks are
 * handed to OrderPayVM. A coupon is picked in PayCouponAty under request code 2, and the returned
 * CouponBean goes to the view model. The public methods reSetPrice, scrollTo, dealCoupon and
 * aliPayOk update the screen or continue the flow, and a "PayClose" event bus post finishes the
 * activity.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.CouponBean;
import net.calviza.taldevel.user.model.UserOrderPayBean;
import net.calviza.taldevel.user.viewmodel.OrderPayVM;
import net.calviza.taldevel.wxapi.WXPayEntryActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Deprecated
public class OrderPayAty extends BaseActivity<OrderPayAty, OrderPayVM> implements IView {

    /**
     * Extras key under which the caller must put a Serializable UserOrderPayBean.
     */
    public static final String ORDERBEAN = "orderbean";
    /**
     * Extras key read from the coupon picker's result Intent to get the chosen CouponBean.
     */
    public static final String KEY_SELECTED_COUPON = "_selected_coupon";


    @BindView(R.id.mName)
    TextView mName;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mStartEndTime)
    TextView mStartEndTime;
    @BindView(R.id.mOrderNumber)
    TextView mOrderNumber;
    @BindView(R.id.mOrderPrice)
    TextView mOrderPrice;
    @BindView(R.id.mOrderService)
    TextView mOrderService;
    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.personsLayout)
    LinearLayout personsLayout;
    @BindView(R.id.mOrderAllPrice)
    TextView mOrderAllPrice;
    @BindView(R.id.mWeixinCheck)
    ImageView mWeixinCheck;
    @BindView(R.id.mZhifuBaoCheck)
    ImageView mZhifuBaoCheck;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    @BindView(R.id.mCoupon)
    RelativeLayout mCoupon;
    @BindView(R.id.mOrderCoupon)
    TextView mOrderCoupon;
    @BindView(R.id.mCouponText)
    TextView mCouponText;
    @BindView(R.id.mTaiWanMoney)
    TextView mTaiWanMoney;
    @BindView(R.id.mHintDetai2)
    FrameLayout mHintDetai2;
    @BindView(R.id.mLineLayout)
    LinearLayout mLineLayout;


    /**
     * Shared order state, set once from the extras and then read by initView, onClick,
     * onActivityResult and aliPayOk. Each of them dereferences it, so it must not be null.
     */
    public UserOrderPayBean userorderpaybean;


    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        userorderpaybean = (UserOrderPayBean) extras.getSerializable(ORDERBEAN);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Dereferences userorderpaybean at once, so it depends on getBundleExtras having stored a
        // non-null bean before this runs.
        ImageUtil.loadRoundImg(mHeadImage, userorderpaybean.guideHeadUrl,ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        mTitle.setText(userorderpaybean.guideTitle);
        mStartEndTime.setText(userorderpaybean.time);
        mName.setText(userorderpaybean.guideName);
        mOrderNumber.setText(userorderpaybean.neworderid);
        // Shows the unit price, then "x", then the count, with no spaces around the x.
        mOrderPrice.setText("¥ " + userorderpaybean.price + "x" + userorderpaybean.number);
        mOrderService.setText(userorderpaybean.serviceName);
        // The view model receives the payment-choice views, the coupon row and the persons layout,
        // and then computes the starting total.
        getViewModel().initWidget(mWeixinCheck, mZhifuBaoCheck, userorderpaybean, mCoupon);
        getViewModel().initPersonNumber(personsLayout, userorderpaybean);
        getViewModel().resetPrice(userorderpaybean);

        //设置高度,适应不同的界面
        if (CurrencyUtils.I.isShowCurrencyStyle()) {
            ViewGroup.LayoutParams layoutParams = mHintDetai2.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(mContext, 420);
            mHintDetai2.setLayoutParams(layoutParams);
            mLineLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<OrderPayVM> getViewModelClass() {
        return OrderPayVM.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_pay;
    }

    @Override
    protected boolean isBusAvailable() {
        // The @Subscriber method below receives posts only while the activity is registered on the
        // EventBus.
        return true;
    }

    @OnClick({R.id.mResponsibility, R.id.mPay, R.id.mCoupon, R.id.mWeixinCheck, R.id.mZhifuBaoCheck})
    public void onClick(View view) {
        // Ids not listed in the @OnClick annotation never reach this method, and any unmatched id
        // does nothing.
        switch (view.getId()) {
            case R.id.mResponsibility:
                Bundle bundle = new Bundle();
                bundle.putString("load_url", "http://static1.travel-app.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class, bundle);
                break;
            case R.id.mPay:
                // Records an analytics event under a fixed id before validation and payment are
                // handed to the view model.
                MobclickAgent.onEvent(mContext,"ac0105080201");
                getViewModel().checkPayInfo(personsLayout, userorderpaybean);
                break;
            case R.id.mCoupon:
                Intent intent = new Intent(this, PayCouponAty.class);
                intent.putExtra("orderId", userorderpaybean.neworderid);
                // Request code 2 must match the check in onActivityResult.
                startActivityForResult(intent, 2);
                break;
            case R.id.mWeixinCheck:
                getViewModel().setCheckSelect(mWeixinCheck);
                break;
            case R.id.mZhifuBaoCheck:
                getViewModel().setCheckSelect(mZhifuBaoCheck);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the coupon unchanged. If the extra
        // is absent, a null bean is passed on as is.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            CouponBean bean = (CouponBean) data.getSerializableExtra(KEY_SELECTED_COUPON);
            getViewModel().setCouponbean(bean,userorderpaybean);
        }
    }

    public void reSetPrice(double Price) {
        // Price is a double, so concatenation prints 250 as "¥ 250.0" and 250.5 as "¥ 250.5". The
        // converted amount receives the value narrowed to float.
        mOrderAllPrice.setText("¥ " + Price);
        mTaiWanMoney.setText("" + CurrencyUtils.I.getTargetAmountFromRMB((float) Price));
    }

    /**
     * Scrolls the content vertically to y pixels, keeping the horizontal position at 0.
     */
    public void scrollTo(int y){
        mScrollView.scrollTo(0,y);
    }


    /**
     * Any String posted with the tag "PayClose" closes this screen. The payload itself is ignored.
     */
    @Subscriber(tag = "PayClose")
    public void BusFinish(String data){
        finish();
    }

    public void aliPayOk() {
        // Notifies "UserOrderUpdate" subscribers first, then opens the result screen with payStype
        // 2. For example, order id 123 becomes payorderid "order_123".
        EventBus.getDefault().post("update","UserOrderUpdate");
        Bundle bundle = new Bundle();
        bundle.putInt("payStype", 2);
        bundle.putString("payorderid", "order_" + userorderpaybean.neworderid);
        readyGo(WXPayEntryActivity.class,bundle);
    }

    public void dealCoupon(int item){
        // Writes the same discount text into both views. For example, an item of 20 shows "-¥ 20".
        mOrderCoupon.setText(  "-¥ " + item);
        mCouponText.setText(  "-¥ " + item);
    }
}
