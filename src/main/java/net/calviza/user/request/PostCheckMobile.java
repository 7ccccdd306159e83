/*
 * Sends a mobile number to the checkMobile endpoint and turns the returned status into a display
 * message. The number is saved under key_phone before the request starts, whatever the outcome.
 * The handler gets message 25 once the reply is parsed.
 */
package net.calviza.user.request;

import android.content.Context;
import android.os.Handler;

import net.calviza.core.consts.Const;
import net.calviza.user.utils.AssetsUtil;
import net.calviza.user.utils.SharePreferenceUtil;
import net.calviza.taldevel.cutils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查手机号接口
 *
 */
public class PostCheckMobile extends BaseRequest {

    public static final int what = 25;

    private String mobile;

    public PostCheckMobile(String mobile, Handler handler,
                           Context context) {

        mWhat = what;
        mType = HTTP_POST;
        mHandler = handler;
        mContext = context;
        this.mobile = mobile;

        SharePreferenceUtil.getInstance(context).saveValue("key_phone", mobile);

        run();
    }

    @Override
    public void buildParam() {
        mUrl = Const.HOST_URL + "checkMobile";
        mParam.put("mobile", mobile);

    }

    @Override
    public Object parseResult(String result) {
        if (!Tools.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws JSONException when status is missing or not a number; the catch
                // then leaves mCode and mCodeResult at their earlier values.
                mCode = jsonObject.getInt("status");
                // The message comes from an assets lookup keyed by the status as a string, so
                // status 1 looks up the key "1".
                mCodeResult = AssetsUtil.getHtmlProperties(mContext,
                        String.valueOf(mCode));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getResult() {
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

    public String getMobile() {
        return mobile;

    }
}
