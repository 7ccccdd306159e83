/*
 * Resets a password by posting the phone, SMS code and two password values to userResetPwd, then
 * logs the returned account in and opens the launcher. The constructor fetches the user-info and
 * event-binder modules, registers mReceiver for login events, saves the phone to preferences and
 * starts the request through run(). On status 1, parseResult calls login and leaves the dialog for
 * mReceiver to close. On UserInfo_login, the receiver unregisters itself, saves the uid and
 * finishes the screen. Any other status closes the dialog and drops the receiver at once.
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
import net.calviza.user.utils.AssetsUtil;
import net.calviza.user.utils.SharePreferenceUtil;
import net.calviza.taldevel.cutils.Tools;

public class PostResetPassword extends BaseRequest {
    /**
     * Stored in mWhat by the constructor.
     */
    public static final int what = 24;
    private String mobile, sms, password, resetPass;
    private IUserInfo mCurrentUserInfos = null;
    private IGoBinder mGoBinder = null;
    /**
     * Filled on a status-1 reply and used for the login call; getResult does not return it.
     */
    private RegisterCommitResult mResult = null;
    private GoEventReceiver mReceiver = new GoEventReceiver() {

        @Override
        public boolean onGoEvent(GoEvent event) {
            switch (event.what) {
                case "UserInfo_login":
                    // This request's own login has come; a later login elsewhere must not run this
                    // again.
                    mGoBinder.unregisterReceiver(mReceiver);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    // Only the uid is saved here; the phone was already saved by the constructor.
                    long uid = mCurrentUserInfos.getUserInfoLong("_id");
                    SharePreferenceUtil.getInstance(mContext).saveValue("key_uid", uid);
                    skipActivity();
                    break;
                case "UserInfo_userinfo_changed":

                    break;
            }

            return false;
        }
    };

    /**
     * Takes no dialog from the caller and sets isAutoCancelProgress to false before the request
     * starts.
     */
    public PostResetPassword(String mobile, String sms, String password, String resetPass,
                             Handler handler, Context context) {
        this.mWhat = what;
        this.mType = "post";
        this.mHandler = handler;
        this.mContext = context;
        isAutoCancelProgress = false;
        this.mobile = mobile;
        this.sms = sms;
        this.password = password;
        this.resetPass = resetPass;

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

        // Saved before the request, so the phone stays stored even if the reset fails.
        SharePreferenceUtil.getInstance(mContext).saveValue("key_phone", mobile);
        run();
    }

    @Override
    public void buildParam() {

        mUrl = Const.HOST_URL + "userResetPwd";
        mParam.put("mobile", mobile);
        mParam.put("sms", sms);
        mParam.put("passwd", password);
        // Both password arguments are sent as given, with no comparison between them here.
        mParam.put("rpasswd", resetPass);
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
                // Only the first element of the item array is parsed.
                String jsonStr = json.getJSONArray("item").getString(0);
                mResult = JSONObject.parseObject(jsonStr, RegisterCommitResult.class);
                // On success the dialog stays open until the receiver closes it on the login
                // event.
                mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(), mResult.getSign());
            } else {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }
        // No login event follows a failed or missing answer, so the receiver goes now.
        if (mCode != 1) {
            mGoBinder.unregisterReceiver(mReceiver);
        }
        return null;
    }

    @Override
    public Object getResult() {
        // Returns null on every call, even after a successful reply.
        return null;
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
