/*
 * Posts a report about one member on behalf of a user and hands the JSON reply or error to an
 * optional listener. execute() builds a GoJsonRequest carrying the user id, token and member id,
 * then performs it. The listener is checked when a callback fires; with none set, the outcome is
 * dropped.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostReportUser {
	private static final String TAG = PostReportUser.class.getSimpleName();

	private long mUid;
	private String mToken;
	private long mMemberId;

	private String mUrl = Const.HOST_URL_CONTACT + "report";

	private OnResultListener mListener;

	private GoJsonRequest mRequest;

	public PostReportUser(long userId, String token, long memberId) {
		mUid = userId;
		mToken = token;
		mMemberId = memberId;
	}

	public void execute() {
		mRequest = new GoJsonRequest(mUrl) {

			@Override
			protected void onJsonResponse(JSONObject response) {
				if (mListener != null) {
					// Both ids are passed back as decimal strings so the caller can tell which
					// report this reply belongs to.
					mListener.onResult(mUid + "", mMemberId + "", response);
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				if (mListener != null) {
					mListener.onError(mUid + "", mMemberId + "", err.toVolleyError());
				}
			}
		};
		mRequest.addParam("userId", mUid);
		mRequest.addParam("token", mToken);
		mRequest.addParam("memberId", mMemberId);
		mRequest.perform();
	}

	public void setOnResultListener(OnResultListener listener) {
		mListener = listener;
	}

	public interface OnResultListener {
		void onResult(String userId, String memberId, JSONObject result);

		void onError(String userId, String memberId, VolleyError error);
	}
}
