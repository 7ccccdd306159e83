/*
 * Shows a booking form for a chartered-car service with a guide, then hands the order to payment.
 * Guide details, unit price, person limit and service id arrive as intent extras, and initView
 * draws the header and initial price lines from them. The date frames and person-count text are
 * passed to the view model, and every tap goes through onClick to view-model actions, an agreement
 * page or a chat with the guide. setTimeChange redraws prices for a new day count, and requestOk
 * packs the order into a bean and opens the payment screen.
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
import net.calviza.taldevel.user.viewmodel.CharteredSBookVM;

//包车订单

@Deprecated
public class CharteredSBookAty extends BaseActivity<CharteredSBookAty, CharteredSBookVM> implements IView{

    /**
     * The guide's image, name and title appear in the header and are copied again into the payment
     * bean in requestOk.
     */
    private String guideImage;
    private String guideName;
    private String guideTitle;
    private int guideTitleCode;
    private int guideId;
    private double price;
    private int personNum;
    /**
     * Read only by initView to build the first price line.
     */
    private int orderNumber;
    private String serviceId;
    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.mContent)
    TextView mContent;
    @BindView(R.id.mName)
    TextView mName;
    @BindView(R.id.mTime1)
    FrameLayout mTime1;
    @BindView(R.id.mTime22)
    FrameLayout mTime22;
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;
    @BindView(R.id.mOrderPrice)
    TextView mOrderPrice;
    @BindView(R.id.mOrderAllPrice)
    TextView mOrderAllPrice;
    @BindView(R.id.mTaiWanMoney)
    TextView mTaiWanMoney;
    @BindView(R.id.mBottomLayout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.mLineLayout)
    LinearLayout mLineLayout;
    /**
     * Keys are case-sensitive; a missing int or double key yields 0 and a missing string yields
     * null, so initView must cope with empty values.
     */
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
         guideId = extras.getInt("guideId");
         guideImage = extras.getString("guideimage");
         guideName = extras.getString("guidename");
         guideTitle = extras.getString("guidetitle");
         guideTitleCode=extras.getInt("guidetitle");
         price= extras.getDouble("price");
         personNum= extras.getInt("personnum");
         serviceId =extras.getString("serviceId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loads the guide photo from a remote URL as a round image, with the default avatar as
        // placeholder.
        ImageUtil.loadRoundImg(mHeadImage, guideImage, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        mContent.setText(guideTitle);
        mName.setText(guideName);
        // price is a double joined to the string, so a price of 300 shows as "¥ 300.0x" followed
        // by the count.
        mOrderPrice.setText("\u00a5 "+price+"x" + orderNumber);
        // At most two fraction digits and a leading zero, so 0.5 shows as "0.5".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");

        // With price 150.5 and a count of 2, the total 301.0 is formatted as "301元".
        mOrderAllPrice.setText(decimalFormat.format(price * orderNumber) + "元");
        ((TextView)mTime1.findViewById(R.id.mStartText)).setText("开始日期");
        ((TextView)mTime22.findViewById(R.id.mStartText)).setText("结束日期");
        // Gives the view model the views it updates when dates or the person count change.
        getViewModel().setAllInit(mTime1,mTime22,mPersonNumber);
        // With the currency style on, the bottom bar is grown to 195dp, converted to pixels for
        // this screen, and the line layout is shown.
        if (CurrencyUtils.I.isShowCurrencyStyle()){
            ViewGroup.LayoutParams layoutParams =mBottomLayout.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(mContext,195);
            mBottomLayout.setLayoutParams(layoutParams);
            mLineLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_charteredsbookaty;
    }


    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CharteredSBookVM> getViewModelClass() {
        return CharteredSBookVM.class;
    }

    /**
     * One handler serves all seven bound ids and branches on the clicked view's id.
     */
    @OnClick({R.id.mSubmit,R.id.mAddImage,R.id.mDeleteImage,R.id.mTime1,R.id.mResponsibility,R.id.mChart,R.id.mTime22})
    public void  onClick (View v){
        switch (v.getId()){
            case R.id.mSubmit:
                MobclickAgent.onEvent(mContext,"ac01050802");
                // Uses the service id from the extras; the result comes back through requestOk.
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
            case R.id.mTime22:
                getViewModel().detailWithend();
                break;
            case R.id.mResponsibility:
                Bundle bundle = new Bundle();
                // Opens the agreement page, passing its address under the "load_url" key.
                bundle.putString("load_url", "http://static1.travelapp.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class, bundle);
                break;
            case R.id.mChart:
                MobclickAgent.onEvent(mContext,"ac01050801");
                // The int guide id is widened to long for the chat lookup.
                CharWithGuide(guideId);
                break;
        }

    }

    /**
     * The chat screen opens only inside the callback, after the user id has been mapped to a chat
     * id.
     */
    public  void CharWithGuide(long userId) {
        AccountMgr.INSTANCE.getEaseIdFromUserId(this, userId, new AccountMgr.IGetEaseId() {
            @Override
            public void onGet(String easeid) {
                AccountMgr.INSTANCE.jumpChatDetail(mContext, easeid,false);
            }
        });
    }

    /**
     * For price 300 and timeNumber 3, the unit line reads "¥ 300.0x3" and the total reads "¥ 900",
     * since "0.##" drops the zero fraction.
     */
    public void setTimeChange(int timeNumber) {

            mOrderPrice.setText("\u00a5 "+price+"x"+timeNumber);
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            mOrderAllPrice.setText("\u00a5 "+decimalFormat.format(price*timeNumber));
            // The RMB total is cast to float before conversion, and appending "" turns the result
            // into text.
            mTaiWanMoney.setText(CurrencyUtils.I.getTargetAmountFromRMB((float) (price*timeNumber))+"");

    }

    /**
     * The bean is put in the bundle before its fields are set; this still works because the bundle
     * holds a reference to the bean, which is serialized only when the bundle is written out.
     */
    public void requestOk(String stringTime, int personSize, String stringOrderId,int targetNumber) {
        Bundle bundle = new Bundle();
        UserOrderPayBean userOrderPayBean = new UserOrderPayBean();
        bundle.putSerializable("orderbean",userOrderPayBean);
        userOrderPayBean.guideHeadUrl=guideImage;
        userOrderPayBean.guideName=guideName;
        userOrderPayBean.guideTitle=guideTitle;
        userOrderPayBean.neworderid = stringOrderId;
        userOrderPayBean.time = stringTime;
        userOrderPayBean.price =price;
        userOrderPayBean.personSize =personSize;
        // A fixed service name is sent, whatever the service id.
        userOrderPayBean.serviceName ="一日包车";
        userOrderPayBean.number =targetNumber;
        readyGo(OrderPayAty.class,bundle);
    }
}
