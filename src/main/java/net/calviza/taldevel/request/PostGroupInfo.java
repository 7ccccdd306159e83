/*
 * Requests details for a list of group ids from the groupInfo endpoint and stores them. The
 * constructor sets the ids and starts the request. parseResult turns the first item into GroupInfo
 * objects, and writeThread writes them through GroupBusiness on a background thread. Success is
 * reported to GroupInfoSyncWorker after the write; failure is reported on a bad status, an empty
 * reply or a write error.
 */
package net.calviza.taldevel.request;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.GroupInfoSyncWorker;
import net.calviza.taldevel.business.GroupBusiness;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.GroupInfo;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

import org.json.JSONArray;

public class PostGroupInfo extends BaseRequest {

	public static final int what = 17;

	private List<GroupInfo> mResult = null;

	private List<Long> mList ;

	private CurrentUserInfos mCurrentUserInfos;

	public PostGroupInfo(List<Long> list) {
		mWhat = what;
		mList = list;
		mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel
				.getInstance().getApplicationContext());
		run();
	}

	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL_CONTACT + "groupInfo";
		// The ids are wrapped in an org.json JSONArray so that they are sent as a JSON array.
		mParam.put("ids", new JSONArray(mList));
		mParam.put("userId", mCurrentUserInfos.getId());
		mParam.put("token", mCurrentUserInfos.getCurrentToken());
	}

	@Override
	public Object parseResult(String result) {
		Debuger.logI("lqy", result);
		if(!Tools.isEmpty(result)){
			JSONObject json = JSONObject.parseObject(result);
			mCode = json.getInteger("status");
			if(mCode == 1){
				com.alibaba.fastjson.JSONArray jsonArray = json.getJSONArray("item");
				try{
					String jsonStr = jsonArray.getString(0);
					mResult = com.alibaba.fastjson.JSONArray.parseArray(jsonStr, GroupInfo.class);
					writeThread();
				}catch(Throwable e){
					// As in PostGroupId, an item that cannot be parsed is reported as success
					// rather than failure.
					goRouteSuccess();
				}
			}else{
				goRouteError();
			}
		}else{
			goRouteError();
		}
		return null;
	}
	
	public void goRouteError(){
		GroupInfoSyncWorker.getInstance().onSyncFailed();
	}
	
	public void goRouteSuccess(){
		GroupInfoSyncWorker.getInstance().onSyncSuccess();
	}
	
	public void writeThread(){
		BaseThread baseThread = new BaseThread(new Runnable() {
			
			@Override
			public void run() {
				// Throwable is caught here because this runs on its own thread; without the catch,
				// a write error would never reach goRouteError.
				try{
					GroupBusiness.getInstance().writeTable(mResult);
					goRouteSuccess();
				}catch(Throwable e){
					goRouteError();
				}
				
			}
		});
		baseThread.start();
	}

	@Override
	public List<GroupInfo> getResult() {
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
