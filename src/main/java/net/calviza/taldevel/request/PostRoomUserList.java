/*
 * Fetches pages of a room group's user list and delivers them parsed to a listener. refresh()
 * starts from createAt 0 and load(time) from the given time. Each builds its own GoJsonRequest
 * with the current user's id and token, read when the call is made, the group id, and a page size
 * of 5. Replies pass through parseResult, which picks onRefreshResult or onLoadResult by the tag
 * set in the callback. Errors reach onError with that tag and time.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.RoomUserList;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostRoomUserList {
	private static final String TAG = PostRoomUserList.class.getSimpleName();

	private String mGroupId;
	public static final int PAGE_SIZE = 5;
	public static final int TYPE_LOAD = 1;
	public static final int TYPE_REFRESH = 2;
	private String mUrl = Const.GO_BAR_URL + "room-userList";

	private OnResultListener mListener;

	private CurrentUserInfos mCurrentUserInfos;

	public PostRoomUserList(String groupId) {
		mGroupId = groupId;
		mCurrentUserInfos = CurrentUserInfos.getInstance(TaldeVel.getInstance()
				.getApplicationContext());
	}

	public void refresh() {
		GoJsonRequest request = new GoJsonRequest(mUrl) {
			@Override
			protected void onJsonResponse(JSONObject response) {
				parseResult(TYPE_REFRESH, 0, response);
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				if (mListener != null) {
					mListener.onError(TYPE_REFRESH, 0, err.toVolleyError());
				}
			}
		};
		// Id and token are fetched per call, so a request made after a new login uses the new
		// account.
		request.addParam("userId", mCurrentUserInfos.getId());
		request.addParam("token", mCurrentUserInfos.getCurrentToken());
		request.addParam("groupId", mGroupId);
		request.addParam("type", TYPE_LOAD);
		request.addParam("createAt", 0);
		request.addParam("size", PAGE_SIZE);
		request.perform();
	}

	public void load(final long time) {
		GoJsonRequest request = new GoJsonRequest(mUrl) {
			@Override
			protected void onJsonResponse(JSONObject response) {
				// The page's time is captured so the listener learns which load this result
				// answers.
				parseResult(TYPE_LOAD, time, response);
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				if (mListener != null) {
					mListener.onError(TYPE_LOAD, time, err.toVolleyError());
				}
			}
		};
		request.addParam("userId", mCurrentUserInfos.getId());
		request.addParam("token", mCurrentUserInfos.getCurrentToken());
		request.addParam("groupId", mGroupId);
		request.addParam("type", TYPE_LOAD);
		request.addParam("createAt", time);
		request.addParam("size", PAGE_SIZE);
		request.perform();
	}

	/**
	 * A null list reaches the listener when status is not 1, "item" is empty, or reading or
	 * parsing throws. Status then holds whatever was read, or 0 if reading the status itself
	 * failed. For example, a reply with status 2 gives onLoadResult(2, time, null).
	 */
	private void parseResult(int type, long time, JSONObject response) {
		int status = 0;
		List<RoomUserList> list = null;
		try {
			status = response.getInt("status");
			if (status == 1) {
				JSONArray array = response.getJSONArray("item");
				if (array.length() > 0) {
					String jsonStr = array.getString(0);
					list = com.alibaba.fastjson.JSONArray.parseArray(jsonStr,
							RoomUserList.class);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			if (type == TYPE_REFRESH) {
				mListener.onRefreshResult(status, time, list);
			} else {
				mListener.onLoadResult(status, time, list);
			}
		}
	}

	public void setOnResultListener(OnResultListener listener) {
		mListener = listener;
	}

	public interface OnResultListener {
		void onRefreshResult(int status, long time, List<RoomUserList> info);

		void onLoadResult(int status, long time, List<RoomUserList> info);

		void onError(int type, long time, VolleyError error);
	}

}
