/*
 * Posts a user id and token to the contact host's sign-group endpoint and reports the JSON reply
 * or error to an OnResultListener. Each execute call builds and performs a new GoJsonRequest from
 * the values fixed in the constructor.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostSignGroupInfo {
    private static final String TAG = PostSignGroupInfo.class.getSimpleName();
    private String mUrl = Const.HOST_URL_CONTACT + "sign-group";
    private long mUid;
    private String mToken;

    private GoJsonRequest mRequest;
    private OnResultListener mListener;

    public PostSignGroupInfo(long uid, String token) {
        mUid = uid;
        mToken = token;
    }

    public void execute() {
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject jsonObject) {
                if (mListener != null) {
                    // The key is the user id in decimal; for example, uid 1001 gives "1001". If no
                    // listener is set, the reply is discarded.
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
        mRequest.perform();
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    public interface OnResultListener {
        /**
         * Receives the same uid key as onResult, after the GoRequestError has been turned into a
         * VolleyError.
         */
        public void onError(String key, VolleyError volleyError);

        public void onResult(String key, JSONObject result);
    }

}
