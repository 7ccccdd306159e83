/*
 * Asks the sendSms endpoint to text a verification code to a number for a given purpose. On status
 * 1, the first item of the reply becomes a PhoneVerificaResult. The handler gets message 22 after
 * parsing.
 */
package net.calviza.user.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.core.consts.Const;
import net.calviza.user.utils.AssetsUtil;
import net.calviza.taldevel.cutils.Tools;

/**
 * 发送短信验证码接口
 * 
 */
public class PostPhoneVerifica extends BaseRequest {

	public static final int what = 22;
	private PhoneVerificaResult mResult = null;

	private String mobile;
	// 短信类型
	private int smsType;

	public PostPhoneVerifica(String mobile, int smsType, Handler handler,
			Context context) {

		mWhat = what;
		mType = HTTP_POST;
		mContext = context;
		mHandler = handler;
		this.mobile = mobile;
		this.smsType = smsType;

		run();

	}

	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL + "sendSms";
		mParam.put("mobile", mobile);
		mParam.put("type", smsType);
	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			JSONObject jsonObject = JSONObject.parseObject(result);
			mCode = jsonObject.getIntValue("status");
			mCodeResult = AssetsUtil.getHtmlProperties(mContext,
					String.valueOf(mCode));
			// mResult is set only on status 1, so getResult returns null after any failure or
			// empty reply.
			if (mCode == 1) {
				mResult = JSONObject.parseObject(
						jsonObject.getJSONArray("item").getString(0),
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
