/*
 * Deprecated login screen that prefills the last phone number and checks the phone and password
 * when the login button is tapped. When both pass, it hands the MD5 of the password and the phone
 * to the LoginVM view model. Register and forgot-password taps open their own screens, and the
 * forgot-password screen receives the typed phone. The view model reports back through
 * onLoginSuccess, which sets the result, closes this screen and starts the app via AccountMgr. The
 * screen also finishes when a "Login_Callback" bus event carries RESULT_OK.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.util.MD5Utils;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.cviewmodel.LoginVM;
import net.calviza.taldevel.user.ui.widget.dialog.DialogUtil;

import org.simple.eventbus.Subscriber;

/**
 * login
 */

@Deprecated
public class LoginActivity extends BaseActivity<ILogin, LoginVM> implements ILoginPage<LoginActivity> {

    /**
     * Extra key for an optional account message. When the extra holds non-empty text,
     * getBundleExtras shows it in a prompt dialog.
     */
    public static final String TIP = "tip";
    @BindView(R.id.account_edit)
    EditText accountEdit;
    @BindView(R.id.account_password)
    EditText accountPassword;
    @BindView(R.id.account_login)
    Button accountLogin;
    @BindView(R.id.guide_register_bn)
    TextView guideRegisterBn;
    @BindView(R.id.forget_password)
    TextView forgetPassword;


    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // TextUtils.isEmpty treats both a missing key (null) and an empty string as no message, so
        // no dialog appears in either case.
        if (!TextUtils.isEmpty(extras.getString(TIP))) {
            DialogUtil.showPromptDialog(this, 5, "账户提示", extras.getString(TIP), "好的", null);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the phone saved under "loginPhone" in Hawk. If nothing was stored, this is null,
        // and setText leaves the field empty.
        String account = Hawk.get("loginPhone");
        accountEdit.setText(account);
        // Moves the cursor to the end of the prefilled number so typing continues after it.
        accountEdit.setSelection(accountEdit.length());

        // Both string resources are parsed as HTML, so any markup in them is rendered rather than
        // shown as literal tags.
        guideRegisterBn.setText(Html.fromHtml(getString(R.string.guide_register_user)));
        forgetPassword.setText(Html.fromHtml(getString(R.string.forget_password)));
        findById(R.id.headRightImage).setVisibility(View.GONE);//隐藏右侧图标
        findById(R.id.headCenter).setVisibility(View.GONE);//隐藏头部
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_login;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @OnClick({R.id.account_login, R.id.guide_register_bn, R.id.forget_password})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_login:
                // Each branch logs its own analytics event before it acts.
                MobclickAgent.onEvent(mContext, "ac030101");
                // Both inputs are trimmed, so surrounding spaces neither count as content nor get
                // passed on.
                String password = accountPassword.getText().toString().trim();
                String mobile = accountEdit.getText().toString().trim();

                // The checks run in order and stop at the first failure. An empty phone shows the
                // phone hint; otherwise an invalid password shows the password hint. The request
                // is sent only when both checks pass.
                if (Tools.isEmpty(mobile)) {
                    ToastUtils.showToast(WorldApp.getsInstance(), R.string.hintPhone);
                    return;
                }

                if (!Tools.isPasswordValid(password)) {
                    ToastUtils.showToast(WorldApp.getsInstance(), R.string.input_effect_password);
                    return;
                }

                // Only the MD5 hash of the password leaves this screen, while the phone goes as
                // typed after trimming.
                getViewModel().requestNetForLogin(MD5Utils.encode(password), mobile);
                break;

            case R.id.guide_register_bn:
                MobclickAgent.onEvent(mContext, "ac030102");
                readyGo(RegisterActivity.class);
                break;
            case R.id.forget_password:
                MobclickAgent.onEvent(mContext, "ac030103");
                // Forwarding the phone is optional. With an empty field the bundle is sent empty,
                // and the next screen gets no "phone" key.
                String phone = accountEdit.getText().toString().trim();
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(phone)) {
                    bundle.putString("phone", phone);
                }
                readyGo(ForgetPswAty.class, bundle);
                break;
            default:
        }
    }


    @Override
    public Class<LoginVM> getViewModelClass() {
        return LoginVM.class;
    }

    @Override
    public LoginActivity getActivity() {
        return this;
    }

    @Override
    public int getLoginPage() {
        return Login;
    }

    @Override
    public void onLoginSuccess() {
        // RESULT_OK is set before finish so that a caller expecting a result sees success. finish
        // only schedules the close, so this activity can still serve as the context for startApp.
        setResult(RESULT_OK);
        finish();
        AccountMgr.INSTANCE.startApp(this);
    }

    @Override
    public void error() {

    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }


    /**
     * Closes the screen when RESULT_OK is posted under this tag; any other code is ignored.
     */
    @Subscriber(tag = "Login_Callback")
    public void onEventBusActivityResult(int RESULT_CODE) {
        if (RESULT_CODE == RESULT_OK) {
            finish();
        }
    }
}
