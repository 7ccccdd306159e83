/*
 * Posts a request for a room's full list, keyed by an assign id, and passes the JSON reply or
 * error to an optional listener. execute() builds a GoJsonRequest with the user id, token and id
 * stored by the constructor, then performs it. The raw response object goes to the listener
 * unparsed.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostRoomAllList {
	private static final String TAG = PostRoomAllList.class.getSimpleName();

	private long mUid;
	private String mToken;
	private String mAssignId;
	public static final int PAGE_SIZE = 5;
	public static final int TYPE_LOAD = 1;
	public static final int TYPE_REFRESH = 2;
	private String mUrl = Const.GO_BAR_URL + "room-allList";

	private OnResultListener mListener;

	private GoJsonRequest mRequest;

	public PostRoomAllList(long userId, String token, String assignId) {
		mUid = userId;
		mToken = token;
		mAssignId = assignId;
	}

	public void execute() {
		mRequest = new GoJsonRequest(mUrl) {
			@Override
			protected void onJsonResponse(JSONObject response) {
				if (mListener != null) {
					// The user id comes back as a string so the caller can match the reply; with
					// no listener set, the reply is dropped.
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
		mRequest.addParam("userId", mUid);
		mRequest.addParam("token", mToken);
		mRequest.addParam("id", mAssignId);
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
