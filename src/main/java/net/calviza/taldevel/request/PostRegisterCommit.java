/*
 * Registers a user with phone, password and SMS code, then logs the new account in and opens
 * MainActivity. The constructor subscribes to CurrentUserInfos, saves the phone to preferences and
 * starts the request. On status 1, parseResult calls login. The login callback
 * onUserLoginCompleted then dismisses the dialog, stores the uid, unsubscribes and moves to the
 * main screen. On any other outcome parseResult dismisses the dialog and unsubscribes, so no later
 * login reaches this object.
 */
package net.calviza.taldevel.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.user.request.RegisterCommitResult;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * POST提交注册login返回的接口
 *
 */
public class PostRegisterCommit extends BaseRequest implements CurrentUserInfos.OnUserInfosChangedListener {
    public static int what = 17;

    private String mobile;

    private String password;

    private String sms;

    private CurrentUserInfos mCurrentUserInfos = null;
    /**
     * 用户信息的回执实体类
     */
    private RegisterCommitResult mResult = null;

    /**
     * 构造函数
     *
     * @param mobile mobile
     * @param password password
     * @param sms sms
     * @param handler handler
     * @param context context
     */
    public PostRegisterCommit(String mobile, String password, String sms, Handler handler, Context context) {
        mHandler = handler;
        mType = "post";
        mWhat = what;
        // The progress dialog stays open after the reply, because on success it must last until
        // login completes.
        isAutoCancelProgress = false;
        this.mobile = mobile;
        mContext = context;
        this.password = password;
        this.sms = sms;

        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        // The listener is registered before run(), so the login callback that follows a success
        // cannot arrive before it is listening.
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        // The phone is saved before the outcome is known, so it stays stored even if registration
        // fails.
        SharePreferenceUtil.getInstance().saveValue("key_phone", mobile);
        run();
    }

    @Override
    public void buildParam() {
        mUrl = Const.HOST_URL + "userReg";

        String mac = SystemUtil.getMacAddr();
        String versionName = SystemUtil.getSystemVersionName();
        String phoneMobile = SystemUtil.getPhoneMobile();
        mParam.put("mobile", mobile);
        mParam.put("passwd", password);
        mParam.put("sms", sms);
        mParam.put("dev_no", mac);
        // dev_type and type are fixed at 1 for every registration; the device fields come from
        // SystemUtil.
        mParam.put("dev_type", 1);
        mParam.put("sys_type", versionName);
        mParam.put("type", 1);
        mParam.put("dev_brand", phoneMobile);
        Debuger.logI("lwl", mUrl);
    }

    /**
     * 解析json成为实体类
     * @param result json字符串
     * @return Object
     */
    @Override
    public Object parseResult(String result) {
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            mCode = json.getIntValue("status");
            mCodeResult = AssetsUtil.getHtmlProperties(String.valueOf(mCode));
            Debuger.logI("lwl", result);
            if (mCode == 1) {
                String jsonStr = json.getJSONArray("item").getString(0);
                mResult = JSONObject.parseObject(jsonStr, RegisterCommitResult.class);
                // Login uses the id, mobile, nick and sign from the first "item" entry; the flow
                // continues in onUserLoginCompleted.
                mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(), mResult.getSign());
            } else {
                // On failure the dialog is dismissed here. An empty body dismisses it below.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } else if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A failed registration gets no login, so it stops listening here.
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
        return mCodeResult;
    }

    @Override
    public void onChange() {

    }

    @Override
    public void onUserLoginCompleted() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        SharePreferenceUtil.getInstance().saveValue("key_uid", mCurrentUserInfos.getId());
        // This registration is done, so a later login elsewhere must not reach it. Posted,
        // because CurrentUserInfos is still looping over its listeners here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrentUserInfos.unregisterOnUserInfosChangedListener(PostRegisterCommit.this);
            }
        });
        // skipActivity casts mContext to Activity, so the context given to the constructor must be
        // an Activity.
        skipActivity();
    }

    public void skipActivity() {
        // MainActivity is started and the calling activity is finished, so Back does not return to
        // registration.
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }
}
