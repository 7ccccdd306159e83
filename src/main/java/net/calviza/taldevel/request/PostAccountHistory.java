/*
 * Loads a group's account history list in pages of 10. The constructor sends the first request
 * with what 18 and createAt 0. refresh() repeats that with what 20, and load(time) sends createAt
 * = time with what 19, so the handler tells which call finished by msg.what. All three reuse this
 * instance and its mParam. On status 1, the list is parsed from the first element of "item" into
 * mResult.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.AccountHistory;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

public class PostAccountHistory extends BaseRequest {

	private List<AccountHistory> mResult = null;
	public static final int INIT_WHAT = 18;
	public static final int LOAD_WHAT = 19;
	public static final int REFRESH_WHAT = 20;

	private CurrentUserInfos mCurrentUserInfos;
	private String mGroupId;
	/**
	 * Sent to the server as the "type" parameter.
	 */
	private int type;
	/**
	 * Sent as "createAt"; 0 for the first request and refresh, the caller's time for load.
	 */
	private long mTime;

	public static final int TYPE_REFRESH = 0;
	public static final int TYPE_LOAD = 1;
	private long mUid;

	// 默认初始化请求函数
	public PostAccountHistory(String groupId, Handler mHandler) {
		this.mType = HTTP_POST;
		this.mHandler = mHandler;
		this.mWhat = INIT_WHAT;
		this.type = TYPE_LOAD;
		this.mTime = 0;
		mGroupId = groupId;
		// User info is fetched once; buildParam reads the id and token at each run.
		mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel.getInstance()
				.getApplicationContext());
		run();
	}

	public void refresh() {
		this.mWhat = REFRESH_WHAT;
		this.type = TYPE_LOAD;
		this.mTime = 0;
		run();
	}

	/**
	 * For example, load(t) sends createAt t with size 10, and the handler gets what 19.
	 */
	public void load(long time) {
		this.mWhat = LOAD_WHAT;
		this.type = TYPE_LOAD;
		this.mTime = time;
		run();
	}

	@Override
	public void buildParam() {
		this.mUrl = Const.GO_BAR_URL + "finacial-index";
		mParam.put("userId", mCurrentUserInfos.getId());
		mParam.put("token", mCurrentUserInfos.getCurrentToken());
		mParam.put("groupId", mGroupId);
		mParam.put("type", type);
		mParam.put("createAt", mTime);
		mParam.put("size", 10);
	}

	@Override
	public Object parseResult(String info) {
		if (!Tools.isEmpty(info)) {
			JSONObject jsonObject = JSONObject.parseObject(info);
			mCode = jsonObject.getInteger("status");
			// Any status other than 1 leaves mResult as the previous call left it.
			if (mCode == 1) {
				JSONArray jsonArray1 = jsonObject.getJSONArray("item");
				try {
					// The list is the first element of item, given as JSON array text. If parsing
					// fails, mResult is cleared and the code is reported as -1.
					String jsonStr = jsonArray1.getString(0);
					mResult = JSONArray.parseArray(jsonStr, AccountHistory.class);
				} catch (Exception e) {
					mResult = null;
					mCode = -1;
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public List<AccountHistory> getResult() {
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
