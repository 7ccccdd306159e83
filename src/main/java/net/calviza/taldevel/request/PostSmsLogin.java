/*
 * Logs a user in with a phone number and SMS code. The constructor stores the number in
 * preferences, subscribes to CurrentUserInfos and starts the request through run. A status of 1
 * parses the first item into a RegisterCommitResult, shows a progress dialog and hands the id,
 * mobile, nick and sign to CurrentUserInfos.login. When that login reports completion, the dialog
 * closes, the listener is removed and MainActivity replaces the current screen. Any other status
 * only removes the listener.
 */
package net.calviza.taldevel.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.user.request.RegisterCommitResult;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * 手机验证码登录
 */
public class PostSmsLogin extends BaseRequest implements CurrentUserInfos.OnUserInfosChangedListener {
    public static final int what = 35;
    private CurrentUserInfos mCurrentUserInfos = null;
    private GoProgressDialog mDialog = null;
    private String sms;
    private String mobile;
    private RegisterCommitResult mResult = null;

    public PostSmsLogin(String mobile, String sms, Handler handler,
                        Context context) {
        this.mWhat = what;
        this.mType = "post";
        this.mHandler = handler;
        this.mContext = context;
        this.mobile = mobile;
        this.sms = sms;
        // Registration comes before run, so the listener is in place by the time a successful
        // parse triggers the login.
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        // The phone is saved under key_phone even if the login later fails.
        SharePreferenceUtil.getInstance().saveValue("key_phone", mobile);
        run();
    }

    @Override
    public void buildParam() {
        this.mUrl = Const.HOST_URL + "userSmsLogin";
        // Device details go along with the credentials: the MAC address as dev_no, the system
        // version as sys_type and the value of SystemUtil.getPhoneMobile as dev_brand.
        final String mac = SystemUtil.getMacAddr();
        final String versionName = SystemUtil.getSystemVersionName();
        final String phoneMobile = SystemUtil.getPhoneMobile();
        mParam.put("mobile", mobile);
        mParam.put("sms", sms);
        mParam.put("dev_no", mac);
        mParam.put("dev_type", 1);
        mParam.put("sys_type", versionName);
        mParam.put("dev_brand", phoneMobile);
    }

    @Override
    public Object parseResult(String result) {
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            this.mCode = json.getIntValue("status");
            // The status is also turned into a display message looked up by its decimal text; for
            // example, status 1 is looked up as "1". If the result is empty, mCode keeps its
            // earlier value, and that value decides the unregister below.
            this.mCodeResult = AssetsUtil.getHtmlProperties(String.valueOf(mCode));
            Debuger.logI("lwl", result);
            if (mCode == 1) {
                // The item array holds the user record as a JSON string in its first slot, and
                // that string is parsed a second time into RegisterCommitResult.
                String jsonStr = json.getJSONArray("item").getString(0);
                mResult = JSONObject.parseObject(jsonStr, RegisterCommitResult.class);
                // The dialog stays up until onUserLoginCompleted dismisses it.
                mDialog = new GoProgressDialog(mContext);
                mDialog.show();
                mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(), mResult.getSign());
            }
        }
        // A failed attempt gets no login, so it stops listening here.
        if (mCode != 1) {
            mCurrentUserInfos.unregisterOnUserInfosChangedListener(this);
        }
        return null;
    }

    @Override
    public RegisterCommitResult getResult() {
        return mResult;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getCodeResult() {
        return this.mCodeResult;
    }

    /**
     * Other user-info changes are ignored; only login completion matters to this request.
     */
    @Override
    public void onChange() {
    }

    @Override
    public void onUserLoginCompleted() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // This attempt is done, so a later login elsewhere must not reach it. Posted, because
        // CurrentUserInfos is still looping over its listeners here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrentUserInfos.unregisterOnUserInfosChangedListener(PostSmsLogin.this);
            }
        });
        skipActivity();
    }

    /**
     * Requires mContext to be an Activity, because it is cast in order to finish the screen that
     * started the login.
     */
    public void skipActivity() {
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }
}
