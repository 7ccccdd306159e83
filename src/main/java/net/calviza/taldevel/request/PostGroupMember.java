/*
 * Requests details for a list of group ids from the groupInfo endpoint and writes them through
 * GroupBusiness. It reports to an OnResultListener instead of GroupInfoSyncWorker. Unlike
 * PostGroupInfo, it sends nothing until execute() is called. The JSON reply is turned back into
 * text and parsed with fastjson in parseResult, and the listener is read only when a result is
 * ready.
 */
package net.calviza.taldevel.request;

import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.business.GroupBusiness;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.GroupInfo;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群成员信息的http请求
 * 
 */
public class PostGroupMember {

	public static final String TAG = PostGroupMember.class.getSimpleName();

	/**
	 * A regular expression that matches a literal dollar sign, for use with String.split;
	 * unescaped, $ would mean end of input.
	 */
	public static final String SPLITER = "\\$";

	private OnResultListener mListener;
	private String mUrl;
	private CurrentUserInfos mCurrentUserInfos;
	private List<GroupInfo> mResult = null;
	private List<Long> mList;

	public PostGroupMember(List<Long> list) {
		mList = list;
		mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel
				.getInstance().getApplicationContext());
		mUrl = Const.HOST_URL_CONTACT + "groupInfo";
	}

	public void execute() {

		GoJsonRequest request = new GoJsonRequest(mUrl) {
			@Override
			protected void onJsonResponse(JSONObject response) {
				// The org.json reply is converted to text so that fastjson can parse it.
				parseResult(response.toString());
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				if (mListener != null) {
					mListener.onError(err.getMessage());
				}
			}
		};
		request.addParam("ids", new JSONArray(mList));
		request.addParam("userId", mCurrentUserInfos.getId());
		request.addParam("token", mCurrentUserInfos.getCurrentToken());
		request.perform();
	}


	public void setListener(OnResultListener l) {
		mListener = l;
	}
	
	/**
	 * 把返回的结果转换成List<GroupInfo>对象，并写到数据库
	 */
	private void parseResult(final String result) {
		// An empty reply produces no callback at all.
		if (!Tools.isEmpty(result)) {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(result);
			int status = json.getInteger("status");
			if (status == 1) {
				com.alibaba.fastjson.JSONArray jsonArray = json.getJSONArray("item");
				try {
					String jsonStr = jsonArray.getString(0);
					mResult = com.alibaba.fastjson.JSONArray
							.parseArray(jsonStr, GroupInfo.class);
					// The write and onSuccess run on this new thread, so the listener is called
					// off the thread that delivered the response, and only after writeTable
					// returns.
					BaseThread baseThread = new BaseThread(new Runnable() {
						
						@Override
						public void run() {
							GroupBusiness.getInstance().writeTable(mResult);
							if(mListener != null){
								// onSuccess receives the raw reply text, not the parsed list.
								mListener.onSuccess(result);
							}
						}
					});
					baseThread.start();
				} catch (Throwable e) {
					if(mListener != null){
						mListener.onError("get throwalbe");
					}
				}
			}else{
				if(mListener != null){
					mListener.onError("the status is not equals 1");
				}
			}
		}
	}
	
	public interface OnResultListener{
		void onSuccess(String response);
		void onError(String msg);
	}
}
