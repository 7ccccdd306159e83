/*
 * Shows one order's details on a refund request screen and lets the user submit a reason or open a
 * chat. getBundleExtras copies guide, service, time and price data from the launching extras into
 * fields. initView reads those fields, so the extras must already have been read. It fills the
 * bound views, shows a converted amount, asks the view model for the refundable amount and resizes
 * one block when currency display is on. Submit and chat clicks both go through onClick, and
 * RefundMoney writes a given amount into the refund text view.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.viewmodel.UnSubscribeVM;

/**
 * 退单
 */

public class UnSubscribeAty extends BaseActivity<UnSubscribeAty,UnSubscribeVM> implements IView {

    //参数头像
    public static final String GUIDEHEADURL = "guideHeadUrl";
    //参数地接名字
    public static final String GUIDENAME = "guideName";
    //头像
    private String guideHeadUrl;
    //地接名字
    private String guideName;
    //地接标题
    private String guideTitle;
    //起止时间
    private String startEndTime;
    //订单编号
    public static final String ORDERID = "orderID";
    //价格
    public static final String PRICE = "price";
    //数量
    public static final String NUMBER = "number";
    //价格
    private double price;
    //数量
    private int number;
    //服务名字
    private String serviceName;
    //服务名字
    public static final String SERVICENAME = "serviceName";
    //地接标题
    public static final String GUIDETITLE = "guideTitle";
    //起止时间
    public static final String TIME = "time";
    /**
     * Read from the ORDERID extra. It is displayed and passed to the view model both when fetching
     * the refund amount and when submitting.
     */
    private String orderId;


    //优惠卷
    public static final String COUPONMONEY = "couponMoney";
    //最终费用
    public static final String DISCOUNTPRICE = "discountPrice";
    /**
     * Coupon deduction and final price, both read from extras as doubles; discountPrice also
     * drives the converted amount in initView.
     */
    private double couponMoney;
    private double discountPrice;

    /**
     * These ids must match views in user_aty_unsubscribe, since the binder's lookups for them are
     * all required.
     */
    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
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
    @BindView(R.id.mOrderCoupon)
    TextView mOrderCoupon;
    @BindView(R.id.mOrderAllPrice)
    TextView mOrderAllPrice;
    @BindView(R.id.mRefundMoney)
    TextView mRefundMoney;
    @BindView(R.id.mReason)
    EditText mReason;
    @BindView(R.id.mHintDetai2)
    FrameLayout mHintDetai2;
    @BindView(R.id.mLineLayout)
    LinearLayout mLineLayout;
    @BindView(R.id.mTaiWanMoney)
    TextView mTaiWanMoney;
    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_unsubscribe;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    /**
     * Values come from Bundle.get and are cast. price, couponMoney and discountPrice must
     * therefore be stored as Double and number as Integer. A missing numeric key yields null, and
     * unboxing null throws NullPointerException.
     */
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        guideHeadUrl = (String) extras.get(GUIDEHEADURL);
        guideName = (String) extras.get(GUIDENAME);
        guideTitle = (String) extras.get(GUIDETITLE);
        startEndTime = (String) extras.get(TIME);
        price = (double) extras.get(PRICE);
        number = (int) extras.get(NUMBER);
        serviceName = (String) extras.get(SERVICENAME);
        orderId = (String) extras.get(ORDERID);
        couponMoney = (double) extras.get(COUPONMONEY);
        discountPrice = (double) extras.get(DISCOUNTPRICE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageUtil.loadRoundImg(mHeadImage, guideHeadUrl, ImageType.RemoteUrl);
        mName.setText(guideName);
        mTitle.setText(guideTitle);
        mStartEndTime.setText(startEndTime);
        mOrderNumber.setText(orderId);
        // Uses Java's default double formatting, so price 120.0 with number 2 shows as "¥
        // 120.0x2".
        mOrderPrice.setText("¥ " + price + "x" + number);
        // A coupon of 15.0 shows as "-¥ 15.0"; the minus sign is part of the text, not of the
        // value.
        mOrderCoupon.setText("-¥ " + couponMoney);
        mOrderService.setText(serviceName);
        mOrderAllPrice.setText("¥ " + discountPrice);

        // discountPrice is narrowed to float for the conversion, and concatenating with "" turns
        // the returned value into its default string form.
        mTaiWanMoney.setText("" + CurrencyUtils.I.getTargetAmountFromRMB((float) discountPrice));
        //获取退款金额
        getViewModel().getUnSubscribeMoney(orderId, AccountMgr.INSTANCE.getAccount().id);

        // Only when currency display is on does the hint block get a fixed height of 350dp,
        // converted to pixels for this screen's density, and mLineLayout become visible. Otherwise
        // both keep their layout defaults.
        if (CurrencyUtils.I.isShowCurrencyStyle()){
            // The existing params are changed and set back, because setLayoutParams is what makes
            // the view lay itself out again at the new height.
            ViewGroup.LayoutParams layoutParams = mHintDetai2.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(mContext,350);
            mHintDetai2.setLayoutParams(layoutParams);
            mLineLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Class<UnSubscribeVM> getViewModelClass() {
        return UnSubscribeVM.class;
    }

    @OnClick({R.id.mSubmit,R.id.mChart})
    public void onClick(View view) {
        // Submit hands the trimmed reason text, which may be empty, plus the account id and order
        // id to showUnSubscribeDialog. Chat opens a chat with the id from getServerId. Any other
        // id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.mSubmit:
                //发送退单消息
                getViewModel().showUnSubscribeDialog(mReason.getText().toString().trim(),AccountMgr.INSTANCE.getAccount().id, orderId);
                break;
            case R.id.mChart:
                AccountMgr.INSTANCE.jumpChatDetail(mContext, AccountMgr.INSTANCE.getServerId(), false);
                break;
        }
    }

    /**
     * Uses the same "¥ " prefix and default double formatting, so 80.5 shows as "¥ 80.5". It
     * changes a view, so it must run on the main thread after binding.
     */
    public void RefundMoney(double amount){
        mRefundMoney.setText("¥ " + amount);

    }
}
