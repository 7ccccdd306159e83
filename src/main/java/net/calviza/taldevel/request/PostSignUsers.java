/*
 * Sends a user id, a token and a list of sign ids to the contact host's sign-user endpoint, then
 * reports the JSON reply or error to an OnResultListener keyed by the user id. The sign-id list is
 * wrapped in a JSONArray only when execute runs, so the request carries the list's contents at
 * that moment.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import java.util.List;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostSignUsers {

    private static final String TAG = PostSignUsers.class.getSimpleName();
    private String mUrl = Const.HOST_URL_CONTACT + "sign-user";
    private long mUid;
    private String mToken;
    private GoJsonRequest mRequest;
    private OnResultListener mListener;
    /**
     * Held by reference, not copied, so changes the caller makes to the list before execute are
     * sent.
     */
    private List<String> mSignIdList;

    public PostSignUsers(long uid, String token, List<String> signIdList) {
        mUid = uid;
        mToken = token;
        mSignIdList = signIdList;
    }

    public void execute() {
        mRequest = new GoJsonRequest(mUrl) {

            @Override
            protected void onJsonResponse(JSONObject jsonObject) {
                if (mListener != null) {
                    mListener.onResult("" + mUid, jsonObject);
                }
            }

            @Override
            protected void onJsonError(GoRequestError error) {
                if (mListener != null) {
                    mListener.onError("" + mUid, error.toVolleyError());
                }
            }
        };
        mRequest.addParam("userId", mUid);
        mRequest.addParam("token", mToken);
        // Each id becomes a JSON string element; for example, the list a, b is sent as the array
        // ["a","b"] rather than as one joined string.
        mRequest.addParam("signIdList", new JSONArray(mSignIdList));
        mRequest.perform();
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    public interface OnResultListener {
        public void onError(String key, VolleyError volleyError);

        public void onResult(String key, JSONObject result);
    }
}
