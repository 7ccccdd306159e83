/*
 * Posts a friend-info query to the contacts host through a GoJsonRequest, without using
 * BaseRequest. The constructor only stores the user id, friend id, status and token; nothing is
 * sent until execute() builds a request, adds the four parameters and performs it. Replies and
 * errors go to listener fields that callers can replace.
 */
package net.calviza.taldevel.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostQueryFriendsInfo {
    private String mUrl = Const.HOST_URL_CONTACT + "queryFriendsInfo";
    private GoJsonRequest mRequest;
    private long mUid;
    private long mFriendId;
    private int mFriendsStatus;
    private String mToken;

    /**
     * The default listener ignores replies; callers that need the data set one with
     * setRespondListener.
     */
    private Response.Listener<JSONObject> mRespondListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The default error listener only logs the error.
            Debuger.logD("request error : " + error);
        }
    };

    public PostQueryFriendsInfo(long uid, long friendId, int friendsStatus, String token) {
        mUid = uid;
        mFriendId = friendId;
        mFriendsStatus = friendsStatus;
        mToken = token;
    }

    public void execute() {
        // Each execute() call builds a new GoJsonRequest, so two calls send two queries and
        // mRequest holds only the latest.
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                // The listener field is read when the reply arrives, not when execute() runs, so a
                // listener set after execute() still gets a later reply.
                mRespondListener.onResponse(response);
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                // The error is converted with toVolleyError so that a standard Volley
                // ErrorListener can handle it.
                mErrorListener.onErrorResponse(err.toVolleyError());
            }
        };
        mRequest.addParam("userId", mUid);
        mRequest.addParam("friendId", mFriendId);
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
