/*
 * Posts a user id and token to the contact host's bgUrl endpoint and passes the JSON reply or
 * error to an OnResultListener. Unlike the keyed listeners in the other contact requests here,
 * these callbacks carry no key. A listener shared across several users therefore cannot tell which
 * reply belongs to which.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostUserBgUrl {
    private static final String TAG = PostUserBgUrl.class.getSimpleName();
    private String mUrl = Const.HOST_URL_CONTACT + "bgUrl";
    private long mUid;
    private String mToken;
    private GoJsonRequest mRequest;
    private OnResultListener mListener;

    public PostUserBgUrl(long uid, String token) {
        mUid = uid;
        mToken = token;
    }

    /**
     * Each call performs a new request with the constructor's values. If no listener is set, the
     * outcome is dropped.
     */
    public void execute() {
        mRequest = new GoJsonRequest(mUrl) {

            @Override
            protected void onJsonResponse(JSONObject jsonObject) {
                if (mListener != null) {
                    mListener.onResult(jsonObject);
                }
            }

            @Override
            protected void onJsonError(GoRequestError error) {
                if (mListener != null) {
                    mListener.onError(error.toVolleyError());
                }
            }
        };
        mRequest.addParam("userId", mUid);
        mRequest.addParam("token", mToken);
        mRequest.perform();
    }

    public interface OnResultListener {
        public void onResult(JSONObject object);

        public void onError(VolleyError error);
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }
}
