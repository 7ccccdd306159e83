/*
 * Loads the header data of an activity's sign-up page for the current user and sorts its members
 * by car type. The constructor takes the activity id, gets the CurrentUserInfos singleton and
 * starts the request. buildParam sends the id together with the current user id and token.
 * parseResult keeps the first "item" entry as a ResRegistrationHead, and parseCar turns that
 * result into lists of icon and member id, filtered by one car type.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.bean.RegistrationDetail;
import net.calviza.taldevel.bean.RegistrationDetailPersonnel;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.ResRegistrationHead;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

/**
 * 报名头部数据
 */
public class PostRegistrationHead extends BaseRequest {
	/** 请求参数what */
	public static final int WHAT = 17;

	/**
	 * Car type codes that parseCar compares, as text, against each detail's type.
	 */
	public static final int CAR_TYPE_LIFT = 5751;

	public static final int CAR_TYPE_DRIVING = 5752;

	/**
	 * 活动id
	 */
	private String mActionId;

	private CurrentUserInfos mCurrentUserInfos;

	/**
	 * 返回的dao
	 */
	private ResRegistrationHead mResult = null;

	private List<RegistrationDetailPersonnel> mDrivingList = null;

	private List<RegistrationDetailPersonnel> mLiftList = null;

	/**
	 * PostRegistrationHead
	 * 
	 * @param actionId
	 *            活动id
	 * @param handler
	 *            Handler
	 */
	public PostRegistrationHead(String actionId, Handler handler) {
		mType = "post";
		mHandler = handler;
		mWhat = WHAT;
		mActionId = actionId;
		mCurrentUserInfos = CurrentUserInfos.getInstance();
		run();
	}

	@Override
	public void buildParam() {
		mUrl = Const.GO_BAR_URL + "codeInfo";
		mParam.put("actId", mActionId);
		mParam.put("userId", mCurrentUserInfos.getId());
		mParam.put("token", mCurrentUserInfos.getCurrentToken());
	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			Debuger.logI("wei", result);
			JSONObject json = JSONObject.parseObject(result);
			this.mCode = json.getInteger("status");
			// The message is looked up from the numeric status and stored for getCodeResult.
			mCodeResult = AssetsUtil.getHtmlProperties(this.mCode);
			if (mCode == 1) {
				JSONArray jsonArray = json.getJSONArray("item");
				try {
					String jsonStr = jsonArray.getString(0);
					// On a parse failure the trace is printed, mResult keeps its earlier value and
					// mCode stays 1.
					mResult = JSONObject.parseObject(jsonStr,
							ResRegistrationHead.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return null;
	}

	@Override
	public ResRegistrationHead getResult() {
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

	/**
	 * 解析车型
	 * 
	 * @param result
	 *            集合
	 * @param type
	 *            车型
	 * @return 车型list
	 */
	public List<RegistrationDetailPersonnel> parseCar(ResRegistrationHead result, int type) { 
	    // Always returns a list; a null result gives an empty one.
	    List<RegistrationDetailPersonnel> list = new ArrayList<RegistrationDetailPersonnel>();
	    
	    if (result != null) {
	        // The details are built by PostRegistrationList.getDetailList from the result's
	        // user-code list.
	        List<RegistrationDetail> listItem = PostRegistrationList.getDetailList(result.getUserCodeVOList());
	        
	        if (listItem != null && !listItem.isEmpty() ) {
	            for (RegistrationDetail item : listItem) {
	                // The detail type is a String, so the number is converted first: CAR_TYPE_LIFT
	                // 5751 matches only "5751", and entries with a null type are skipped.
	                if (item.getType() != null && item.getType().equals(String.valueOf(type))) { 
	                    RegistrationDetailPersonnel per = new RegistrationDetailPersonnel();
	                    // Only the icon and member id are copied into each entry.
	                    per.setIconUrl(item.getUserIcon()); 
	                    per.setMemberId(item.getMemberId());
	                    list.add(per);
	                } 
	            }
	        }
	    }
		return list;
	}
}
