/*
 * Shows one hotel order for payment, built from the HotelPayDetailBean passed under PAYORDER, and
 * lets the user pick one of two payment options and pay. initView fills the text views from that
 * bean and hands the payment-option views, the phone field and the guest layout to the view model.
 * Taps on the agreement, pay and payment-option views come through onClick. After one payment path
 * succeeds, aliPayOk posts an order-update event and opens the result screen, and an event tagged
 * HotelPayClose finishes this screen.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.HotelPayDetailBean;
import net.calviza.taldevel.user.viewmodel.HotelPayAtyVM;
import net.calviza.taldevel.wxapi.WXPayEntryActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 描述：酒店支付
 */

public class HotelPayAty extends BaseActivity<HotelPayAty, HotelPayAtyVM> implements IView{

    public static final String PAYORDER = "PayOrder";
    @BindView(R.id.mScrollView)ScrollView mScrollView;
    @BindView(R.id.personsLayout)LinearLayout personsLayout;
    @BindView(R.id.mHeadImage)ImageView mHeadImage;
    @BindView(R.id.mContent)TextView mContent;
    @BindView(R.id.mTime)TextView mTime;
    @BindView(R.id.mName)TextView mName;
    @BindView(R.id.mPhone)TextView mPhone;
    @BindView(R.id.mRoomPriceText)TextView mRoomPriceText;
    @BindView(R.id.mRoomNumberText)TextView mRoomNumberText;
    @BindView(R.id.mRoomDayText)TextView mRoomDayText;
    @BindView(R.id.mOrderAllPrice)TextView mOrderAllPrice;
    @BindView(R.id.mTaiWanMoney)TextView mTaiWanMoney;
    @BindView(R.id.mDescribe)TextView mDescribe;
    @BindView(R.id.mWeixinCheck)ImageView mWeixinCheck;
    @BindView(R.id.mZhifuBaoCheck)ImageView mZhifuBaoCheck;
    @BindView(R.id.mHintDetai2)FrameLayout mHintDetai2;// 汇率布局
    @BindView(R.id.mLineLayout)LinearLayout mLineLayout; // 详情Layout

    HotelPayDetailBean payDetail;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // initView uses payDetail without a null check, so the extra must be present.
        payDetail = (HotelPayDetailBean) extras.getSerializable(PAYORDER);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageUtil.loadRoundImg(mHeadImage,payDetail.imageUrl, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        mContent.setText(payDetail.title);
        mTime.setText(payDetail.timeConten);
        mName.setText(payDetail.typeConten);
        // Price and total are shown as "¥ " followed by the bean's value as it stands.
        mRoomPriceText.setText("¥ "+payDetail.price);
        mRoomNumberText.setText(payDetail.roomNumber+"间");
        mRoomDayText.setText(payDetail.day+"晚");
        mOrderAllPrice.setText("¥ "+payDetail.allPrice);
        // The total is converted from RMB by CurrencyUtils, and the empty-string prefix turns the
        // result into text.
        mTaiWanMoney.setText(""+ CurrencyUtils.I.getTargetAmountFromRMB(payDetail.allPrice));
        // The red asterisk is rendered through Html.fromHtml ahead of the note on how guest names
        // must be entered.
        mDescribe.setText(Html.fromHtml("<font color=\"#ff4242\"> * </font>入住人姓名需与实际入住人证件上的姓名一致.姓名只能填写英文或拼音,如张三,姓填zhang,名填san"));
        getViewModel().initWidget(payDetail,mWeixinCheck,mZhifuBaoCheck,mPhone);
        // The view model builds the guest entry rows in personsLayout from the room count and
        // mRoomAuthNumber.
        getViewModel().initRoom(personsLayout, payDetail.roomNumber, payDetail.mRoomAuthNumber, payDetail);
        // Only when the currency style is on is the rate layout given a fixed 320 dp height,
        // converted to pixels for this screen, and the detail layout shown.
        if (CurrencyUtils.I.isShowCurrencyStyle()) {
            ViewGroup.LayoutParams layoutParams = mHintDetai2.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(mContext, 320);
            mHintDetai2.setLayoutParams(layoutParams);
            mLineLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_hotelpay;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<HotelPayAtyVM> getViewModelClass() {
        return HotelPayAtyVM.class;
    }


    /**
     * Every one of the four ids is also bound by the generated binder, which routes its clicks
     * here.
     */
    @OnClick({R.id.mResponsibility, R.id.mPay, R.id.mWeixinCheck, R.id.mZhifuBaoCheck})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mResponsibility:
                Bundle bundle = new Bundle();
                // The agreement page is opened inside SpecialTopicActivity, which receives the
                // address under the "load_url" key.
                bundle.putString("load_url", "http://static1.hotelapp.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class, bundle);
                break;
            case R.id.mPay:
                // Paying is delegated entirely to the view model's CheckDate.
                getViewModel().CheckDate();
                break;
            case R.id.mWeixinCheck:
                // The tapped option view is passed in, and the view model handles which option
                // ends up selected.
                getViewModel().setCheckSelect(mWeixinCheck);
                break;
            case R.id.mZhifuBaoCheck:
                getViewModel().setCheckSelect(mZhifuBaoCheck);
                break;
        }
    }



    /**
     * Posts "update" tagged "UserOrderUpdate" for screens listening for order changes, then opens
     * WXPayEntryActivity with payStype 2 and an order id prefixed "hotel_". For example, orderId
     * 57 becomes "hotel_57".
     */
    public void aliPayOk(){
        EventBus.getDefault().post("update", "UserOrderUpdate");
        Bundle bundle = new Bundle();
        bundle.putInt("payStype", 2);
        bundle.putString("payorderid", "hotel_" + payDetail.orderId);
        readyGo(WXPayEntryActivity.class, bundle);
    }

    @Override
    protected boolean isBusAvailable() {
        // Returning true opts this screen into event-bus handling, which BusFinish below depends
        // on.
        return  true;
    }

    @Subscriber(tag = "HotelPayClose")
    public void BusFinish(String close) {
        finish();
    }

    public void scrollTo(int y){
        // Scrolls vertically to y while keeping the horizontal offset at 0.
        mScrollView.scrollTo(0, y);
    }

}
