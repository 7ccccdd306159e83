/*
 * Posts a request for a user's info in a room group and hands the raw JSON reply or error to an
 * optional listener. execute() sends the user id, token and group id given to the constructor.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostRoomUserInfo {
	private static final String TAG = PostRoomUserInfo.class.getSimpleName();

	private long mUid;
	private String mToken;
	private long mGroupId;

	private String mUrl = Const.GO_BAR_URL + "room-userInfo";

	private OnResultListener mListener;

	private GoJsonRequest mRequest;

	public PostRoomUserInfo(long userId, String token, long groupId) {
		mUid = userId;
		mToken = token;
		mGroupId = groupId;
	}

	public void execute() {
		mRequest = new GoJsonRequest(mUrl) {
			@Override
			protected void onJsonResponse(JSONObject response) {
				if (mListener != null) {
					// The user id is echoed back as a string; without a listener, the result is
					// dropped.
					mListener.onResult(mUid + "", response);
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				if (mListener != null) {
					mListener.onError(mUid + "", err.toVolleyError());
				}
			}
		};
		// Each execute() call replaces mRequest with a new request.
		mRequest.addParam("userId", mUid);
		mRequest.addParam("token", mToken);
		mRequest.addParam("groupId", mGroupId);
		mRequest.perform();
	}

	public void setOnResultListener(OnResultListener listener) {
		mListener = listener;
	}

	public interface OnResultListener {
		void onResult(String userId, JSONObject result);

		void onError(String userId, VolleyError error);
	}
}
