/*
 * Shows the payment step for an order. The NewPayBean read from the launch extras drives initView,
 * which hands the booking views to OrderPayNewAtyVM and asks it for the contract of
 * payBean.orderId. Every tap goes through the single onClick, which toggles detail sections, opens
 * the coupon picker for a result, or switches the chosen pay option via the view model. It starts
 * payment only once the agreement box is selected. The picked coupon returns through
 * onActivityResult, bus events close the screen or refresh the pay details, and setContentData
 * replaces the notice title and link.
 */
package net.calviza.taldevel.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.ToastUtils;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.user.model.CouponBean;
import net.calviza.taldevel.user.model.NewPayBean;
import net.calviza.taldevel.user.viewmodel.OrderPayNewAtyVM;

import org.simple.eventbus.Subscriber;

/**
 * 订单支付界面
 */

public class OrderPayNewAty extends BaseActivity<OrderPayNewAty, OrderPayNewAtyVM> implements IView {
    /**
     * Appears in the warning toast when paying without agreement; setContentData overwrites it
     * together with url.
     */
    public String tosstr= "环球行预订&出行须知";
    /**
     * Passed to SpecialTopicActivity under the key load_url when mResponsibility is tapped.
     */
    public String url= "http://static1.travel.example/themes/v0501/agreement.html";
    NewPayBean payBean;
    /**
     * Request code for the coupon picker; onActivityResult checks the same value written as the
     * literal 0x2.
     */
    public static final int COUPON= 0x2;

    @BindView(R.id.mPayZhiFuBao)
    ImageView mPayZhiFuBao;
    @BindView(R.id.mPayWeiXin)
    ImageView mPayWeiXin;
    @BindView(R.id.mPayXinYongKa)
    ImageView mPayXinYongKa;
    @BindView(R.id.mPayHuiKuan)
    ImageView mPayHuiKuan;
    @BindView(R.id.mPayStyle)
    View mPayStyle;
    @BindView(R.id.mPersonPhone)
    View mPersonPhone;
    @BindView(R.id.mPayDetail)
    View mPayDetail;
    @BindView(R.id.mPayPersonLayout)
    LinearLayout mPayPersonLayout;
    @BindView(R.id.mBookDown)
    ImageView mBookDown;
    @BindView(R.id.mBookUp)
    ImageView mBookUp;
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;
    @BindView(R.id.mPayCouponLayout)
    FrameLayout mPayCouponLayout;
    @BindView(R.id.mResponsibility)
    TextView mResponsibility;
    @BindView(R.id.mPayShowDetail)
    View mPayShowDetail;
    @BindView(R.id.mPayHeadDetail)
    View mPayHeadDetail;
    @BindView(R.id.mPayContract)
    ImageView mPayContract;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    @BindView(R.id.mShowMore)
    FrameLayout mShowMore;

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // payBean stays null if the extra is absent under this key, and initView reads
        // payBean.orderId right away.
        payBean = (NewPayBean) extras.getSerializable("PaySerializableBean");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shows the same default title held in tosstr until setContentData replaces it.
        mResponsibility.setText("环球行预订&出行须知");
        getViewModel().initDate(payBean,mPayStyle,mPersonPhone, mPayDetail, mPayPersonLayout, mPersonNumber, mPayCouponLayout,mPayHeadDetail,mPayShowDetail,mShowMore);
        getViewModel().VM_getContract(payBean.orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_orderpaynew;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<OrderPayNewAtyVM> getViewModelClass() {
        return OrderPayNewAtyVM.class;
    }


    @OnClick({R.id.mShowMore, R.id.mPayCouponLayout, R.id.mPayContractLayout, R.id.mResponsibility, R.id.mPay,R.id.mPayZhiFuBaoLayout,R.id.mPayWeiXinLayout,R.id.mPayXinYongKaLayout,R.id.mmPayHuiKuanLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mShowMore:
                // Each tap flips the person layout between VISIBLE and GONE and each arrow between
                // VISIBLE and INVISIBLE. If mBookDown starts shown and mBookUp hidden, one tap
                // shows the layout and swaps the arrows, and a second tap restores all three.
                mPayPersonLayout.setVisibility(mPayPersonLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mBookDown.setVisibility(mBookDown.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                mBookUp.setVisibility(mBookUp.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.mPayCouponLayout:
                Intent intent = new Intent(this,PayCouponAty.class);
                intent.putExtra("orderId",payBean.orderId);
                // Started for a result so the chosen coupon comes back in onActivityResult;
                // PayCouponAty reads the order id under the same orderId key.
                startActivityForResult(intent,COUPON);
                break;
            case R.id.mPayContractLayout:
                // The selected state of mPayContract is the only record of agreement that the mPay
                // case checks.
                mPayContract.setSelected(!mPayContract.isSelected());
                break;
            case R.id.mResponsibility:
                Bundle bundle = new Bundle();
                bundle.putString("load_url", url);
                readyGo(SpecialTopicActivity.class, bundle);
                break;
            case R.id.mPay:
                // Without agreement, the toast names the current notice title and
                // fullScroll(FOCUS_DOWN) scrolls to the bottom of the page; only with agreement
                // does the view model's checkDate run.
                if(!mPayContract.isSelected()){
                    ToastUtils.showToast(WorldApp.getsInstance(),"请确认已阅读并同意"+ tosstr);
                    mScrollView.fullScroll(ScrollView. FOCUS_DOWN);
                }else{
                    getViewModel().checkDate();
                }
                break;
            case R.id.mPayZhiFuBaoLayout :
                // Each payment layout passes its own icon, bound as a field by the binder, to
                // setPayStype, while the layouts themselves only carry listeners.
                getViewModel().setPayStype(mPayZhiFuBao);
                break;
            case R.id.mPayWeiXinLayout :
                getViewModel().setPayStype(mPayWeiXin);
                break;
            case R.id.mPayXinYongKaLayout :
                getViewModel().setPayStype(mPayXinYongKa);
                break;
            case R.id.mmPayHuiKuanLayout :
                getViewModel().setPayStype(mPayHuiKuan);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the picker, leaves the current coupon
        // unchanged; the extra key matches what PayCouponAty sets on item click.
        if (requestCode == 0x2 && resultCode == Activity.RESULT_OK) {
            getViewModel().setCouponbean((CouponBean) data.getSerializableExtra("_selected_coupon"),mPayCouponLayout,mPayShowDetail);
        }
    }

    /**
     * A bus event tagged PayClose closes this screen; the String payload is ignored.
     */
    @Subscriber(tag = "PayClose")
    public void BusFinish(String tag){
        finish();
    }

    /**
     * On webViewClose the pay details are requested again for the same order.
     */
    @Subscriber(tag = "webViewClose")
    public void BusFinish2(String tag){
        getViewModel().RefishPayDetail(payBean.orderId);
    }

    /**
     * Updates the shown title and both values read by the warning toast and the notice link, so
     * later taps use the new text and address.
     */
    public void setContentData(String otherNotice_title, String otherNotice_url) {
        mResponsibility.setText(otherNotice_title);
        tosstr = otherNotice_title;
        url = otherNotice_url;
    }
}
