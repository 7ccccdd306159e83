/*
 * Asks whether a mobile number is registered, under what 25. The constructor saves the number
 * under "key_phone" in shared preferences, then runs. A progress dialog shows because ctx is
 * passed. parseResult keeps only the status code and its message text.
 */
package net.calviza.taldevel.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * 检查手机是否注册
 */
public class PostCheckMobile extends BaseRequest {
	public static final int what = 25;
	private String mobile;

	public PostCheckMobile(String mobile, Handler mHandler, Context ctx) {
		this.mWhat = what;
		this.mType = HTTP_POST;
		this.mHandler = mHandler;
		this.mContext = ctx;
		this.mobile = mobile;
		// Saved before run(), so the number is stored even when the request later fails.
		SharePreferenceUtil.getInstance().saveValue("key_phone", mobile);
		run();
	}

	public String getMobile() {
		return mobile;
	}

	@Override
	public void buildParam() {
		this.mUrl = Const.HOST_URL + "checkMobile";

		mParam.put("mobile", mobile);
	}

	@Override
	public Object parseResult(String info) {
		if (!Tools.isEmpty(info)) {
			JSONObject jsonobject = JSONObject.parseObject(info);
			mCode = jsonobject.getInteger("status");
			// The message text is looked up with the status as a string key.
			mCodeResult = AssetsUtil.getHtmlProperties(String.valueOf(mCode));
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

}
