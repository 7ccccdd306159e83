/*
 * Checks an SMS code for a mobile number with what 39. Type 1, 2 or 3 marks register, login or
 * invite. Like PostCheckMobile, it saves the number under "key_phone" before running and shows a
 * dialog through ctx. parseResult stores only the status code and its message text.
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
 * 注册1、登陆2、邀请3
 * 
 */
public class PostCheckVerifica extends BaseRequest {
	public static final int what = 39;
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_LOGIN = 2;
	public static final int TYPE_INVITE = 3;
	private String mobile;
	private String sms;
	/**
	 * Sent unchanged as "type"; the constructor accepts any int.
	 */
	private int type;

	public PostCheckVerifica(String mobile, String sms, int type,
			Handler mHandler, Context ctx) {
		this.mWhat = what;
		this.mType = HTTP_POST;
		this.mHandler = mHandler;
		this.mContext = ctx;
		this.mobile = mobile;
		this.sms = sms;
		this.type = type;
		// Happens before the request is sent, regardless of its outcome.
		SharePreferenceUtil.getInstance().saveValue("key_phone", mobile);
		run();
	}

	/**
	 * Returns the code that was sent, so a handler can reuse it after a successful check.
	 */
	public String getSms() {
		return sms;
	}

	@Override
	public void buildParam() {
		this.mUrl = Const.HOST_URL + "check";

		mParam.put("mobile", mobile);
		mParam.put("sms", sms);
		mParam.put("type", type);
	}

	@Override
	public Object parseResult(String info) {
		if (!Tools.isEmpty(info)) {
			JSONObject jsonobject = JSONObject.parseObject(info);
			mCode = jsonobject.getInteger("status");
			mCodeResult = AssetsUtil.getHtmlProperties(String.valueOf(mCode));
		}
		return null;
	}

	@Override
	public String getResult() {
		// Always null; read getCode and getCodeResult instead.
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
