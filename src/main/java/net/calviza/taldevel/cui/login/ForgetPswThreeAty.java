/*
 * Final step of password recovery: using the phone and verification code carried from step two, it
 * submits a new password and its confirmation through LoginVM, each MD5-hashed before sending.
 * onResetSuccess shows a toast and posts the ResetPsw event. All three steps, this one included,
 * subscribe to that event and finish themselves.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.common.util.MD5Utils;
import com.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cviewmodel.LoginVM;
import net.calviza.taldevel.user.ui.widget.MyEditText;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *忘记密码第三步
 */
public class ForgetPswThreeAty extends BaseActivity<ILogin, LoginVM> implements ILogin {
    @BindView(R.id.commitBn)
    Button commitBn;
    @BindView(R.id.accountText)
    TextView accountText;
    @BindView(R.id.passwordEdit)
    MyEditText passwordEdit;
    @BindView(R.id.resetPasswordEdit)
    MyEditText resetPasswordEdit;

    private String phone;

    private String code;


    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        phone = extras.getString("phone");
        code = extras.getString("code");
        // As in step two, the views must be bound before this runs; phone and code are kept in
        // fields for the commit click.
        accountText.setText(phone);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        commitBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext,"ac0301030201");
                // Both entries are hashed and sent without being compared or checked for emptiness
                // here; an empty field is hashed like any other string.
                getViewModel().requestNetForCommitForForgetPsw(phone,code, MD5Utils.encode(passwordEdit.getText().toString()), MD5Utils.encode(resetPasswordEdit.getText().toString()));
            }
        });
    }

    public void onResetSuccess() {
        ToastUtils.showToast(WorldApp.getsInstance(),"密码重置成功");
        // Every close subscriber ignores the payload string; only the "ResetPsw" tag matters.
        EventBus.getDefault().post("Fucking", "ResetPsw");
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Subscriber(tag = "ResetPsw")
    public void close(String msg){
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<LoginVM> getViewModelClass() {
        return LoginVM.class;
    }
}
