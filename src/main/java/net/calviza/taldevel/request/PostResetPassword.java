/*
 * Resets a password using a mobile number and an SMS code, then logs the user in and moves to the
 * main screen. The constructor registers this object as a CurrentUserInfos listener, stores the
 * mobile number and calls run(). On status 1, parseResult parses the first "item" element and
 * calls login. onUserLoginCompleted then stores the user id, unregisters and opens MainActivity.
 * Any other status unregisters right away.
 */
package net.calviza.taldevel.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.user.request.RegisterCommitResult;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.Tools;

public class PostResetPassword extends BaseRequest  implements CurrentUserInfos.OnUserInfosChangedListener {

	public static final int what=24;
	
	private String mobile;
	private String sms;
	private String password;
	private String resetPass;
	private CurrentUserInfos mCurrentUserInfos =null;
	private RegisterCommitResult mResult=null;
	
	public PostResetPassword(String mobile,String sms,String password,String resetPass,Handler handler,Context context){
		mWhat=what;
		mType="post";
		mHandler=handler;
		mContext=context;
		// With this off, the class dismisses mDialog itself: on a failed status and after login
		// completes.
		isAutoCancelProgress=false;
		this.mobile=mobile;
		this.sms=sms;
		this.password=password;
		this.resetPass=resetPass;
		mCurrentUserInfos=CurrentUserInfos.getInstance(context);
		mCurrentUserInfos.registerOnUserInfosChangedListener(this);
		// The number is saved before the request runs, so it is stored whatever the outcome.
		SharePreferenceUtil.getInstance().saveValue("key_phone", mobile);
		run();
	}
	@Override
	public void buildParam() {
		mUrl=Const.HOST_URL+"userResetPwd";
		mParam.put("mobile", mobile);
		mParam.put("sms", sms);
		mParam.put("passwd", password);
		mParam.put("rpasswd", resetPass);
	}

	@Override
	public Object parseResult(String result) {
		if(!Tools.isEmpty(result)){
			JSONObject json=JSONObject.parseObject(result);
			mCode=json.getIntValue("status");
			mCodeResult=AssetsUtil.getHtmlProperties(String.valueOf(mCode));
			Debuger.logI("dev", result);
			if(mCode==1){
				// The reply carries the account as a JSON string in the first element of "item";
				// login uses its id, mobile, nick and sign.
				String jsonStr=json.getJSONArray("item").getString(0); 
				mResult=JSONObject.parseObject(jsonStr, RegisterCommitResult.class);
				mCurrentUserInfos.login(mResult.getId(), mResult.getMobile(), mResult.getNick(),mResult.getSign());
			}else if(mDialog!=null){
				if(mDialog.isShowing())
					mDialog.dismiss();
			}
		}
		// A failed reset gets no login, so it stops listening here.
		if(mCode!=1){
			mCurrentUserInfos.unregisterOnUserInfosChangedListener(this);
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

	@Override
	public void onChange() {
		
	}
	
	@Override
	public void onUserLoginCompleted() {
		if(mDialog!=null)
		if(mDialog.isShowing())
			mDialog.dismiss();
		SharePreferenceUtil.getInstance().saveValue("key_uid", mCurrentUserInfos.getId());
		// This reset is done, so a later login elsewhere must not reach it. Posted, because
		// CurrentUserInfos is still looping over its listeners here.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCurrentUserInfos.unregisterOnUserInfosChangedListener(PostResetPassword.this);
			}
		});
		skipActivity();
	}
	
	/**
	 * mContext must be an Activity, since it is cast to one to finish it after MainActivity
	 * starts.
	 */
	public void skipActivity(){
		Intent intent=new Intent(mContext, MainActivity.class);
		mContext.startActivity(intent);
		((Activity)mContext).finish();
	}
}
