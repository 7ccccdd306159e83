/*
 * Uploads a list of phone numbers for a user to the contact host's "mobileCommunication" endpoint,
 * sending user id, the numbers as one JSON array, and the token. Results go to separate Volley
 * success and error listeners, and the error is first converted from GoRequestError. execute()
 * creates and performs a new GoJsonRequest on each call, reading the listener fields when the
 * callbacks fire.
 */
package net.calviza.taldevel.request;

import com.android.volley.Response;

import java.util.List;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostMobileContacts {

    private String mUrl = Const.HOST_URL_CONTACT + "mobileCommunication";

    private long mUserId;
    private List<String> mMobile;
    private String mToken;

    private GoJsonRequest mRequest;
    private JSONObject mJsonRequest;
    private Response.Listener<JSONObject> mRespondListener;
    private Response.ErrorListener mErrorListener;


    /**
     * The list is stored as given, so changes the caller makes before execute() still reach the
     * request.
     */
    public PostMobileContacts(long userId, List<String> mobile, String token) {
        mUserId = userId;
        mMobile = mobile;
        mToken = token;
    }

    public void execute() {
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                if (PostMobileContacts.this.mRespondListener != null) {
                    PostMobileContacts.this.mRespondListener.onResponse(response);
                }
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                if (PostMobileContacts.this.mErrorListener != null) {
                    // The conversion is needed because Volley's error listener takes a
                    // VolleyError.
                    PostMobileContacts.this.mErrorListener.onErrorResponse(err.toVolleyError());
                }
            }
        };
        mRequest.addParam("userId", mUserId);
        // The numbers travel as one array parameter, e.g. a two-entry list becomes a two-element
        // array.
        mRequest.addParam("mobile", new JSONArray(mMobile));
        mRequest.addParam("token", mToken);

        mRequest.perform();
    }

    public void setRespondListener(Response.Listener<JSONObject> listener) {
        mRespondListener = listener;
    }

    public void setErrorListener(Response.ErrorListener listener) {
        mErrorListener = listener;
    }
}
