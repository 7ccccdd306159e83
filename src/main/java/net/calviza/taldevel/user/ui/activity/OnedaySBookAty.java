/*
 * Shows a booking form for one guide's service. It displays the guide's photo, title, name, unit
 * price and the total price. The guide data, price, person count and service id all come from the
 * launch extras. Clicks on the two time cells, the add and remove person buttons, the support
 * button and submit are routed through onClick to the view model. setTimeChange redraws the price
 * line and the total for a given person count.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.ToastUtils;

import java.text.DecimalFormat;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.viewmodel.OnedaySBookVM;

public class OnedaySBookAty extends BaseActivity<OnedaySBookAty, OnedaySBookVM> implements IView {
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
    /**
     * Read from the extras and handed to the view model on every add-person click.
     */
    private int personNum; //人数
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;  //输入人数
    @BindView(R.id.mOrderPrice)
    TextView mOrderPrice;   //单价
    @BindView(R.id.mOrderAllPrice)
    TextView mOrderAllPrice; //总共
    private int guideId;
    private String guideImage;
    private String guideName;
    private String guideTitle;
    private int guideTitleId;
    private double price; //服务价格
    private String serviceId; //服务id
    private int orderCount;


    /**
     * Missing keys fall back to Bundle defaults: 0 for ints, 0.0 for doubles and null for strings.
     */
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        guideId = extras.getInt("guideId");
        guideImage = extras.getString("guideimage");
        guideName = extras.getString("guidename");
        guideTitle = extras.getString("guidetitle");
        guideTitleId = extras.getInt("guidetitle");
        price = extras.getDouble("price");
        personNum = extras.getInt("personnum");
        serviceId = extras.getString("serviceId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // guideImage is treated as a remote URL and drawn as a rounded image.
        ImageUtil.loadRoundImg(mHeadImage, guideImage, ImageType.RemoteUrl);
        mContent.setText(guideTitle);
        mName.setText(guideName);
        // This uses Java's default double-to-string conversion, so a price of 12 shows "12.0x3",
        // unlike the total below, which drops trailing zeros.
        mOrderPrice.setText(price + "x" + orderCount);
        // "0.##" keeps at most two decimals and a zero integer part: 12.5 * 3 shows "37.5元"
        // and 0.5 shows "0.5元".
        DecimalFormat df = new DecimalFormat("0.##");
        String allprice = df.format(price * orderCount);
        mOrderAllPrice.setText(allprice + "元");
        ((TextView) mTime1.findViewById(R.id.mStartText)).setText("开始时间");
        ((TextView) mTime22.findViewById(R.id.mStartText)).setText("结束时间");
        // The view model receives the two time cells and the count view so it can update them
        // directly.
        getViewModel().setAllInit(mTime1, mTime22, mPersonNumber);
    }

    /**
     * Recomputes both price lines for the given count. For example, with price 20 and count 3 it
     * shows "20.0x3" and "60元".
     */
    public void setTimeChange(int personNum) {
        mOrderPrice.setText(price + "x" + personNum);
        DecimalFormat df = new DecimalFormat("0.##");
        String allprice = df.format(price * personNum);
        mOrderAllPrice.setText(allprice + "元");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_onedaysbookaty;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<OnedaySBookVM> getViewModelClass() {
        return OnedaySBookVM.class;
    }

    public void requestOk() {

    }

    /**
     * All six ids arrive here through the binder's listeners and are dispatched by view id. Any
     * other id falls through with no effect.
     */
    @OnClick({R.id.mSubmit, R.id.mTime1, R.id.mChart, R.id.mTime22, R.id.mAddImage, R.id.mDeleteImage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mChart: //联系客服
                ToastUtils.showToast(mContext, "联系客服");
                break;
            case R.id.mAddImage: //增加人数
                // Passes the count from the launch extras, not a value read back from the count
                // view.
                getViewModel().addPersonText(personNum);
                break;
            case R.id.mDeleteImage://减少人数
                getViewModel().deletePersonText();
                break;
            case R.id.mTime1://开始时间
                getViewModel().detailWithStart();
                break;
            case R.id.mTime22://结束时间
                getViewModel().detailWithend();
                break;
            case R.id.mSubmit://提交订单
                // serviceId is null if the extra was missing.
                getViewModel().requestOrder(serviceId);
                break;
        }
    }

}
