/*
 * Changes the current user's password through the contact host's "updatePwd" endpoint, and the
 * constructor starts it at once with BaseRequest.run(). buildParam reads the user id and token
 * from CurrentUserInfos. It sends them with the old password, the new one, and the repeated one
 * under "rnewPwd". Only the status and its message text are kept, and getResult always returns
 * null.
 */
package net.calviza.taldevel.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

public class PostModifyPassword extends BaseRequest {

    public static int what = 17;

    private String oldPwd, resetPwd, newPwd;
    private CurrentUserInfos mCurrentUserInfos = null;

    public PostModifyPassword(String oldPwd, String resetPwd, String newPwd, Handler handler, Context context) {
        mHandler = handler;
        mType = "post";
        mWhat = what;
        mCurrentUserInfos=CurrentUserInfos.getInstance(context);
        mContext = context;
        this.oldPwd = oldPwd;
        this.resetPwd = resetPwd;
        this.newPwd = newPwd;
        mHandler = handler;
        run();
    }

    @Override
    public void buildParam() {
        mUrl = Const.HOST_URL_CONTACT + "updatePwd";
        // The id and token are read when the parameters are built, so they reflect the user logged
        // in at that moment.
        long uid = mCurrentUserInfos.getId();
        String token=mCurrentUserInfos.getCurrentToken();
        mParam.put("userId", uid);
        mParam.put("token", token);
        mParam.put("oldPwd", oldPwd);
        // The constructor's resetPwd argument is sent under the key "rnewPwd".
        mParam.put("rnewPwd", resetPwd);
        mParam.put("newPwd", newPwd);

    }

    @Override
    public Object parseResult(String result) {
        // An empty reply leaves mCode and mCodeResult as they were.
        if (!Tools.isEmpty(result)) {

            JSONObject json = JSONObject.parseObject(result);
            mCode = json.getIntValue("status");
            // Uses the int overload of getHtmlProperties, whereas the login request passes the
            // code as a string.
            mCodeResult = AssetsUtil.getHtmlProperties(mCode);
        }
        return null;
    }

    @Override
    public Object getResult() {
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
}
