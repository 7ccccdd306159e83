/*
 * Logs a user in by posting account, password and device details to the main host's "userLogin"
 * endpoint through BaseRequest, and the constructor starts it at once with run(). On status 1 the
 * first "item" element is parsed into a RegisterCommitResult and handed to CurrentUserInfos.login.
 * The instance is registered on CurrentUserInfos, so its onUserLoginCompleted, when called, saves
 * the uid and account, unregisters itself and moves on to MainActivity. Any other status dismisses
 * the progress dialog and unregisters straight away.
 */
package net.calviza.taldevel.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.AppManager;
import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.user.request.RegisterCommitResult;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.Tools;

public class PostLogin extends BaseRequest implements CurrentUserInfos.OnUserInfosChangedListener {

    public static int what = 18;

    private CurrentUserInfos mCurrentUserInfos = null;
    private RegisterCommitResult mResult = null;
    private String account, password;

    /**
     * The listener is registered before run(), so it is in place before any reply is parsed.
     */
    public PostLogin(String account, String password, Handler handler, Context context) {
        mHandler = handler;
        mType = "post";
        mWhat = what;
        mContext = context;
        this.account = account;
        this.password = password;
        // Keeps the progress dialog open after the reply; this class dismisses it itself, in
        // parseResult on failure or in onUserLoginCompleted.
        isAutoCancelProgress = false;
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        DataCollection.loginCommit();
        // The account is saved before the outcome is known, so it persists even when the login
        // fails; an account that passes Tools.isPhone goes under key_phone, anything else under
        // key_nickname.
        if (Tools.isPhone(account)) {
            SharePreferenceUtil.getInstance().saveValue("key_phone", account);
        } else {
            SharePreferenceUtil.getInstance().saveValue("key_nickname", account);
        }
        run();

    }

    @Override
    public void buildParam() {
        mUrl = Const.HOST_URL + "userLogin";
        String mac = SystemUtil.getMacAddr();
        String versionName = SystemUtil.getSystemVersionName();
        String phoneMobile = SystemUtil.getPhoneMobile();
        mParam.put("mobile", account);
        mParam.put("passwd", password);
        // dev_no carries the MAC address from SystemUtil, and dev_type is fixed at 1.
        mParam.put("dev_no", mac);
        mParam.put("dev_type", 1);
        mParam.put("sys_type", versionName);
        mParam.put("dev_brand", phoneMobile);

    }

    @Override
    public Object parseResult(String result) {
        // An empty reply skips parsing and leaves mCode unchanged, so the unregister check below
        // uses its earlier value.
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            // fastjson's getIntValue gives 0 when "status" is absent, so such a reply takes the
            // failure branch.
            mCode = json.getIntValue("status");
            // The code is looked up as a string key for its message text, e.g. status 1 uses the
            // key "1".
            mCodeResult = AssetsUtil.getHtmlProperties(String.valueOf(mCode));
            // only the status is logged, the response carries the session data
            Debuger.logI("lwl", "status:" + mCode);
            if (mCode == 1) {
                // "item" is an array whose first element is itself a JSON string, so the reply is
                // parsed twice: first as the outer object, then into RegisterCommitResult.
                String jsonStr = json.getJSONArray("item").getString(0);
                mResult = JSONObject.parseObject(jsonStr, RegisterCommitResult.class);
                mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(), mResult.getSign());


            } else {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

            }


        }
        // A failed attempt gets no login, so it stops listening here.
        if (mCode != 1) {
            mCurrentUserInfos.unregisterOnUserInfosChangedListener(this);
        }

        // The outcome is kept in fields and read through getResult, getCode and getCodeResult.
        return null;
    }

    @Override
    public RegisterCommitResult getResult() {
        return mResult;
    }

    public int getCode() {
        return mCode;
    }

    public String getCodeResult() {
        return mCodeResult;
    }

    /**
     * Only login completion is acted on; other user-info changes are ignored here.
     */
    @Override
    public void onChange() {

    }

    @Override
    public void onUserLoginCompleted() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The uid comes from CurrentUserInfos after login, not from mResult.
        SharePreferenceUtil.getInstance().saveValue("key_uid", mCurrentUserInfos.getId());
        if (Tools.isPhone(account)) {
            SharePreferenceUtil.getInstance().saveValue("key_phone", account);
        } else {
            SharePreferenceUtil.getInstance().saveValue("key_nickname", account);
        }
        // This attempt is done, so a later login elsewhere must not reach it. Posted, because
        // CurrentUserInfos is still looping over its listeners here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrentUserInfos.unregisterOnUserInfosChangedListener(PostLogin.this);
            }
        });
        skipActivity();
    }

    /**
     * If MainActivity is already open, only the current screen is finished, which returns to it;
     * otherwise MainActivity is started first. mContext must be an Activity, or the cast throws
     * ClassCastException.
     */
    public void skipActivity() {
        Activity activity = AppManager.getAppManager().findActivity(MainActivity.class.getSimpleName());
        if (activity != null) {
            ((Activity) mContext).finish();
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        }
    }
}
