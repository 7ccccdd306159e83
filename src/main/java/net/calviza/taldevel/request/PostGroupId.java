/*
 * Fetches the current user's group ids with their update times, starting its request from the
 * constructor. On a good reply, a background thread compares the list with locally stored groups
 * and drops groups whose local copy is at least as new. The remaining ids are passed to a new
 * PostGroupInfo. Other outcomes are reported to GroupInfoSyncWorker through goRouteSuccess and
 * goRouteError.
 */
package net.calviza.taldevel.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.GroupInfoSyncWorker;
import net.calviza.taldevel.bean.GroupId;
import net.calviza.taldevel.bean.SyncGroupTable;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

public class PostGroupId extends BaseRequest {

	public final static int what = 18;

	private List<GroupId> mResult;

	private CurrentUserInfos mCurrentUserInfos;

	private long mUid; 

	private PostGroupInfo mPostGroupInfo;

	public PostGroupId() {
		mType = "post";
		mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel
				.getInstance().getApplicationContext());
		mUid = mCurrentUserInfos.getId();
		run();
	}

	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL_CONTACT + "queryGroupId";
		String token = mCurrentUserInfos.getCurrentToken();
		mParam.put("userId", mCurrentUserInfos.getId());
		mParam.put("token", token);

	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			Debuger.logI("wei", result);
			JSONObject json = JSONObject.parseObject(result);
			mCode = json.getInteger("status");
			if (mCode == 1) {
				JSONArray jsonArray = json.getJSONArray("item");
				try {
					String jsonStr = jsonArray.getString(0);
					mResult = JSONArray.parseArray(jsonStr, GroupId.class);
					// queryTable works through GroupDao, so it runs on a separate BaseThread
					// rather than inside this callback.
					queryThread();
				} catch (Exception e) {
					// A reply that cannot be parsed into ids is reported as a successful sync, not
					// as a failure.
					goRouteSuccess();
				}
			} else {
				goRouteError();
			}
		} else {
			goRouteError();
			Debuger.logI("wei", "为空");
		}
		return null;
	}
	
	public void goRouteError() {
		GroupInfoSyncWorker.getInstance().onSyncFailed();
	}

	public void goRouteSuccess() {
		GroupInfoSyncWorker.getInstance().onSyncSuccess();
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

	/*
	 * 子线程处理
	 */
	public void queryThread() {
		BaseThread baseThread = new BaseThread(new Runnable() {

			@Override
			public void run() {
				queryTable();
			}
		});
		baseThread.start();
	}

	/**
	 * 对比请求部分获取的GroupId表和Group表的time,从而筛选出需要请求的GroupInfo
	 */
	public void queryTable() {
		// If the server returns no ids, there is nothing to fetch, and that counts as success.
		if (mResult == null || mResult.isEmpty()) {
			goRouteSuccess();
			return;
		}
		GroupDao groupDao = GroupDao.getInstance();
		// deleteOutTimeGroup receives the server list before the local rows are queried, so the
		// comparison below sees the table as it is after that call.
		groupDao.deleteOutTimeGroup(
				String.valueOf(mCurrentUserInfos.getId()), mResult);
		// 查询是否有交集数据
		List<SyncGroupTable> itemList = groupDao.queryMultiList(
				String.valueOf(mCurrentUserInfos.getId()), mResult);
		if (itemList != null && !itemList.isEmpty()) {
			for (SyncGroupTable t : itemList) {
				for (GroupId id : mResult) {
					// For each local row, the matching server entry is found; if the server time
					// is not newer, that group needs no fetch. For example, server A=5, B=9 and
					// local A=5 leave only B to request.
					if (t.getGroupId() == id.getGroupId()) {
						if (id.getTime() <= t.getTime()) {
							mResult.remove(id);
						}
						// Breaking right after remove() leaves the for-each loop over mResult
						// before its iterator advances again, which avoids a
						// ConcurrentModificationException; only the first matching entry is
						// considered.
						break;
					}
				}
			}
		}
		if (mResult == null || mResult.isEmpty() || mResult.size() <= 0) {
			goRouteSuccess();
		} else {
			List<Long> list = getGroupId(mResult);
			// PostGroupInfo starts its request in its constructor and takes over reporting to
			// GroupInfoSyncWorker.
			mPostGroupInfo = new PostGroupInfo(list);
		}
	}
	
	/**
	 * 从HTTP请求的数据结构中取出groupId
	 */
	public List<Long>getGroupId(List<GroupId>data){
		// Keeps the order of data, with one Long per entry, duplicates included.
		List<Long> result = new ArrayList<Long>();
		for (GroupId groupId : data) {
			result.add(Long.valueOf(groupId.getGroupId()));

		}
		return result;
	}

}
