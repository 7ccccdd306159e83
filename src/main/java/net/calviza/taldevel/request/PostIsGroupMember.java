/*
 * Asks the contact host's "isGroupMember" endpoint about one user and one group, sending user id,
 * group id and token. Results go to Volley's own Response.Listener and Response.ErrorListener, set
 * separately, so success and failure can go to different objects. The success listener gets the
 * whole JSON object with nothing extracted. execute() builds and performs a fresh GoJsonRequest on
 * each call.
 */
package net.calviza.taldevel.request;

import com.android.volley.Response;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostIsGroupMember {

    private String mUrl = Const.HOST_URL_CONTACT + "isGroupMember";

    private long mUserId;
    private long mGroupId;
    private String mToken;

    private GoJsonRequest mRequest;
    private Response.Listener<JSONObject> mRespondListener;
    private Response.ErrorListener mErrorListener;


    public PostIsGroupMember(long userId, long groupId, String token) {
        mUserId = userId;
        mGroupId = groupId;
        mToken = token;
    }

    public void execute() {
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                // Each listener is checked for null when its callback fires, so either one may
                // stay unset.
                if (PostIsGroupMember.this.mRespondListener != null) {
                    PostIsGroupMember.this.mRespondListener.onResponse(response);
                }
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                if (PostIsGroupMember.this.mErrorListener != null) {
                    // The GoRequestError is converted because Volley's error listener takes a
                    // VolleyError.
                    PostIsGroupMember.this.mErrorListener.onErrorResponse(err.toVolleyError());
                }
            }
        };
        mRequest.addParam("userId", mUserId);
        mRequest.addParam("groupId", mGroupId);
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
