/*
 * Booking screen for a guide's themed service, marked deprecated. It reads guide details, unit
 * price, person count and service id from the extras, then fills the header, price and
 * converted-currency views. The time selection and the person count views are handed to the view
 * model, and clicks are routed by view id. Submitting asks the view model to request an order.
 * requestOk then packs the order into a UserOrderPayBean and opens OrderPayAty. Chat looks up the
 * guide's chat id and opens a conversation.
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
import net.calviza.taldevel.user.viewmodel.SpecialSBookVM;

/**
 * 特色玩法预定页面.
 */
@Deprecated
public class SpecialSBookAty extends BaseActivity<SpecialSBookAty, SpecialSBookVM> implements IView {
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

    private int guideId;
    private String guideImage;
    private String guideName;
    private String guideTitle;
    private int guideTitleCode;
    private int personNum;
    private double price;
    private String serviceId;

    @BindView(R.id.mTaiWanMoney)
    TextView mTaiWanMoney;

    @BindView(R.id.mBottomLayout)
    RelativeLayout mBottomLayout;

    @BindView(R.id.mLineLayout)
    LinearLayout mLineLayout;


    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // A missing int extra reads as 0 and a missing string extra as null, so guideId is 0 when
        // absent.
        guideId = extras.getInt("guideId"); // 导游Id
        guideImage = extras.getString("guideimage");// 导游头像路径
        guideName = extras.getString("guidename");       // 导游名称
        guideTitle = extras.getString("guidetitle");         // 导游标题
        // The same key is read as a String above. Bundle values have a single type, so one of the
        // two reads yields its default: null or 0.
        guideTitleCode = extras.getInt("guidetitle");
        price = extras.getDouble("price");
        personNum = extras.getInt("personnum");
        serviceId = extras.getString("serviceId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        ImageUtil.loadRoundImg(mHeadImage, guideImage, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        mContent.setText(guideTitle);
        mName.setText(guideName);
        // The raw double is concatenated here, so 120.0 shows "¥ 120.0", while the total below
        // shows "¥ 120".
        mOrderPrice.setText("¥ " + price);

        // "0.##" keeps at most two decimals and a leading zero: 120.0 gives "120", 0.5 gives
        // "0.5", 99.456 gives "99.46".
        DecimalFormat format = new DecimalFormat("0.##");//设置保留位数和格式
        mOrderAllPrice.setText("¥ " + format.format(price));


        // The price is narrowed to float before conversion, and the amount is concatenated to text
        // unformatted.
        mTaiWanMoney.setText(CurrencyUtils.I.getTargetAmountFromRMB((float) price) + "");


        // The view model takes over the time frame and the person-count text; the add, delete and
        // time clicks then act on these views.
        getViewModel().setAllInit(mTime1, mPersonNumber);

        // 显示货币样式时加高底部栏
        if (CurrencyUtils.I.isShowCurrencyStyle()) {
            ViewGroup.LayoutParams params = mBottomLayout.getLayoutParams();
            // Converts 195 dp to pixels for the current screen density before setting the bar
            // height.
            params.height = DensityUtil.dip2px(mContext, 195);
            mBottomLayout.setLayoutParams(params);

            mLineLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_specialsbookaty;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<SpecialSBookVM> getViewModelClass() {
        return SpecialSBookVM.class;
    }

    @OnClick({R.id.mSubmit, R.id.mTime1,R.id.mAddImage,R.id.mDeleteImage,R.id.mResponsibility,R.id.mChart})
    public void onClick(View view) {
        switch (view.getId()) {
            // 提交订单
            case R.id.mSubmit:
                MobclickAgent.onEvent(mContext, "ac01050802");
                getViewModel().requestOrder(serviceId);
                break;
            // 加人
            case R.id.mAddImage:
                // Passes the personnum extra, which is 0 when absent, to the view model.
                getViewModel().addPersonText(personNum);
                break;
            // 减人
            case R.id.mDeleteImage:
                getViewModel().deletePersonText();
                break;
            // 时间筛选
            case R.id.mTime1:
                getViewModel().detailWithStart();
                break;
            case R.id.mResponsibility: {
                Bundle bundle = new Bundle();
                bundle.putString("load_url", "http://static.example/themes/v0501/agreement" +
                        ".html");
                // Opens SpecialTopicActivity with the agreement page address under "load_url".
                readyGo(SpecialTopicActivity.class, bundle);
                break;
            }
            //和导游聊天
            case R.id.mChart:
                MobclickAgent.onEvent(mContext, "ac01050801");
                // guideId is widened to long for the lookup.
                CharWithGuide(guideId);
                break;
        }
    }


    /**
     * The chat screen opens only inside the callback, after the chat id for userId has been
     * obtained. If the callback never fires, nothing opens.
     */
    public void CharWithGuide(long userId) {
        AccountMgr.INSTANCE.getEaseIdFromUserId(this, userId, new AccountMgr.IGetEaseId() {
            @Override
            public void onGet(String easeId) {
                AccountMgr.INSTANCE.jumpChatDetail(SpecialSBookAty.this.mContext, easeId, false);
            }
        });
    }

    /**
     * Called with the booked time, person count, new order id and number. The guide fields and
     * price come from this screen's extras, and the price is the unit price, not multiplied by
     * personSize.
     */
    public void requestOk(String time, int personSize, String neworderid, int number) {
        Bundle bundle = new Bundle();
        UserOrderPayBean entity = new UserOrderPayBean();
        bundle.putSerializable("orderbean", entity);

        entity.guideHeadUrl = guideImage;
        entity.guideName = guideName;
        entity.guideTitle = guideTitle;
        entity.neworderid = neworderid;
        entity.time = time;
        entity.price = price;
        entity.personSize = personSize;
        // A fixed service label, not taken from the extras.
        entity.serviceName = "特色玩法";
        entity.number = number;

        readyGo(OrderPayAty.class, bundle);
    }
}
