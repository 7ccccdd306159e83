/*
 * Queries the app version with osType 1 under what 39. parseResult stores the status and its
 * message text. On status 1 it parses the first element of "item" into a ResApk. The handler reads
 * the outcome through getResult, getCode and getCodeResult.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.response.ResApk;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

public class PostApk extends BaseRequest {
	public PostApk(Handler mHandler) {
		this.mWhat = what;
		this.mType = HTTP_POST;
		this.mHandler = mHandler;
		run();
	}

	public static final int what = 39;
	private ResApk mResult;

	@Override
	public void buildParam() {
		this.mUrl = Const.HOST_URL + "app-version";

		mParam.put("osType", 1);
	}

	@Override
	public Object parseResult(String info) {
		if (!Tools.isEmpty(info)) {
			Debuger.logI("wei", info);
			JSONObject jsonobject = JSONObject.parseObject(info);
			mCode = jsonobject.getInteger("status");
			// Looks up the message text for the status code.
			mCodeResult = AssetsUtil.getHtmlProperties(mCode);
			if (mCode == 1) {
				JSONArray jsonarr = jsonobject.getJSONArray("item");
				try {
					String jsonStr = jsonarr.getString(0);
					mResult = JSONObject.parseObject(jsonStr, ResApk.class);
				} catch (Exception e) {
					// On a parse failure mCode stays 1 and mResult keeps its prior value, so
					// callers must null-check getResult.
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	@Override
	public ResApk getResult() {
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
