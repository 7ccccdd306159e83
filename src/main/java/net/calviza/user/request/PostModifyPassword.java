/*
 * Changes the current user's password. buildParam reads the user id and token from the UserInfo
 * module and sends them with the old password and the new one twice. The handler gets message 17,
 * and the dialog closes on any reply.
 */
package net.calviza.user.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.core.consts.Const;
import net.calviza.core.user.IUserInfo;
import net.calviza.user.UserInfoImpl;
import net.calviza.user.utils.AssetsUtil;
import net.calviza.taldevel.cutils.Tools;

/**
 * 修改用户密码接口
 * 
 * 
 */
public class PostModifyPassword extends BaseRequest {
	public static int what = 17;
	/**
	 * 旧密码
	 */
	private String oldPwd;

	private String resetPwd;

	private String newPwd;

	private IUserInfo mCurrentUserInfos = null;

	public PostModifyPassword(String oldPwd, String resetPwd,
                              String newPwd, Handler handler, Context context) {

		mHandler = handler;
		mType = HTTP_POST;
		mWhat = what;
		mContext = context;
		this.oldPwd = oldPwd;
		this.resetPwd = resetPwd;
		this.newPwd = newPwd;
		mHandler = handler;

		try {
			mCurrentUserInfos = (IUserInfo) UserInfoImpl
					.getModule("UserInfo");
		} catch (Exception e) {

		}

		run();
	}

	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL_CONTACT + "updatePwd";
		// The uid and token are read at build time, so they are whatever the UserInfo module holds
		// when the constructor runs.
		long uid = mCurrentUserInfos.getUserInfoLong("_id");
		String token = mCurrentUserInfos
				.getUserInfoString("_current_token");
		mParam.put("userId", uid);
		mParam.put("token", token);
		mParam.put("oldPwd", oldPwd);
		// resetPwd is sent under the key rnewPwd, next to newPwd.
		mParam.put("rnewPwd", resetPwd);
		mParam.put("newPwd", newPwd);
	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			JSONObject jsonObject = JSONObject.parseObject(result);
			mCode = jsonObject.getIntValue("status");
			// Unlike the other requests, this passes the status to getHtmlProperties as an int
			// rather than as its string form.
			mCodeResult = AssetsUtil.getHtmlProperties(mContext, mCode);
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
