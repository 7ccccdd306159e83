/*
 * Registers a new account by posting the phone, password, SMS code, image, nickname and device
 * details to the userReg endpoint, then logs the returned account in and opens the launcher. Each
 * constructor stores its inputs, fetches the user-info and event-binder modules, registers
 * mReceiver for login events, saves phone, nickname and avatar to preferences, and starts the
 * request through run(). On status 1, parseResult calls login and posts UserInfo_register. On
 * UserInfo_login, mReceiver saves the account and finishes the screen. The receiver is
 * unregistered either in parseResult on any other status or by itself on the first login event.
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
import net.calviza.core.utils.PreferencesUtils;
import net.calviza.user.UserInfoImpl;
import net.calviza.user.ui.GoProgressDialog;
import net.calviza.user.utils.AssetsUtil;
import net.calviza.user.utils.SharePreferenceUtil;
import net.calviza.user.utils.SystemUtil;
import net.calviza.taldevel.cutils.Tools;

public class PostRegisterUserInfo extends BaseRequest {
    /**
     * Copied into mWhat by both constructors; it is public and not final, so changing it affects
     * every instance built afterwards.
     */
    public static int what = 17;

    /**
     * Supplied by the caller and required by buildParam, which calls isShowing on it without a
     * null check.
     */
    private GoProgressDialog mDialog = null;
    private String mobile, password, sms, countryCode, channel;
    private IUserInfo mCurrentUserInfos = null;
    private Context context;
    private String mImg, mNick;
    private IGoBinder mGoBinder;
    private String mLocalImage;
    /**
     * Registered in each constructor and unregistered in one of two places: in parseResult when
     * the status is not 1, or inside its own login branch.
     */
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

                    // The uid is read from the user-info module, not from mResult.
                    long uid = mCurrentUserInfos.getUserInfoLong("_id");
                    SharePreferenceUtil.getInstance(mContext).saveValue("key_uid", uid);
                    // Stores the nickname the caller passed in, not the one in the server reply.
                    SharePreferenceUtil.getInstance(mContext).saveValue("key_nickname", mNick);
                    SharePreferenceUtil.getInstance(mContext).saveValue("key_avator", mLocalImage);
                    SharePreferenceUtil.getInstance(mContext).saveValue("key_phone", mobile);
                    skipActivity();
                    break;
                // Listed in the filter but given no action.
                case "UserInfo_userinfo_changed":

                    break;
            }

            return false;
        }
    };
    private RegisterCommitResult mResult = null;

    /**
     * Leaves countryCode and channel unset, so buildParam sends null for both; it also sets
     * isAutoCancelProgress to false, which the longer constructor does not do.
     */
    public PostRegisterUserInfo(String mobile, String password, String sms, String img, String nick, String localImage,
                                Handler handler, GoProgressDialog dialog, Context context) {
        mHandler = handler;
        mType = "post";
        mWhat = what;
        isAutoCancelProgress = false;
        this.mobile = mobile;
        this.mDialog = dialog;
        this.context = context;
        this.mContext = context;
        this.password = password;
        this.sms = sms;
        this.mImg = img;
        this.mNick = nick;
        this.mLocalImage = localImage;
        // Whatever Tools.isEmpty reports as empty is replaced by an empty string, so the "img"
        // parameter never carries the raw input in that case.
        mImg = Tools.isEmpty(mImg) ? "" : mImg;
        // If either lookup throws, the trace is printed and the field stays null, and
        // registerReceiver below then throws a NullPointerException.
        try {
            mCurrentUserInfos = (IUserInfo) UserInfoImpl.getModule("UserInfo");
            mGoBinder = (IGoBinder) UserInfoImpl.getModule("GoBinder");
        } catch (Exception e) {
            e.printStackTrace();
        }

        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("UserInfo_login");
        filter.addWhat("UserInfo_userinfo_changed");
        mGoBinder.registerReceiver(mReceiver, filter);

        // Saved before the request is sent, so these values stay in preferences even if
        // registration later fails.
        SharePreferenceUtil.getInstance(mContext).saveValue("key_phone", mobile);
        SharePreferenceUtil.getInstance(mContext).saveValue("key_nickname", nick);
        SharePreferenceUtil.getInstance(mContext).saveValue("key_avator", localImage);
        // Called last, once every field the request reads has been assigned.
        run();
    }

    /**
     * Same steps as the shorter constructor, plus countryCode and channel, which buildParam sends
     * as parameters.
     */
    public PostRegisterUserInfo(String mobile, String password, String sms, String img, String nick, String localImage,
                                Handler handler, GoProgressDialog dialog, Context context, String countryCode, String channel) {
        mHandler = handler;
        mType = "post";
        mWhat = what;
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.mDialog = dialog;
        this.context = context;
        this.mContext = context;
        this.channel = channel;
        this.password = password;
        this.sms = sms;
        this.mImg = img;
        this.mNick = nick;
        this.mLocalImage = localImage;
        mImg = Tools.isEmpty(mImg) ? "" : mImg;
        try {
            mCurrentUserInfos = (IUserInfo) UserInfoImpl.getModule("UserInfo");
            mGoBinder = (IGoBinder) UserInfoImpl.getModule("GoBinder");
        } catch (Exception e) {
            e.printStackTrace();
        }

        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("UserInfo_login");
        filter.addWhat("UserInfo_userinfo_changed");
        mGoBinder.registerReceiver(mReceiver, filter);

        SharePreferenceUtil.getInstance(mContext).saveValue("key_phone", mobile);
        SharePreferenceUtil.getInstance(mContext).saveValue("key_nickname", nick);
        SharePreferenceUtil.getInstance(mContext).saveValue("key_avator", localImage);
        run();
    }

    @Override
    public void buildParam() {
        // Besides the account fields, the body carries device data and the SN value kept in
        // preferences, which is sent as an empty string when none is stored.
        mUrl = Const.HOST_URL + "userReg";
        String mac = SystemUtil.getMacAddr(mContext);
        String versionName = SystemUtil.getSystemVersionName();
        String phoneMobile = SystemUtil.getPhoneMobile();
        mParam.put("mobile", mobile);
        mParam.put("passwd", password);
        mParam.put("sms", sms);
        mParam.put("dev_no", mac);
        mParam.put("dev_type", 1);
        mParam.put("sys_type", versionName);
        mParam.put("type", 1);
        mParam.put("dev_brand", phoneMobile);
        mParam.put("img", mImg);
        mParam.put("nick", mNick);
        mParam.put("countryCode", countryCode);
        mParam.put("channel", channel);
        mParam.put("sn", PreferencesUtils.getString(mContext, "SN", ""));
        // Shown before sending. parseResult dismisses it on every outcome, and the receiver
        // dismisses it only if it is still showing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }


    }

    @Override
    public Object parseResult(String result) {
        // When result is empty, mCode and mCodeResult are not set here, so the check below uses
        // whatever mCode already held.
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            // fastjson's getIntValue gives 0 when status is absent, so such a reply is treated as
            // a failure.
            mCode = json.getIntValue("status");
            // The message text is looked up by the status as a string; for example, status 1 looks
            // up the key "1".
            mCodeResult = AssetsUtil.getHtmlProperties(mContext, String.valueOf(mCode));
            if (mCode == 1) {
                // Only the first element of the item array is parsed as the registered account.
                String jsonStr = json.getJSONArray("item").getString(0);
                mResult = JSONObject.parseObject(jsonStr, RegisterCommitResult.class);
                mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(), mResult.getSign());
                // Posted after login() returns, and only on status 1.
                mGoBinder.postSimpleEvent("UserInfo_register");
            }
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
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
     * If the launcher lookup fails, mLaunch stays null and startLauncher throws. The cast below
     * requires context to be an Activity, which is finished after the launcher starts.
     */
    public void skipActivity() {
        ILauncher mLaunch = null;
        try {
            mLaunch = (ILauncher) UserInfoImpl.getModule("Launcher");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLaunch.startLauncher(mContext, null);
        ((Activity) context).finish();
    }

}
