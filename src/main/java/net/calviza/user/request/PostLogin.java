/*
 * Logs a user in with an account, a password and device details. When the user module reports the
 * login, it stores the user id and opens the launcher. The constructor registers an event receiver
 * before calling run. On status 1, parseResult calls IUserInfo.login and leaves the receiver
 * waiting; otherwise it unregisters the receiver. The base class does not close the dialog on a
 * reply, so it is dismissed on failure or when the login event arrives.
 */
package net.calviza.user.request;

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
import net.calviza.user.utils.SystemUtil;
import net.calviza.taldevel.cutils.Tools;

/**
 * 登录接口
 * 
 */
public class PostLogin extends BaseRequest {


	public static int what = 18;

	/** 账号 */
	private String account;
	/** 密码 */
	private String password;
	private RegisterCommitResult mResult = null;
	private IUserInfo mCurrentUserInfos = null;

	public PostLogin(String account, String password, Handler handler,
			Context context) {

		mHandler = handler;
		mType = HTTP_POST;
		mWhat = what;
		mContext = context;
		this.account = account;
		this.password = password;
		// Setting this to false makes BaseRequest leave the dialog up after a reply, so it stays
		// visible until the login event.
		this.isAutoCancelProgress = false;

		try {
			mCurrentUserInfos = (IUserInfo) UserInfoImpl
					.getModule("UserInfo");
			mGoBinder = (IGoBinder) UserInfoImpl.getModule("GoBinder");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// mReceiver is already set here because field initializers run before the constructor
		// body. Only UserInfo_login is acted on; the changed event is received and ignored.
		GoEventFilter filter = new GoEventFilter();
		filter.addWhat("UserInfo_login");
		filter.addWhat("UserInfo_userinfo_changed");
		mGoBinder.registerReceiver(mReceiver, filter);

		if (Tools.isPhone(account)) {
			SharePreferenceUtil.getInstance(mContext).saveValue("key_phone", account);
		} else {
			SharePreferenceUtil.getInstance(mContext).saveValue("key_nickname", account);
		}

		run();
	}

	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL + "userLogin";
		String mac = SystemUtil.getMacAddr(mContext);
		String systemVersionName = SystemUtil.getSystemVersionName();
		String mobile;
		mobile = SystemUtil.getPhoneMobile();
		mParam.put("mobile", account);
		mParam.put("passwd", password);
		mParam.put("dev_no", mac);
		mParam.put("dev_type", 1);
		mParam.put("sys_type", systemVersionName);
		mParam.put("dev_brand", mobile);
	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			JSONObject jsonObject = JSONObject.parseObject(result);
			mCode = jsonObject.getIntValue("status");
			mCodeResult = AssetsUtil.getHtmlProperties(mContext,
					String.valueOf(mCode));
			if (mCode == 1) {
				// Only the first element of the item array is read as the logged-in user.
				mResult = JSONObject.parseObject(
						jsonObject.getJSONArray("item").getString(0),
						RegisterCommitResult.class);
				mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(),mResult.getSign());
			}
			else {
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

	public void skipActivity() {
		ILauncher launcher = null;
		try {
			launcher = (ILauncher) UserInfoImpl.getModule("Launcher");
		} catch (Exception e) {
			e.printStackTrace();
		}
		launcher.startLauncher(mContext, null);
	}

	private IGoBinder mGoBinder = null;
	private GoEventReceiver mReceiver = new GoEventReceiver() {

		@Override
		public boolean onGoEvent(GoEvent event) {
			switch (event.what) {
			case "UserInfo_login":
				// This request's own login has come; a later login elsewhere must not run this again.
				mGoBinder.unregisterReceiver(mReceiver);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
		        }
				// The uid is read back from the user module rather than from mResult, and it is
				// saved under key_uid as a long.
				long uid = mCurrentUserInfos.getUserInfoLong("_id");
				SharePreferenceUtil.getInstance(mContext).saveValue("key_uid", uid);

				// The account is saved again under the same key the constructor chose.
				if (Tools.isPhone(account)) {
					SharePreferenceUtil.getInstance(mContext).saveValue("key_phone", account);
				} else {
					SharePreferenceUtil.getInstance(mContext).saveValue("key_nickname", account);
				}
				skipActivity();
				break;
			}
			return false;
		}
	};
}
