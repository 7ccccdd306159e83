/*
 * Sends one sign request for a user to the contact host's "sign" endpoint, with a list of sign ids
 * and a position given as longitude and latitude strings. The constructor only stores the inputs,
 * and execute() turns them into named parameters on a GoJsonRequest and performs it. Both outcomes
 * go to an optional OnResultListener, each tagged with the user id as a string, so one listener
 * can serve several instances. The listener field is read when a callback fires, not when
 * execute() runs.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import java.util.List;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostGroupSign {

    private static final String TAG = PostGroupSign.class.getSimpleName();

    private String mUrl = Const.HOST_URL_CONTACT + "sign";

    private long mUid;
    private String mToken;

    private List<String> mSignIdList;
    private String mLongitude;
    private String mLatitude;

    private GoJsonRequest mRequest;
    private OnResultListener mListener;

    public PostGroupSign(long uid, String token, List<String> signIdList, String longitude, String latitude) {
        mUid = uid;
        mToken = token;
        mSignIdList = signIdList;
        mLongitude = longitude;
        mLatitude = latitude;
    }

    public void execute() {
        // A new request is built on each call and replaces mRequest; the anonymous subclass sends
        // both outcomes to whatever listener is set when they arrive.
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                if (PostGroupSign.this.mListener != null) {
                    // The flag is the uid turned into a string by concatenation, e.g. uid 42 gives
                    // "42".
                    PostGroupSign.this.mListener.onResult("" + mUid, response);
                }
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                if (PostGroupSign.this.mListener != null) {
                    // The GoRequestError is converted so listeners receive Volley's error type.
                    PostGroupSign.this.mListener.onError("" + mUid, err.toVolleyError());
                }
            }
        };
        mRequest.addParam("userId", mUid);
        mRequest.addParam("token", mToken);
        // The ids are wrapped in a JSONArray so they travel as one array parameter, e.g. two ids
        // become a two-element array.
        mRequest.addParam("signIdList", new JSONArray(mSignIdList));
        mRequest.addParam("longitude", mLongitude);
        mRequest.addParam("latitude", mLatitude);

        mRequest.perform();
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    /**
     * In both callbacks the flag is the user id as a string.
     */
    public interface OnResultListener {

        void onError(String flag, VolleyError err);

        void onResult(String flag, JSONObject resultObj);

    }
}
