/*
 * Deprecated booking screen for an airport drop-off service with a chosen guide. Guide and price
 * data arrive as launch extras in getBundleExtras and are shown in initView. Most user actions in
 * onClick are handed to the view model. setSelectChange refreshes the price lines for a head
 * count. requestOk turns a created order into an order bean and opens the payment screen, and both
 * methods are public for callers outside this class.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.UserOrderPayBean;
import net.calviza.taldevel.user.viewmodel.AirportSBookVM;

/**
 *
 * 机场送站下单预约界面
 *             已废弃
 */
@Deprecated
public class AirportSBookAty extends BaseActivity<AirportSBookAty, AirportSBookVM> implements IView {

    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.mContent)
    TextView mContent;
    @BindView(R.id.mName)
    TextView mName;
    @BindView(R.id.mTime1)
    FrameLayout mTime1;
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;
    @BindView(R.id.mOrderPrice)
    TextView mOrderPrice;
    @BindView(R.id.mOrderAllPrice)
    TextView mOrderAllPrice;

    @BindView(R.id.mServiceTitle1)
    TextView mServiceTitle1;
    @BindView(R.id.mServiceTitle2)
    TextView mServiceTitle2;


    @BindView(R.id.mServiceTwo)
    RelativeLayout mServiceTwo;
    @BindView(R.id.mOneError)
    ImageView mOneError;

    @BindView(R.id.mTaiWanMoney)
    TextView mTaiWanMoney;

    @BindView(R.id.mBottomLayout)
    RelativeLayout mBottomLayout;

    @BindView(R.id.mLineLayout)
    LinearLayout mLineLayout;



    /**
     * Filled from the launch extras before initView uses them; absent int and double keys read as
     * 0 and absent string keys as null, per Bundle defaults.
     */
    private int guideId;
    private String guideImage;
    private String guideName;
    private String guideTitle;
    private int guideTitleId;
    private double price;
    private int personNum;
    private String serviceId;


    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Keys are case-sensitive and must match what the launching screen puts in; guideId uses a
        // mixed-case key while most others are lower case.
        guideId=extras.getInt("guideId");
        guideImage = extras.getString("guideimage");
        guideName = extras.getString("guidename");
        guideTitle = extras.getString("guidetitle");
        guideTitleId = extras.getInt("guidetitle");
        price = extras.getDouble("price");
        personNum=extras.getInt("personnum");
        serviceId=extras.getString("serviceId");
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_airportsbook;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        ImageUtil.loadRoundImg(mHeadImage,guideImage,ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        mContent.setText(guideTitle);
        mName.setText(guideName);
        // These views are handed over once they are bound, so the view model can update time, head
        // count, service choice and error state directly.
        getViewModel().setAllInit(mTime1,mPersonNumber, mServiceTwo,mServiceTitle1,mServiceTitle2,mOneError);
        // When the currency style is on, the bottom bar is set to 195dp, converted to pixels for
        // this device, and the extra line layout becomes visible.
        if(CurrencyUtils.I.isShowCurrencyStyle()){
            ViewGroup.LayoutParams bottomLayoutParams = mBottomLayout.getLayoutParams();
            bottomLayoutParams.height = DensityUtil.dip2px(mContext,195);
            mBottomLayout.setLayoutParams(bottomLayoutParams);
            mLineLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override public Class<AirportSBookVM> getViewModelClass() {
        return AirportSBookVM.class;
    }

    @OnClick({R.id.mSubmit,R.id.mAddImage,R.id.mTime1,R.id.mDeleteImage,R.id.mServiceTitle1,R.id.mServiceTitle2,R.id.mResponsibility,R.id.mChart})
    public void onClick(View view) {
        // Every bound click arrives here and is routed by view id; ids not listed fall to the
        // empty default.
        switch (view.getId()){
            case R.id.mSubmit:
                MobclickAgent.onEvent(mContext, "ac01050802");
                getViewModel().requestOrder(serviceId);
                break;
            case R.id.mAddImage:
                getViewModel().addPersonText(personNum);
                break;
            case R.id.mDeleteImage:
                getViewModel().deletePersonText();
                break;
            case R.id.mTime1:
                getViewModel().detailWithStart();
                break;
            case R.id.mServiceTitle1:
                // Both service options go to the same view model call with the tapped view, so the
                // view model decides the selection between them.
                getViewModel().setsetSelected(mServiceTitle1);
                break;
            case R.id.mServiceTitle2:
                getViewModel().setsetSelected(mServiceTitle2);
                break;
            case R.id.mResponsibility:
                Bundle extras = new Bundle();
                extras.putString("load_url", "http://static1.travelapp.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class, extras);
                break;
            case R.id.mChart:
                MobclickAgent.onEvent(mContext, "ac01050801");
                // guideId is widened from int to long for the lookup.
                CharWithGuide(guideId);
                break;
            default:
                break;
        }
    }

    public void CharWithGuide(long taName) {
        // The chat screen opens only after the callback supplies the chat id for this user id, so
        // nothing happens until that lookup answers.
        AccountMgr.INSTANCE.getEaseIdFromUserId(this, taName, new AccountMgr.IGetEaseId() {
            @Override
            public void onGet(String easeId) {
                AccountMgr.INSTANCE.jumpChatDetail(mContext, easeId,false);
            }
        });
    }


    /**
     * Shows the unit price, the total and the converted amount for the given head count. With
     * price 33.333 and 3 persons, the product 99.999 is shown as "100" by "0.##". A total below 1
     * keeps its leading zero, so 0.5 is shown as "0.5". The amount passed to the currency converter
     * is cast to float first.
     */
    public void setSelectChange(int personsize) {

        mOrderPrice.setText("¥ "+price+"x"+personsize);
        mOrderAllPrice.setText("¥ "+new DecimalFormat("0.##").format(price*personsize));

        mTaiWanMoney.setText((CurrencyUtils.I.getTargetAmountFromRMB((float) (price * personsize)))+"");
    }

    /**
     * Builds the payment order from this screen's guide data and unit price plus the time, head
     * count, order id and number passed in. It labels the service with a fixed name and opens the
     * payment screen with the bean under the "orderbean" key.
     */
    public void requestOk( String time, int personSize, String neworderid,int number) {
         Bundle extras = new Bundle();
         UserOrderPayBean bean = new UserOrderPayBean();
         extras.putSerializable("orderbean",bean);
         bean.guideHeadUrl = guideImage;
         bean.guideName = guideName;
         bean.guideTitle = guideTitle;
         bean.neworderid = neworderid;
         bean.time = time;
         bean.price = price;
         bean.personSize = personSize;
         bean.serviceName = "接送机";
         bean.number = number;
         readyGo(OrderPayAty.class, extras);
    }


}
