/*
 * Sends a user id, token and friend id to the contact host's queryUserInfo endpoint, then passes
 * the JSON reply or the failure to one OnSearchListener. The constructor fixes all parameters.
 * execute builds a fresh GoJsonRequest each time, so calling it twice sends two requests. Both
 * callbacks pass the friend id as a decimal string key, so one listener can tell several
 * concurrent searches apart; for example, friendId 42 gives the key "42".
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostSearchUserInfo {
    private static final String TAG = PostSearchUserInfo.class.getSimpleName();
    private String mUrl = Const.HOST_URL_CONTACT + "queryUserInfo";
    private long mUid;
    private String mToken;
    private long mFriendId;
    private GoJsonRequest mRequest;

    private OnSearchListener mListener;

    public PostSearchUserInfo(long uid, String token, long friendId) {
        this.mUid = uid;
        this.mToken = token;
        this.mFriendId = friendId;
    }

    public void execute() {
        // The listener is read when a callback runs, not here. If no listener is set, the outcome
        // is dropped.
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject jsonObject) {
                if (mListener != null) {
                    mListener.onSearchResult("" +mFriendId, jsonObject);
                }
            }

            @Override
            protected void onJsonError(GoRequestError error) {
                if (mListener != null) {
                    mListener.onSearchError("" + mFriendId, error.toVolleyError());
                }
            }
        };
        mRequest.addParam("userId", mUid);
        mRequest.addParam("token", mToken);
        mRequest.addParam("friendId", mFriendId);
        mRequest.perform();
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mListener = listener;
    }

    public interface OnSearchListener {
        public void onSearchError(String key, VolleyError error);

        public void onSearchResult(String key,JSONObject result);
    }

}
