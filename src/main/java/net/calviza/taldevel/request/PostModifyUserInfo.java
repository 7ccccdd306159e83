/*
 * Updates one field of the current user's profile through the contact host's "updateUserInfo"
 * endpoint. The caller names the parameter key and gives its value, and these are sent next to the
 * user id and token from CurrentUserInfos. Each constructor starts the request at once with run().
 * The one without a Context takes the application context for CurrentUserInfos and leaves mContext
 * unset. On status 1 the first "item" element is parsed into ModifyUserInfo, and getKey lets a
 * caller match a result to the field it changed.
 */
package net.calviza.taldevel.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.ModifyUserInfo;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

public class PostModifyUserInfo extends BaseRequest {


    private CurrentUserInfos mCurrentUserInfos;
    private String key;
    private Object value;
    private ModifyUserInfo mResult = null;

    public String getKey() {
        return key;
    }

    /**
     * The caller supplies the what code, so updates of different fields can use different codes.
     */
    public PostModifyUserInfo(int what, String key, Object value, Handler handler, Context context) {
        mWhat = what;
        mType = "post";
        mContext = context;
        mHandler = handler;
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        this.key = key;
        this.value = value;
        run();
    }

    public PostModifyUserInfo(int what,String key,Object value,Handler handler) {
        mWhat = what;
        mType = "post";
        mHandler = handler;
        // Only CurrentUserInfos gets this context; mContext is not assigned on this path.
        Context context = TaldeVel.getInstance().getApplicationContext();
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        this.key = key;
        this.value = value;
        run();
    }


    @Override
    public void buildParam() {
        mUrl = Const.HOST_URL_CONTACT + "updateUserInfo";
        long uid = mCurrentUserInfos.getId();
        String token = mCurrentUserInfos.getCurrentToken();
        mParam.put("userId", uid);
        mParam.put("token", token);
        // The key is used as the parameter name as given, e.g. key "nick" with value "x" adds
        // nick=x beside userId and token.
        mParam.put(key, value);

    }

    @Override
    public Object parseResult(String result) {
        if (!Tools.isEmpty(result)) {
            JSONObject json = JSONObject.parseObject(result);
            mCode = json.getIntValue("status");
            mCodeResult = AssetsUtil.getHtmlProperties(mCode);
            // Only status 1 fills mResult; otherwise it keeps its earlier value, which is null on
            // a new instance.
            if (mCode == 1) {
                // The first "item" element is a JSON string, so it is parsed a second time into
                // ModifyUserInfo.
                String jsonStr=json.getJSONArray("item").getString(0);
                mResult=JSONObject.parseObject(jsonStr,ModifyUserInfo.class);
            }

        }
        return null;
    }

    @Override
    public ModifyUserInfo getResult() {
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
}
