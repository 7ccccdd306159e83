/*
 * Sends a delete-friend request for one user and friend pair and reports the outcome through
 * OnDeletedListener. The constructor only stores the ids and the token. Nothing is sent until
 * execute() builds a GoJsonRequest with those values as parameters and performs it. Either the
 * reply or the error then becomes a single onDeleted call.
 */
package net.calviza.taldevel.request;

import com.android.volley.RequestQueue;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;
import net.calviza.taldevel.volley.GoVolley;

import org.json.JSONObject;

/**
 * 删除好友的http请求
 * 
 */
public class PostDeleteContact {

    public interface OnDeletedListener {
        /**
         * status is the server's status value, or 0 when it could not be read or the request
         * failed; both ids come back as decimal strings.
         */
        void onDeleted(int status, String userId, String friendId);
    }

    private static final String TAG = PostDeleteContact.class.getSimpleName();
    private long mUid;
    private long mFriendId;
    private String mToken;
    private RequestQueue mQueue;
    private OnDeletedListener mListener;
    private JSONObject mJsonRequest;
    private GoJsonRequest mRequest;
    private String mUrl = Const.HOST_URL_CONTACT + "deleteFriends";

    public PostDeleteContact(long uid, long friendId, String token) {
        mUid = uid;
        mFriendId = friendId;
        mToken = token;
        mQueue = GoVolley.getRequestQueue();
        mJsonRequest = new JSONObject();
    }

    public void execute() {
        mRequest = new GoJsonRequest(mUrl) {
            protected void onJsonResponse(JSONObject response) {
                // This stays 0 if the response has no readable status, so a malformed reply is
                // reported the same way as a failed request.
                int state = 0;
                try {
                    state = response.getInt("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is read only when the reply arrives, so one set after execute() but
                // before the response still receives the result.
                if(mListener != null) {
                    mListener.onDeleted(state, "" + mUid, "" + mFriendId);
                }
            };
            
            @Override
            protected void onJsonError(GoRequestError err) {
                Debuger.logException("GoJsonRequest", err.toException());
                if (mListener != null) {
                    mListener.onDeleted(0, "" + mUid, "" + mFriendId);
                }
            }
        };
        mRequest.addParam("userId", mUid);
        mRequest.addParam("friendId", mFriendId);
        mRequest.addParam("friendsStatus", 1);
        mRequest.addParam("token", mToken);
        mRequest.perform();
    }

    public void setOnDeletedListener(OnDeletedListener l) {
        this.mListener = l;
    }
}
