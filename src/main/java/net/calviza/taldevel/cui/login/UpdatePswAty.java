/*
 * Change-password screen that reads the old, new and confirmation passwords and validates them in
 * order. It MD5-hashes all three and sends the hashes through LoginVM.requestNetForUpdatePsw. A
 * forgot-password link opens ForgetPswAty. The activity acts as the ILogin view for LoginVM, and
 * onUpdateSuccess closes it.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.common.util.MD5Utils;
import com.common.util.ToastUtils;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.cviewmodel.LoginVM;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class UpdatePswAty extends BaseActivity<ILogin, LoginVM> implements ILogin {

    @BindView(R.id.oldPasswordEdit)
    MyEditText mOldPassword;
    @BindView(R.id.newPasswordEdit)
    MyEditText mNewPassword;
    @BindView(R.id.newPasswordConfrimEdit)
    MyEditText mConfirmPassword;
    @BindView(R.id.commitBn)
    Button commitBn;
    @BindView(R.id.forgetPasswordText)
    TextView forgetPasswordText;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findById(R.id.headCenter)).setText("修改密码");
        findById(R.id.headRightImage).setVisibility(View.GONE);
        commitBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPassword = mOldPassword.getText().toString().trim();
                String newPassword = mNewPassword.getText().toString().trim();
                String confirmPassword = mConfirmPassword.getText().toString().trim();
                // Checks run in order, and the first failure shows its toast. Example: old
                // "abc123", new "abcdef", confirm "abcdeg" pass the empty and length checks but
                // fail the match, so password_disagree is shown.
                if (Tools.isArrayEmpty(oldPassword, newPassword, confirmPassword)) {
                    ToastUtils.showToast(WorldApp.getsInstance(), R.string.fill_complete);
                } else if (oldPassword.length() < 6 || newPassword.length() < 6) {
                    ToastUtils.showToast(WorldApp.getsInstance(), R.string.input_effect_password);
                } else if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showToast(WorldApp.getsInstance(), R.string.password_disagree);
                } else if (Tools.isPasswordValid(oldPassword) && Tools.isPasswordValid(newPassword) && Tools.isPasswordValid(confirmPassword)) {
                    // The view model receives only the MD5 hashes, never the typed text.
                    String oldPsw = MD5Utils.encode(oldPassword);
                    String newPsw = MD5Utils.encode(newPassword);
                    String conPsw = MD5Utils.encode(confirmPassword);
                    getViewModel().requestNetForUpdatePsw(oldPsw, newPsw, conPsw);
                } else {
                    ToastUtils.showToast(WorldApp.getsInstance(), R.string.input_effect_password);
                }
            }
        });
        // The forget_password string is parsed as HTML so its markup renders in the text view.
        forgetPasswordText.setText(Html.fromHtml(getString(R.string.forget_password)));
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ForgetPswAty on top of this screen.
                readyGo(ForgetPswAty.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.update_psw;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<LoginVM> getViewModelClass() {
        return LoginVM.class;
    }

    public void onUpdateSuccess() {
        // Finishing returns the user to the screen that opened this one.
        finish();
    }

    @Override
    public BaseActivity getActivity() {
        // Lets code holding this activity as an ILogin reach it as a BaseActivity.
        return this;
    }
}
