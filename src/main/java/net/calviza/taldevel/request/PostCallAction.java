/*
 * Fetches the form fields configured for an activity. It posts actId, userId and token to
 * user-code. A progress dialog shows because mContext is set. On status 1, the first element of
 * "item" is parsed into a ResCallAction. getFillList turns that result's item list into
 * FillCallAction entries for populating a form.
 */
package net.calviza.taldevel.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.bean.FillCallAction;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.ResCallAction;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

/**
 * 根据活动Id获取用户配置表单项
 */
public class PostCallAction extends BaseRequest {
	/**
	 * Same value as PostApk.what and PostCheckVerifica.what, so a Handler shared with either
	 * cannot tell them apart by what.
	 */
	public static final int what = 39;
	private ResCallAction mResult;
	private String mActionId;
	private CurrentUserInfos mCurrentUserInfos;

	public PostCallAction(String mActionId, Context mContext, Handler mHandler) {
		this.mWhat = what;
		this.mType = HTTP_POST;
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.mActionId = mActionId;
		// User info must be fetched before run(), because buildParam reads the id and token from
		// it.
		mCurrentUserInfos = CurrentUserInfos
				.getInstance(mContext);
		run();
	}

	@Override
	public void buildParam() {
		this.mUrl = Const.GO_BAR_URL + "user-code";

		mParam.put("actId", mActionId);
		mParam.put("userId", mCurrentUserInfos.getId());
		mParam.put("token", mCurrentUserInfos.getCurrentToken());
	}

	@Override
	public Object parseResult(String info) {
		if (!Tools.isEmpty(info)) {
			Debuger.logI("wei", info);
			JSONObject jsonobject = JSONObject.parseObject(info);
			mCode = jsonobject.getInteger("status");
			mCodeResult = AssetsUtil.getHtmlProperties(mCode);
			if (mCode == 1) {
				JSONArray jsonarr = jsonobject.getJSONArray("item");
				try {
					String jsonStr = jsonarr.getString(0);
					mResult = JSONObject.parseObject(jsonStr, ResCallAction.class);
				} catch (Exception e) {
					// On a parse failure mCode stays 1 and mResult keeps its previous value.
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	@Override
	public ResCallAction getResult() {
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

	// 将返回的结果转换成populate需要的格式
	public List<FillCallAction> getFillList(
			List<ResCallAction.ItemInfo> userCodeInfoVOList) {
		// The returned list is never null: null or empty input gives an empty list.
		List<FillCallAction> mResult = new ArrayList<FillCallAction>();
		if (userCodeInfoVOList != null && !userCodeInfoVOList.isEmpty()) {
			for (ResCallAction.ItemInfo singleItem : userCodeInfoVOList) {
				// Null elements are skipped, so an input of [a, null, b] yields two entries in the
				// same order.
				if (singleItem != null) {
					FillCallAction singleFill = new FillCallAction();
					singleFill.setType(singleItem.getType());
					// The key and name come from codeKey and codeName.
					singleFill.setKey(singleItem.getCodeKey());
					singleFill.setName(singleItem.getCodeName());
					mResult.add(singleFill);
				}
			}
		}
		return mResult;
	}
}
