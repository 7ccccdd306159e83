/*
 * Second step of registration: it receives the area code and phone number from RegisterActivity.
 * It lets the user pick an optional square avatar, then validates the nickname and password. It
 * shows a blocking progress indicator and calls LoginVM.register with the password hashed by
 * MD5Utils. The view model reports back through onLoginSuccess or error, and both hide the
 * indicator. On success the screen posts RESULT_OK under "Login_Callback" so RegisterActivity
 * closes, then finishes itself and starts the main app.
 */
package net.calviza.taldevel.cui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.util.ImagePickerUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.KeyboardUtil;
import com.common.util.MD5Utils;
import com.common.util.SystemTool;
import com.common.util.ToastUtils;
import com.common.util.status.StatusBarUtil;
import com.common.widget.hub.KProgressHUD;
import com.lzy.imagepicker.bean.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.cviewmodel.LoginVM;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

import org.simple.eventbus.EventBus;

public class RegisterSecondAty extends BaseActivity<ILogin, LoginVM> implements ILoginPage {

    /**
     * Extra keys filled by RegisterActivity.onCheckSuccess and read in getBundleExtras.
     */
    public static final String COUNTRY_CODE = "countryCode";
    public static final String PHONE_NUM = "phoneNum";
    @BindView(R.id.mHead)
    ImageView mHead;
    @BindView(R.id.user_nickname)
    EditText userNickname;
    @BindView(R.id.user_password)
    EditText userPassword;
    @BindView(R.id.commit)
    Button commit;

    private String countryCode;
    private String phoneNum;
    /**
     * Stays null unless the user picks an avatar, so register may receive null for it.
     */
    private String avatarPath;
    private ImagePickerUtil imagePicker;
    private KProgressHUD progressHud;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // The area code keeps its leading '+', as RegisterActivity sends the text exactly as
        // shown.
        countryCode = extras.getString(COUNTRY_CODE);
        phoneNum = extras.getString(PHONE_NUM);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        imagePicker = new ImagePickerUtil();
        // Not cancellable, so the indicator stays until onLoginSuccess or error dismisses it.
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f).setCancellable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_register_second;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<LoginVM> getViewModelClass() {
        return LoginVM.class;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar translucent over the root layout instead of using
        // getStatusTargetView.
        StatusBarUtil.setTranslucentForRootView(this, findById(R.id.login_layout));
    }

    @Override
    public int getLoginPage() {
        // Reports this screen as the Register page through the ILoginPage contract.
        return Register;
    }

    @Override
    public void onLoginSuccess() {
        // Posted before finishing, so RegisterActivity's "Login_Callback" subscriber receives
        // RESULT_OK and closes too.
        EventBus.getDefault().post(Activity.RESULT_OK, "Login_Callback");
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }

        // This screen closes before AccountMgr starts the main app.
        finish();
        //主页
        AccountMgr.INSTANCE.startApp(RegisterSecondAty.this);
    }

    @Override
    public void error() {
        // Only the indicator is hidden on failure; the entered fields stay so the user can retry.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker needs the activity result forwarded here to deliver its IResult callback.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.mResponsibility, R.id.commit, R.id.mHeadFrame})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.mHeadFrame:
                // Square crop mode; the chosen image's local path is kept for register and shown
                // rounded in mHead, which is then made visible.
                imagePicker.startImagePicker(RegisterSecondAty.this, ImagePickerUtil.CorpMode.Square, new ImagePickerUtil.IResult() {
                    @Override
                    public void onResult(@NonNull ArrayList<ImageItem> images) {
                        // Only the first returned image is used.
                        avatarPath = images.get(0).path;
                        mHead.setVisibility(View.VISIBLE);
                        ImageUtil.loadRoundImg(mHead, avatarPath, ImageType.LocalPath);
                    }
                }, null);
                break;
            case R.id.commit: {
                MobclickAgent.onEvent(mContext, "ac0301020101");

                String nickname = userNickname.getText().toString().trim();
                String password = userPassword.getText().toString().trim();
                // Both fields are trimmed before the empty check, so input made only of spaces is
                // rejected.
                if (SystemTool.isArrayEmpty(nickname, password)) {
                    ToastUtils.showToast(mContext, R.string.fill_complete);
                    return;
                }
                if (!Tools.isNickname(mContext, nickname)) {
                    ToastUtils.showToast(mContext, "非法昵称");
                    return;
                }
                if (!Tools.isPasswordValid(password)) {
                    ToastUtils.showToast(mContext, R.string.input_effect_password);
                    return;
                }
                // The keyboard is hidden before the progress indicator appears over the form.
                KeyboardUtil.hideKb(mContext, userPassword);
                // The show() call is skipped while the indicator is already visible, so a second
                // commit does not show it again.
                if (progressHud != null && !progressHud.isShowing()) {
                    progressHud.show();
                }

                // Only the MD5Utils digest of the password is sent, never the plain text.
                getViewModel().register(avatarPath, countryCode, phoneNum, nickname, MD5Utils.encode(password));
            }
            break;
            case R.id.mResponsibility: {
                Bundle bundle = new Bundle();
                // Opens the same agreement page as RegisterFrg, passing its address in the
                // "load_url" extra.
                bundle.putString("load_url", "http://static.app.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class, bundle);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }
}
