/*
 * Registers a user with phone, password, SMS code, nickname and avatar URL, then logs in and opens
 * MainActivity. The constructor saves the phone, nickname and local avatar path to preferences,
 * subscribes to CurrentUserInfos and starts the request; buildParam also shows the dialog the
 * caller passed in. A status 1 reply sets mLoginPending and calls login. onUserLoginCompleted acts
 * only while that flag is set and context is still held, so its work runs once. A failed or empty
 * reply dismisses the dialog and drops the dialog and context references.
 */
package net.calviza.taldevel.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.user.request.RegisterCommitResult;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * POST提交注册login返回的接口
 *
 */
public class PostRegisterUserInfo extends BaseRequest implements CurrentUserInfos.OnUserInfosChangedListener {
    public static int what = 17;

    private String mobile;

    private String password;

    private String sms;

    /**
     * The dialog comes from the caller; this class both shows and dismisses it.
     */
    private GoProgressDialog mDialog = null;

    private CurrentUserInfos mCurrentUserInfos = null;
    /**
     * 用户信息的回执实体类
     */
    private RegisterCommitResult mResult = null;
    private String mImg;
    private String mNick;
    /**
     * Kept so it can be set to null when the flow ends; a null value then makes
     * onUserLoginCompleted return early.
     */
    private Context context;
    private String mLocalImage;
    /**
     * True only between a successful reply and the first login callback, so login events from
     * other sources do not trigger this flow.
     */
    private boolean mLoginPending = false;

    /**
     * 构造函数
     *
     * @param mobile mobile
     * @param password password
     * @param sms sms
     * @param handler handler
     * @param context context
     */
    public PostRegisterUserInfo(String mobile, String password, String sms, String img, String nick, String localImage, Handler handler, GoProgressDialog dialog, Context context) {
        mHandler = handler;
        mType = "post";
        mWhat = what;
        isAutoCancelProgress = false;
        this.mobile = mobile;
        mDialog = dialog;
        this.context = context;
        this.password = password;
        this.sms = sms;
        mImg = img;
        mNick = nick;
        mLocalImage = localImage;
        // A null or empty image becomes "", so the "img" parameter is always a string.
        mImg = Tools.isEmpty(mImg) ? "" : mImg;

        // The singleton is fetched with the application context rather than the activity passed
        // in.
        mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext());
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        SharePreferenceUtil.getInstance().saveValue("key_phone", mobile);
        SharePreferenceUtil.getInstance().saveValue("key_nickname", nick);
        SharePreferenceUtil.getInstance().saveValue("key_avator", localImage);
        // DataCollection.loginCommit is called once per attempt, before the request is sent.
        DataCollection.loginCommit();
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
        mParam.put("dev_type", 1);
        mParam.put("sys_type", versionName);
        mParam.put("type", 1);
        mParam.put("dev_brand", phoneMobile);
        mParam.put("img", mImg);
        mParam.put("nick", mNick);
        Debuger.logI("lwl", mUrl);
        // The dialog is shown while the parameters are built, so mDialog must not be null at this
        // point.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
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
                // The flag is set before login(), so a callback that arrives during login() passes
                // the guard.
                mLoginPending = true;
                mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(), mResult.getSign());
            } else {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Clearing both references makes later callbacks stop at the guard and stops this
                // object from holding the activity.
                mDialog = null;
                context = null;
            }
        } else {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
            context = null;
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
        // For example, a login from elsewhere after a failed registration finds mLoginPending
        // false and context null, and returns without doing anything.
        if (!mLoginPending || context == null) {
            return;
        }
        mLoginPending = false;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        SharePreferenceUtil.getInstance().saveValue("key_uid", mCurrentUserInfos.getId());
        // On success the nickname, avatar path and phone are written again, over the values saved
        // in the constructor.
        SharePreferenceUtil.getInstance().saveValue("key_nickname", mNick);
        SharePreferenceUtil.getInstance().saveValue("key_avator", mLocalImage);
        SharePreferenceUtil.getInstance().saveValue("key_phone", mobile);
        skipActivity();
        // The references are cleared only after skipActivity, which still needs context.
        mDialog = null;
        context = null;
    }

    public void skipActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
