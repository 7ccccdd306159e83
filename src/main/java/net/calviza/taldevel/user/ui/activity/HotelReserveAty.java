/*
 * Shows a hotel room reservation and lets the user adjust it before paying. The schedule read from
 * the starting bundle is handed, together with the display views, to the view model to fill in.
 * Clicks go to the view model (submit, room count up and down), open other screens for a result
 * (guests, dates), or open a web page screen with the agreement. Results returned with RESULT_OK
 * are passed to the view model along with a key. goPay opens the payment screen and closes this
 * one.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.DensityUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.HotelPayDetailBean;
import net.calviza.taldevel.user.model.HotelScheduleBean;
import net.calviza.taldevel.user.viewmodel.HotelReserveAtyVM;

public class HotelReserveAty extends BaseActivity<HotelReserveAty, HotelReserveAtyVM> implements IView {
    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.mContent)
    TextView mContent;
    @BindView(R.id.mRoomName)
    TextView mRoomName;
    @BindView(R.id.mComeTime)
    TextView mComeTime;
    @BindView(R.id.mOutTime)
    TextView mOutTime;
    @BindView(R.id.mRoomNumber)
    TextView mRoomNumber;
    @BindView(R.id.mOrderPrice)
    TextView mOrderPrice;
    @BindView(R.id.mDay)
    TextView mDay;
    @BindView(R.id.mOrderAllPrice)
    TextView mOrderAllPrice;
    @BindView(R.id.mPerson)
    TextView mPerson;
    @BindView(R.id.mTaiWanMoney)
    TextView mTaiWanMoney;
    @BindView(R.id.mBottomLayout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.mLineLayout)
    LinearLayout mLineLayout;


    /**
     * Set by getBundleExtras and read later by initView.
     */
    HotelScheduleBean schedule;

    @Override
    protected void getBundleExtras(@NonNull Bundle bundle) {
        // Callers must store a HotelScheduleBean under "ReserveBean". A missing extra leaves this
        // null, and a different Serializable type throws ClassCastException.
        schedule = (HotelScheduleBean) bundle.getSerializable(ReserveBean);
    }

    @Override
    protected void initView(Bundle bundle) {
        // The arguments are passed in a different order from the field declarations, with mPerson
        // before mDay. Keep them in step with the view model's parameter order when editing either
        // side.
        getViewModel()
                .initView(schedule, mHeadImage, mContent, mRoomName, mComeTime, mOutTime, mRoomNumber, mOrderPrice, mPerson, mDay, mOrderAllPrice, mTaiWanMoney);
        // In currency style the bottom bar is resized to 165 dp, converted to pixels, and the
        // extra line layout becomes visible. Otherwise both stay as the layout file defines them.
        if (CurrencyUtils.I.isShowCurrencyStyle()){
            ViewGroup.LayoutParams layoutParams = mBottomLayout.getLayoutParams();
            layoutParams.height= DensityUtil.dip2px(mContext,165);
            mBottomLayout.setLayoutParams(layoutParams);
            mLineLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * These request codes are matched against requestCode in onActivityResult.
     */
    public static final int reSetPerson = 1;
    public static final int reSetTime = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_hotelreserve;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<HotelReserveAtyVM> getViewModelClass() {
        return HotelReserveAtyVM.class;
    }


    @OnClick({R.id.mSubmit, R.id.mPersonLayout, R.id.mTimeLayout, R.id.mDeleteImage, R.id.mAddImage, R.id.mResponsibility})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mSubmit:
                getViewModel().CheckDAta();
                break;
            case R.id.mResponsibility:
                Bundle bundle = new Bundle();
                bundle.putString("load_url","http://static1.travel.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class,bundle);
                break;
            case R.id.mPersonLayout:
                startActivityForResult(new Intent(this, HotelPersonReSelectAty.class), reSetPerson);
                break;
            case R.id.mTimeLayout:
                // The value 1 is sent under CalendarChoiceAty.type, and the result returns as
                // reSetTime.
                startActivityForResult(new Intent(this, CalendarChoiceAty.class).putExtra(CalendarChoiceAty.type, 1), reSetTime);
                break;
            case R.id.mDeleteImage:
                getViewModel().deleteRoomText(mRoomNumber);
                break;
            case R.id.mAddImage:
                getViewModel().addRoomText(mRoomNumber, 20);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Each request code hands its data to the view model with
        // the matching string key.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case reSetPerson:
                    getViewModel().personChoice(data, RESETPERSON);
                    break;
                case reSetTime:
                    getViewModel().reSetTime(data, RESETTIME);
                    break;

            }
        }
    }

    public static final String ReserveBean = "ReserveBean";
    public final static String RESETPERSON = "reSetPerson";
    public final static String RESETTIME = "reSetTime";

    /**
     * The order detail is passed under "PayOrder". finish removes this screen, so going back from
     * payment does not return here.
     */
    public void goPay(HotelPayDetailBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PayOrder", data);
        readyGo(HotelPayAty.class, bundle);
        finish();
    }
}
