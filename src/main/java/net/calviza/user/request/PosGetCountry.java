/*
 * Asks the server for the country calling code that matches the caller's IP and keeps it with a
 * leading plus sign. The constructor starts the request at once, and the handler gets message 20
 * after the reply is parsed.
 */
package net.calviza.user.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;

import net.calviza.core.consts.Const;
import net.calviza.user.bean.GetCountry;
import net.calviza.taldevel.cutils.Tools;

/**
 * 获取国籍码
 * 
 */
public class PosGetCountry extends BaseRequest {

	public static final int what = 20;
	private String mCountry = null;

	public PosGetCountry(Handler handler, Context context) {

		mWhat = what;
		mType = HTTP_POST;
		mHandler = handler;
		mContext = context;
		run();
	}

	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL + "/apis/getIpCountryCode";
	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			GetCountry country = JSON.parseObject(result, GetCountry.class);
			if (country != null) {
                mCode = country.status;
                mCodeResult = country.message;
                if ( mCode == 1) {
                    // Only the first item is used, so "44" becomes "+44". mCountry stays null when
                    // the status is not 1 or the reply is empty.
                    mCountry = "+" + country.item.get(0).countryCode;
                }
            }
		}
		return null;
	}

	@Override
	public String getResult() {
		return mCountry;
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
