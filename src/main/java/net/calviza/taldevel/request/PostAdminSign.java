/*
 * Posts an admin sign action to admin-sign without BaseRequest, so there is no dialog, Handler or
 * parsing. The constructor captures the ids and status. execute() builds a request with five
 * params and sends it. Each callback passes the uid and memberId as strings, the status, and
 * either the raw JSON or a VolleyError to the listener.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostAdminSign {

	private final static String TAG = PostAdminSign.class.getSimpleName();

	private String mUrl;
	private OnResultListener mListener;

	/**
	 * A new request is built on every execute(), so calling it twice sends two requests.
	 */
	private GoJsonRequest mRequest;

	private long mUid;
	private String mToken;
	private String mSignId;
	private long mMemberId;
	private int mStatus;

	public PostAdminSign(long uid, String token, String signId, long memberId,
			int status) {
		mUrl = Const.HOST_URL_CONTACT + "admin-sign";
		mUid = uid;
		mToken = token;
		mSignId = signId;
		mMemberId = memberId;
		mStatus = status;
	}

	public void execute() {
		mRequest = new GoJsonRequest(mUrl) {

			@Override
			protected void onJsonResponse(JSONObject response) {
				// The listener is read when the callback fires, so one set after execute() but
				// before the reply still receives it.
				if (mListener != null) {
					// "" + long gives the decimal text; a uid of 42 arrives as "42".
					mListener.onResult("" + mUid, "" + mMemberId, mStatus,
							response);
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				if (mListener != null) {
					// The error is converted to Volley's own type for the listener.
					mListener.onError("" + mUid, "" + mMemberId, mStatus,
							err.toVolleyError());
				}
			}
		};

		mRequest.addParam("userId", mUid);
		mRequest.addParam("token", mToken);
		mRequest.addParam("signId", mSignId);
		mRequest.addParam("memberId", mMemberId);
		mRequest.addParam("status", mStatus);
		mRequest.perform();
	}

	public void setOnResultListener(OnResultListener l) {
		mListener = l;
	}

	public interface OnResultListener {
		public void onResult(String uId, String mid, int status,
				JSONObject response);

		public void onError(String uId, String mid, int status,
				VolleyError error);
	}
}
