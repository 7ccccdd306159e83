/*
 * Screen where the user types a redemption code by hand and submits it. A button click checks the
 * trimmed code and passes only a valid one to the view model's getCoupon.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.viewmodel.GetUserCouponAtyVM;

/**
 * 手动获取优惠卷
 */
public class GetUserCouponAty extends BaseActivity<GetUserCouponAty, GetUserCouponAtyVM> implements IView {
    @BindView(R.id.mEdit)
    EditText mEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_getcoupon;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<GetUserCouponAtyVM> getViewModelClass() {
        return GetUserCouponAtyVM.class;
    }

    @OnClick(R.id.mBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBtn:
                // The analytics event is recorded on every click, including clicks with invalid
                // input.
                MobclickAgent.onEvent(mContext, "ac030301");
                String coupon = mEdit.getText().toString().trim();
                // Only codes of five or six characters after trimming pass. For example, " AB12C "
                // trims to 5 characters and is sent, while "AB12" or an empty box shows a toast
                // and sends nothing.
                if (TextUtils.isEmpty(coupon) || coupon.length() > 6 || coupon.length() < 5) {
                    ToastUtils.showToast(mContext, "请输入有效的兑换码");
                    return;
                }
                getViewModel().getCoupon(coupon);
                break;
        }
    }
}
