/*
 * Fetches a group's account detail list with what 18. buildParam sends the user id, token and
 * groupId to finacial-detail. On status 1, parseResult reads the first element of "item" as JSON
 * array text and parses it into a list of AccountSee.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.AccountSee;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

public class PostAccountSee extends BaseRequest {

	private List<AccountSee> mResult = null;

	/**
	 * Same value as PostAccountHistory.INIT_WHAT, so a shared Handler cannot tell these two
	 * requests apart by what alone.
	 */
	public static final int WHAT = 18;

	private CurrentUserInfos mCurrentUserInfos;
	private String mGroupId;

	public PostAccountSee(String groupId, Handler mHandler) {
		this.mType = HTTP_POST;
		this.mHandler = mHandler;
		this.mWhat = WHAT;
		mGroupId = groupId;
		mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel.getInstance()
				.getApplicationContext());
		run();
	}

	@Override
	public void buildParam() {
		this.mUrl = Const.GO_BAR_URL + "finacial-detail";
		mParam.put("userId", mCurrentUserInfos.getId());
		mParam.put("token", mCurrentUserInfos.getCurrentToken());
		mParam.put("groupId", mGroupId);
	}

	@Override
	public Object parseResult(String info) {
		if (!Tools.isEmpty(info)) {
			JSONObject jsonObject = JSONObject.parseObject(info);
			mCode = jsonObject.getInteger("status");
			if (mCode == 1) {
				JSONArray jsonArray1 = jsonObject.getJSONArray("item");
				try {
					String jsonStr = jsonArray1.getString(0);
					mResult = JSONArray.parseArray(jsonStr, AccountSee.class);
				} catch (Exception e) {
					// On a parse failure mCode stays 1 and mResult keeps its previous value, which
					// is null on a fresh instance.
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public List<AccountSee> getResult() {
		// May be null even when getCode() returns 1, so callers must check it.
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
