/*
 * Shows the user's coupon code and lets them share it. initView asks the view model for the code
 * through getCode, and setView stores a code in couponCode and displays it. share refuses while no
 * code is stored; otherwise it builds a ShareBean whose link is the coupon URL prefix followed by
 * the code and creates a ShareDialog. The dialog is kept in a field so that onActivityResult can
 * forward results to it.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.user.viewmodel.UserRecommendedAtyVM;

/**
 * 分享页面
 */
public class UserRecommendedAty extends BaseActivity<UserRecommendedAty, UserRecommendedAtyVM> implements IView {

    @BindView(R.id.mCode)
    TextView mCode;

    /**
     * Stays null until setView runs; share checks it before building anything.
     */
    private String couponCode;

    /**
     * Null until the first successful share; it holds the latest dialog for result forwarding.
     */
    private ShareDialog shareDialog;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Starts the code request during setup; nothing is displayed here.
        getViewModel().getCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_recommended;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<UserRecommendedAtyVM> getViewModelClass() {
        return UserRecommendedAtyVM.class;
    }

    /**
     * These ids must match the three views wired in the generated ViewBinder.
     */
    @OnClick({R.id.mBack, R.id.mBtn, R.id.mRule})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.mBtn://分享
                // The analytics event is sent before share runs, so it is recorded even when share
                // bails out for a missing code.
                MobclickAgent.onEvent(mContext, "ac030401");
                share();
                break;
            case R.id.mRule:
                // Opens the rule page in SpecialTopicActivity, passing the address under the
                // "load_url" key.
                Bundle bundle = new Bundle();
                bundle.putString("load_url", "http://static1.shop.example/themes/v0501/coupon-rule.html");
                readyGo(SpecialTopicActivity.class, bundle);
                break;
        }
    }

    /**
     * 初始化优惠码
     */
    public void setView(String couponCode) {
        this.couponCode = couponCode;
        mCode.setText(couponCode);
    }

    /**
     * 分享优惠码
     */
    public void share() {
        // TextUtils.isEmpty covers both null and "", so a tap before the code arrives only shows a
        // toast.
        if (TextUtils.isEmpty(couponCode)) {
            ToastUtils.showToast(mContext, "优惠码暂未获取到,无法分享");
            return;
        }
        ShareBean shareBean = new ShareBean();
        shareBean.title = "点击领取50元出行包";
        shareBean.content = "乐游APP为你提供日韩出境自由行贴身周全服务,出行更轻松";
        shareBean.ImageUrl = "http://static1.shop.example/coupon/share1.png";
        // The code is appended directly with no separator, so the prefix returned by getUserCoupon
        // must already end where the code belongs.
        shareBean.HttpUrl = Cons.HttpUrl.getUserCoupon() + couponCode;

        // Each tap creates a new dialog and replaces the stored one, so only the latest dialog
        // receives forwarded results.
        shareDialog = new ShareDialog(mContext, shareBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null until share has succeeded once; results before that are handled only by
        // super.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
