/*
 * Screen for resetting a forgotten password, with phone, SMS code and new-password fields, a
 * submit button and a resend control paired with a countdown. initView fills the phone field from
 * the launching intent and hands the views to RetrievePswAtyVM. onClick then asks the view model
 * either to submit or, once the phone number passes a check, to send an SMS code. Sending also
 * starts a one-minute countdown that replaces the resend control until it ends.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.common.frame.IView;
import com.common.util.ToastUtils;
import com.common.util.status.StatusBarUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.NewLoginUtils;
import net.calviza.taldevel.cviewmodel.RetrievePswAtyVM;

/**
 * 重置密码
 */

public class RetrievePswAty extends BaseActivity<RetrievePswAty, RetrievePswAtyVM> implements IView {
    @BindView(R.id.mRetrievePswPhone)
    EditText mRetrievePswPhone;
    @BindView(R.id.mRetrievePswCode)
    EditText mRetrievePswCode;
    @BindView(R.id.mRetrievePswPsw)
    EditText mRetrievePswPsw;
    @BindView(R.id.mRetrievePswBtn)
    TextView mRetrievePswBtn;
    @BindView(R.id.cv_countdownViewTest1)
    CountdownView mCvCountdownView;
    @BindView(R.id.mRetrievePswReSet)
    TextView mRetrievePswReSet;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getExtras() is dereferenced with no check, so the activity must be started with an
        // extras bundle, which is expected to carry the "phone" string.
        mRetrievePswPhone.setText(getIntent().getExtras().getString("phone"));
        // The view model receives the views themselves rather than their current text.
        getViewModel().VM_init(mRetrievePswPhone, mRetrievePswCode, mRetrievePswPsw, mRetrievePswBtn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_retrievepsw;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void setStatusBar() {
        // The layout must contain a view with ID rootView, which is made translucent under the
        // status bar.
        StatusBarUtil.setTranslucentForRootView(this, findById(R.id.rootView));
    }


    @Override
    public Class<RetrievePswAtyVM> getViewModelClass() {
        return RetrievePswAtyVM.class;
    }

    @OnClick({R.id.mRetrievePswBtn, R.id.mRetrievePswReSet})
    public void onClick(View view) {
        // Both bound views reach this method through the debounced listener and are told apart by
        // their ID.
        switch (view.getId()) {
            case R.id.mRetrievePswBtn:
                // The three fields go to the view model as they are; unlike the resend branch, no
                // check runs here first.
                getViewModel().requestNetForCommitForForgetPsw(mRetrievePswPhone, mRetrievePswCode, mRetrievePswPsw);
                break;
            case R.id.mRetrievePswReSet:
                // An invalid phone only shows a toast. No SMS is requested and the countdown does
                // not start.
                if (!NewLoginUtils.isPhone(mRetrievePswPhone)) {
                    ToastUtils.showToast(mContext, R.string.newLoginPhone);
                } else {
                    getViewModel().requestNetForSendSms(mRetrievePswPhone.getText().toString().trim());
                    // 1000 * 60 = 60000 ms, so resending is blocked for one minute.
                    mCvCountdownView.start(1000 * 60);
                    // The end listener is set again on every send. When the countdown ends, it
                    // swaps the countdown back out for the resend control.
                    mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            mRetrievePswReSet.setVisibility(View.VISIBLE);
                            mCvCountdownView.setVisibility(View.GONE);

                        }
                    });
                    DynamicConfig.Builder builder = new DynamicConfig.Builder();
                    // Only the seconds field is displayed, which matches the one-minute span.
                    builder.setShowDay(false).setShowHour(false).setShowMinute(false).setShowSecond(true).setShowMillisecond(false);
                    mCvCountdownView.dynamicShow(builder.build());
                    // Hiding the resend control while the countdown shows keeps a second SMS from
                    // being requested before time runs out.
                    mRetrievePswReSet.setVisibility(View.GONE);
                    mCvCountdownView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
