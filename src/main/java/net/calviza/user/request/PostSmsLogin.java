/*
 * Logs in with a phone number and SMS code by posting them with device details to userSmsLogin,
 * then opens the launcher. The constructor fetches the user-info and event-binder modules,
 * registers mReceiver for login events, saves the phone to preferences and starts the request
 * through run(). On status 1, parseResult creates and shows a progress dialog, then calls login.
 * On UserInfo_login, mReceiver unregisters itself, closes that dialog and finishes the screen. Any
 * other status drops the receiver without showing a dialog.
 */
package net.calviza.user.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.launcher.ILauncher;
import net.calviza.core.user.IUserInfo;
import net.calviza.user.UserInfoImpl;
import net.calviza.user.ui.GoProgressDialog;
import net.calviza.user.utils.AssetsUtil;
import net.calviza.user.utils.SharePreferenceUtil;
import net.calviza.user.utils.SystemUtil;
import net.calviza.taldevel.cutils.Tools;

public class PostSmsLogin extends BaseRequest {
    /**
     * Stored in mWhat by the constructor.
     */
    public static final int what = 35;
    private String mobile, sms;
    /**
     * Stays null until a status-1 reply, when parseResult creates it; the receiver checks for null
     * before dismissing it.
     */
    private GoProgressDialog mDialog = null;
    private IUserInfo mCurrentUserInfos = null;
    private IGoBinder mGoBinder = null;
    private RegisterCommitResult mResult = null;
    private GoEventReceiver mReceiver = new GoEventReceiver() {

        @Override
        public boolean onGoEvent(GoEvent event) {
            switch (event.what) {
                case "UserInfo_login":
                    // This request's own login has come; a later login elsewhere must not run this
                    // again.
                    mGoBinder.unregisterReceiver(mReceiver);
                    // Closes the dialog opened in parseResult before leaving the screen.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    skipActivity();
                    break;
                case "UserInfo_userinfo_changed":

                    break;
            }

            return false;
        }
    };

    /**
     * Takes no dialog from the caller and does not set isAutoCancelProgress.
     */
    public PostSmsLogin(String mobile, String sms, Handler handler, Context context) {
        this.mWhat = what;
        this.mType = "post";
        this.mHandler = handler;
        this.mContext = context;
        this.mobile = mobile;
        this.sms = sms;
        try {
            mCurrentUserInfos = (IUserInfo) UserInfoImpl.getModule("UserInfo");
            mGoBinder = (IGoBinder) UserInfoImpl.getModule("GoBinder");
        } catch (Exception e) {
            e.printStackTrace();
        }

        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("UserInfo_login");
        filter.addWhat("UserInfo_userinfo_changed");
        // A failed module lookup leaves mGoBinder null, and this call then throws.
        mGoBinder.registerReceiver(mReceiver, filter);

        // Saved before the request, so the phone stays stored even if the login fails.
        SharePreferenceUtil.getInstance(mContext).saveValue("key_phone", mobile);
        run();
    }

    @Override
    public void buildParam() {
        // Sends the same device fields as registration, but without a password, type or account
        // details.
        mUrl = Const.HOST_URL + "userSmsLogin";
        String mac = SystemUtil.getMacAddr(mContext);
        String versionName = SystemUtil.getSystemVersionName();
        String phoneMobile = SystemUtil.getPhoneMobile();
        mParam.put("mobile", mobile);
        mParam.put("sms", sms);
        mParam.put("dev_no", mac);
        mParam.put("dev_type", 1);
        mParam.put("sys_type", versionName);
        mParam.put("dev_brand", phoneMobile);
    }

    @Override
    public Object parseResult(String result) {
        // When result is empty, mCode is not set here, so the check below uses whatever value it
        // already held.
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            // A missing status reads as 0 and is handled as a failure.
            mCode = json.getIntValue("status");
            mCodeResult = AssetsUtil.getHtmlProperties(mContext, String.valueOf(mCode));
            if (mCode == 1) {
                String jsonStr = json.getJSONArray("item").getString(0);
                mResult = JSONObject.parseObject(jsonStr, RegisterCommitResult.class);
                // A new dialog is built on each success and shown before login() is called, so it
                // stays up until the receiver dismisses it.
                mDialog = new GoProgressDialog(mContext);
                mDialog.show();
                mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(), mResult.getSign());
            }
        }
        // No login event follows a failed or missing answer, so the receiver goes now.
        if (mCode != 1) {
            mGoBinder.unregisterReceiver(mReceiver);
        }
        return null;
    }

    @Override
    public RegisterCommitResult getResult() {
        // Null until a status-1 reply has been parsed.
        return mResult;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getCodeResult() {
        return mCodeResult;
    }

    /**
     * If the launcher lookup fails, startLauncher throws on the null mLaunch. The cast requires
     * mContext to be an Activity.
     */
    public void skipActivity() {
        ILauncher mLaunch = null;
        try {
            mLaunch = (ILauncher) UserInfoImpl.getModule("Launcher");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLaunch.startLauncher(mContext, null);
        ((Activity) mContext).finish();
    }
}
