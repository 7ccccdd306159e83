/*
 * Asks the server to send an SMS verification code to a phone number. The constructor stores the
 * number and SMS type before run(), so buildParam sees both. parseResult reads the status, maps it
 * to a message through AssetsUtil, and on status 1 keeps the first "item" entry as a
 * PhoneVerificaResult.
 */
package net.calviza.taldevel.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.user.request.PhoneVerificaResult;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

/**
 * 发送验证码请求
 */
public class PostPhoneVerifica extends BaseRequest {
	private String mobile;

	private int smsType;

	public static final int what = 22;

	/**
	 * 返回实体类
	 */
	private PhoneVerificaResult mResult = null;

	/**
	 *
	 * <发送验证码>
	 * @param mobile 手机号
	 * @param smsType 类型
	 * @param handler
	 */
	public PostPhoneVerifica(String mobile, int smsType, Handler handler,
			Context context) {
		mWhat = what;
		mType = "post";
		mContext = context;
		mHandler = handler;
		this.mobile = mobile;
		this.smsType = smsType;
		run();
	}

	/**
	 * 初始化请求参数
	 */
	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL + "sendSms";
		mParam.put("mobile", mobile);
		// smsType is passed through unchanged as the "type" parameter.
		mParam.put("type", smsType);
	}

	/**
	 * 解析Json转变为返回实体类
	 * @param result json字符串
	 * @return Object
	 */
	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			JSONObject json = JSONObject.parseObject(result);
			// getIntValue gives 0 when "status" is missing, so a reply without a status counts as
			// a failure.
			mCode = json.getIntValue("status");
			mCodeResult = AssetsUtil.getHtmlProperties(String.valueOf(mCode));
			Debuger.logI("lwl", result);
			// Only status 1 fills mResult. An empty body changes neither mCode nor mCodeResult.
			if (mCode == 1) {
				String jsonStr = json.getJSONArray("item").getString(0);
				mResult = JSONObject.parseObject(jsonStr,
						PhoneVerificaResult.class);

			}
		}
		return null;
	}

	@Override
	public PhoneVerificaResult getResult() {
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
