/*
 * Settings screen that shows the app version and offers a push toggle, a change-password entry, an
 * update check and a logout button. onClick sends the logout button down one of two paths. If the
 * stored "sn" value starts with "GO", a dialog offers to unbind the device first, and unbindDevice
 * then logs out when the request succeeds or its failure message contains "80508". logout clears
 * "sn" before logging the account out. onResume hides the logout button whenever the current
 * account type is Logout.
 */
package net.calviza.taldevel.cui;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.ReboundUtil;
import com.common.util.SharePreferenceHelper;
import com.common.util.SystemTool;
import com.common.widget.StereoView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.nightonke.jellytogglebutton.State;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.beta.Beta;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.login.UpdatePswAty;
import net.calviza.taldevel.cutils.AutoUpdateUtils;
import net.calviza.taldevel.gosmart.net.request.UnBindOrBindDeviceRequest;
import net.calviza.taldevel.user.model.SettingBean;

import ricky.oknet.utils.Cons;

/**
 * 设置
 */

public class SettingAty extends BaseActivity implements IView {


    /**
     * Only position 0, the push toggle, has handling in initView; any other toggle added here
     * would get a listener that does nothing.
     */
    @BindViews({R.id.tg_push})
    List<JellyToggleButton> tg;

    @BindView(R.id.tv_updatePsw)
    TextView tvUpdatePsw;
    @BindView(R.id.tv_checkVersion)
    TextView tvCheckVersion;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.stereoView)
    StereoView stereoView;
    @BindView(R.id.logo)
    View logo;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_aty;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }


    @Override
    public Class getViewModelClass() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_version.setText(SystemTool.getAppVersion(mContext));

        // ButterKnife.apply runs the action once for each toggle in tg and passes that toggle's
        // index as position.
        ButterKnife.apply(tg, new ButterKnife.Action<JellyToggleButton>() {
            @Override
            public void apply(@NonNull JellyToggleButton view, int position) {
                bindToggle(view, position);
            }

            public void bindToggle(@NonNull JellyToggleButton view, final int position) {
                switch (position) {
                    case 0:
                        // The saved push setting sets the starting state before the listener below
                        // is attached, so this initial state never registers or unregisters push.
                        view.setCheckedImmediately(SettingBean.getSeting().push, false);
                        break;
                }
                view.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
                    @Override
                    public void onStateChange(float process, State state, JellyToggleButton jtb) {
                        switch (position) {
                            case 0:
                                // Only the two end states act; any other State value passed during
                                // the toggle's motion falls through and does nothing.
                                if (state == State.LEFT) {//关闭推送
                                    XGPushManager.unregisterPush(mContext.getApplicationContext());
                                } else if (state == State.RIGHT) {//开启推送
                                    XGPushManager.registerPush(mContext.getApplicationContext());
                                }
                                break;
                        }
                    }
                });
            }
        });
        playLogoAnim();

        // A long press on the version text applies a patch file from the root of external storage;
        // returning true consumes the press.
        tv_version.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Beta.applyTinkerPatch(getApplicationContext(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.apk");
                return true;
            }
        });
    }

    /**
     * Scales the logo through ReboundUtil, and the completion callback swaps the logo out for
     * stereoView.
     */
    private void playLogoAnim() {

        ReboundUtil.ScaleAnim(mContext, logo, new Runnable() {
            @Override
            public void run() {
                logo.setVisibility(View.GONE);
                stereoView.setVisibility(View.VISIBLE);
            }
        });

    }

    @OnClick({R.id.LLUpdatePsw, R.id.LLCheckVersion, R.id.commitBn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commitBn: //退出

                //储存盒绑定判断
                if (SharePreferenceHelper.getSharedPreferences(this, "sn", "#").startsWith("GO")) {
                    final MaterialDialog dialog = new MaterialDialog(mContext);
                    dialog.title("存在盒子硬件绑定记录").content("是否解绑？").titleTextSize(15f)
                        .btnText("取消", "解绑");
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {//左,可以不设置监听
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {//右
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    // The dialog closes first, and logout happens only when the
                                    // unbind request returns through its callback.
                                    unbindDevice();
                                }
                            });
                    dialog.show();
                } else {
                    logout();
                }

                break;
            case R.id.LLUpdatePsw: //修改密码
                // The password screen is opened from the Runnable handed to jumpTarget rather than
                // being started directly here.
                AccountMgr.INSTANCE.jumpTarget(this, new Runnable() {
                    @Override
                    public void run() {
                        readyGo(UpdatePswAty.class);
                    }
                }, IAccountStatus.StartType.All);
                break;
            case R.id.LLCheckVersion: //检查新版
                AutoUpdateUtils.I.startAutoUpdate(this,true);
                break;
        }
    }

    /**
     * Sends the account id, the literal 0, the stored "sn" value (or "#") and the current time in
     * milliseconds as a string, then logs out depending on the response.
     */
    private void unbindDevice() {

        ApiUtils.getUserApi().unBindOrBindDevice(
                new UnBindOrBindDeviceRequest.Req(AccountMgr.INSTANCE.getAccount().id, 0,
                        SharePreferenceHelper.getSharedPreferences(mContext, "sn", "#"),
                        String.valueOf(System.currentTimeMillis()))).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object data) {
                // The response is cast to a list without being inspected, so any success leads to
                // logout.
                handleUnbindResult(isFromCache, (List) data);
            }

            public void handleUnbindResult(boolean isFromCache, @NonNull List<List<UnBindOrBindDeviceRequest.Res>> lists) {

                logout();
            }

            @Override
            public boolean onFailure(Cons.Error type, int code, @NonNull String message) {

                // Of all failures, only one whose message contains "80508" still logs out; on any
                // other failure the user stays logged in and "sn" is kept.
                if (message.contains("80508"))
                    logout();
                return false;
            }
        });

    }

    private void logout() {
        // Removing "sn" first means the next logout tap no longer finds a "GO" binding and skips
        // the dialog.
        SharePreferenceHelper.delSharedPreferences(mContext, "sn");
        AccountMgr.INSTANCE.logout(mContext, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on every resume, so the logout button's visibility follows the account
        // state even when it changes on another screen.
        findById(R.id.commitBn).setVisibility(AccountMgr.INSTANCE.getCurrentAccountType() == AccountMgr.AccountType.Logout ? View.GONE : View.VISIBLE);
    }
}
