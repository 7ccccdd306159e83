/*
 * Submits an SMS code with its phone number and purpose to the check endpoint and maps the
 * returned status to a message. The phone is stored under key_phone first, and the handler gets
 * message 39 after parsing. getSms returns the code that was sent.
 */
package net.calviza.user.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.core.consts.Const;
import net.calviza.user.utils.AssetsUtil;
import net.calviza.user.utils.SharePreferenceUtil;
import net.calviza.taldevel.cutils.Tools;

/**
 * 校验短信验证码接口
 * 
 */
public class PostCheckVerifica extends BaseRequest {

	public static final int what = 39;
    /**
     * One of these three values is sent as the type parameter to name the flow the code belongs
     * to.
     */
    public static final int TYPE_REGISTER = 1;//注册
    public static final int TYPE_LOGIN = 2;//登录
    public static final int TYPE_INVITE = 3;//邀请

	private String mobile;
	// 校验码
	private String sms;

	//短信类型
    private int type;

	public PostCheckVerifica(String mobile, String sms, int type, Handler handler,
			Context context) {

		mWhat = what;
		mType = HTTP_POST;
		mHandler = handler;
		mContext = context;
		this.mobile = mobile;
		this.sms = sms;
		this.type = type;

		SharePreferenceUtil.getInstance(mContext).saveValue(
                "key_phone",
				mobile);

		run();
	}

	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL + "check";
		mParam.put("mobile", mobile);
		mParam.put("sms", sms);
		mParam.put("type", type);
	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			// This uses fastjson, which throws no checked exception, so nothing is caught here,
			// unlike the org.json version in PostCheckMobile.
			JSONObject jsonObject = JSONObject.parseObject(result);
			mCode = jsonObject.getInteger("status");
			mCodeResult = AssetsUtil.getHtmlProperties(mContext,
					String.valueOf(mCode));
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

	public String getSms() {
		return sms;

	}
}
