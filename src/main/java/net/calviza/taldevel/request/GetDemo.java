/*
 * SMS sample request with what 17. It sends the mobile and type 1 to sendSms. parseResult reads
 * "status" into mCode and looks up the message text keyed by the status as a string. getResult
 * always returns null, so the outcome is read through getCode and getCodeResult.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

/**
 * GET请求样例
 * 
 */
public class GetDemo extends BaseRequest {
	public GetDemo(String mobile, Handler mHandler) {
		this.mHandler = mHandler;
		this.mWhat = what;
		this.mType = HTTP_GET;
		this.mobile = mobile;
		run();
	}

	public static final int what = 17;
	private String mobile;

	@Override
	public void buildParam() {
		this.mUrl = Const.HOST_URL + "sendSms";
		mParam.put("mobile", mobile);
		mParam.put("type", 1);
	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			JSONObject jsonObject = JSONObject.parseObject(result);
			// fastjson getIntValue yields 0 when "status" is absent, so a body without it reports
			// code 0.
			mCode = jsonObject.getIntValue("status");
			mCodeResult = AssetsUtil.getHtmlProperties(String.valueOf(mCode));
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
