/*
 * Requests one page of registrations for an activity and turns the reply into a list. The
 * constructor takes the activity id, a time cursor and the current user's id and token, then calls
 * run() at once. load(time) reuses the same instance: it resets mWhat and the cursor, then runs
 * again. parseResult reads the status and, on status 1, parses the first element of "item" into
 * ResRegistrationList objects kept in mResult. The static getDetailList maps those into
 * RegistrationDetail objects and keeps only those whose type field matches one of two fixed codes.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.RegistrationDetail;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.ResRegistrationList;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;

public class PostRegistrationList extends BaseRequest {
	public static final int WHAT = 24;
	private String mActionId;
	private long mTime;
	private int mLoadType;
	public static final int PAGE_SIZE=5;
	/**
	 * Page size sent as "size"; nothing in this class changes it from PAGE_SIZE.
	 */
	private int mSize=PAGE_SIZE;
	private List<ResRegistrationList> mResult=null;
	private CurrentUserInfos mCurrentUserInfos;
	public PostRegistrationList(String actionId,long time,Handler handler){
		mType="post";
		mWhat=WHAT;
		mHandler=handler;
		mActionId=actionId;
		mTime=time;
		// mLoadType stays 1 for every page this instance requests.
		mLoadType=1;
		mSize=PAGE_SIZE;
		mCurrentUserInfos=CurrentUserInfos.getInstance(TaldeVel.getInstance().getApplicationContext());
		run();
	}
	@Override
	public void buildParam() {
		mUrl=Const.GO_BAR_URL+"apply";
		mParam.put("userId", mCurrentUserInfos.getId());
		mParam.put("token", mCurrentUserInfos.getCurrentToken());
		mParam.put("actId", mActionId);
		mParam.put("createAt", mTime);
		mParam.put("type", mLoadType);
		mParam.put("size", mSize);
	}

	/**
	 * buildParam puts mTime under "createAt", so each call asks for the page at the given time.
	 */
	public void load(long time){
		mWhat=WHAT;
		mTime=time;
		run();
	}
	
	
	@Override
	public Object parseResult(String result) {
		if(!Tools.isEmpty(result)){
			JSONObject json=JSONObject.parseObject(result);
			mCode=json.getInteger("status");
			mCodeResult=AssetsUtil.getHtmlProperties(mCode);
			// mResult is replaced only on status 1 with a parseable item, so otherwise getResult
			// keeps returning the previous list, or null before any success.
			if(mCode==1){
				JSONArray jsonArray=json.getJSONArray("item");
				try{
					String jsonStr=jsonArray.getString(0); 
					mResult=JSONArray.parseArray(jsonStr, ResRegistrationList.class);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	@Override
	public List<ResRegistrationList> getResult() {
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
	 * Returns a new list even for null or empty input. Each form entry is matched by its code key;
	 * unmatched keys are ignored, and a repeated key keeps the last value.
	 */
	public static List<RegistrationDetail> getDetailList(List<ResRegistrationList> result){
		List<RegistrationDetail> list=new ArrayList<RegistrationDetail>();
		if(result==null||result.isEmpty())
			return list;
		for(ResRegistrationList item:result){
			RegistrationDetail detail=new RegistrationDetail();
			detail.setMemberId(item.getUserId());
			 detail.setUserIcon(item.getUserImg());
			 detail.setNickName(item.getUserNick());
			 detail.setActionId(item.getAuthorId());
			 detail.setCreateTime(item.getCreateTime());
			 // Status 2 gives agree 1; any other status gives 0.
			 if(item.getStatus()==2)
			 detail.setAgree(1);
			 else
				 detail.setAgree(0);
			 List<ResRegistrationList.ItemInfo> itemList=item.getUserCodeInfoVOList();
			 if(itemList!=null&&!itemList.isEmpty()){
				 for(ResRegistrationList.ItemInfo info:itemList){
					 if(info==null){
						 continue;
					 }
					 String keyCode=info.getCodeKey();
					 String keyValue=info.getCodeValue();
					 // map the registration form field codes onto the detail
					 if(keyCode.equals(String.valueOf(5744))){
						 detail.setMobile(keyValue);
					 }else if(keyCode.equals(String.valueOf(5745))){
						 detail.setSex(keyValue);
					 }else if(keyCode.equals(String.valueOf(5746))){
						 detail.setModels(keyValue);
					 }else if(keyCode.equals(String.valueOf(5747))){
						 detail.setType(keyValue);
					 }else if(keyCode.equals(String.valueOf(5748))){
						 detail.setHouse(keyValue);
					 }
					 
					 
				 }
			 }
			 // An item with no type entry, or with a type other than 5752 or 5751, is dropped. For
			 // example, an entry with code 5747 and value 5751 keeps the detail, while value 5750
			 // drops it.
			 if(!Tools.isEmpty(detail.getType())){
				 if(detail.getType().equals(String.valueOf(5752))||detail.getType().equals(String.valueOf(5751))){
					list.add(detail);
				 }
				 
			 }
		}
		
		return list;
	}
}
