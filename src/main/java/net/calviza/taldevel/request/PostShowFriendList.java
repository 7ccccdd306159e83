/*
 * Asks the contact host's showFriendsList endpoint for a user's friends, filtered by a status
 * code, and forwards the JSON reply or error to Volley-style listeners. The response and error
 * listeners are set separately, and either may be left null to ignore that outcome. Errors from
 * GoJsonRequest are converted with toVolleyError, so callers can reuse standard Volley listener
 * code.
 */
package net.calviza.taldevel.request;

import com.android.volley.Response;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostShowFriendList {

    private String mUrl = Const.HOST_URL_CONTACT + "showFriendsList";
    private long mUid;
    private String mToken;
    private GoJsonRequest mRequest;
    private Response.Listener<JSONObject> mRespondListener;
    private Response.ErrorListener mErrorListener;
    private int mFriendsStatus;

    /**
     * Takes the status before the token, unlike the other request classes in this package, so
     * argument order matters at call sites.
     */
    public PostShowFriendList(long uid, int browFriendsStatus, String token) {
        this.mUid = uid;
        this.mFriendsStatus = browFriendsStatus;
        this.mToken = token;
    }

    public void execute() {
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject jsonObject) {
                if (mRespondListener != null) {
                    mRespondListener.onResponse(jsonObject);
                }
            }

            @Override
            protected void onJsonError(GoRequestError error) {
                if (mErrorListener != null) {
                    mErrorListener.onErrorResponse(error.toVolleyError());
                }
            }
        };
        mRequest.addParam("userId", mUid);
        mRequest.addParam("friendsStatus", mFriendsStatus);
        mRequest.addParam("token", mToken);
        mRequest.perform();
    }

    public void setRespondListener(Response.Listener<JSONObject> respondListener) {
        mRespondListener = respondListener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        mErrorListener = errorListener;
    }
}
