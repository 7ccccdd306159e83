/*
 * Searches friends by a query string and returns the raw JSON reply or error to an optional
 * listener. execute() sends the user id, token, query, a time cursor and a page direction, all
 * fixed by the constructor.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostSearchContact {
	private static final String TAG = PostSearchContact.class.getSimpleName();

	private long mUid;
	private String mNickname;
	private String mToken;
	private long mTime;
	private int mType;
	/**
	 * Page direction values a caller can pass as type; the class sends type unchanged.
	 */
	public static final int TYPE_UP_PAGE = 0;
	public static final int TYPE_DOWN_PAGE = 1;
	
	private String mUrl = Const.HOST_URL_CONTACT + "queryFriends";
	private OnSearchListener mListener;
	
	private GoJsonRequest mRequest;
	
	public PostSearchContact(long userId, String nickname, String token,long time,int type) {
		mUid = userId;
		mNickname = nickname;
		mToken = token;
		mTime = time;
		mType = type;
	}

	public void execute() {
		mRequest = new GoJsonRequest(mUrl) {
			
			@Override
			protected void onJsonResponse(JSONObject response) {
				if (mListener != null) {
					// The query is echoed back so the caller can match replies to searches.
					mListener.onSearchResult(mNickname, response);
				}
			}
			
			@Override
			protected void onJsonError(GoRequestError err) {
				if (mListener != null) {
					mListener.onSearchError(mNickname, err.toVolleyError());
				}
			}
		};
		mRequest.addParam("userId", mUid);
		// The query given as nickname is sent under the "mobile" key.
		mRequest.addParam("mobile", mNickname);
		mRequest.addParam("token", mToken);
		mRequest.addParam("time", mTime);
		mRequest.addParam("type", mType);
		mRequest.perform();
	}
	
	public void setOnSearchListener(OnSearchListener listener) {
		mListener = listener;
	}
	
	public interface OnSearchListener {
		void onSearchResult(String nickname, JSONObject result);
		void onSearchError(String nickname, VolleyError error);
	}
}
