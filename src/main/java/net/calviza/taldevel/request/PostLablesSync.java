/*
 * Posts the user id, an int time value and the token to the GO_BAR_URL "label" endpoint. All
 * inputs come through setters, not the constructor, so they must be set before execute(). Any that
 * are left unset keep Java's defaults, 0 for the numbers and null for the token. The JSON reply
 * and any GoRequestError reach an optional OnLablesSyncListener unchanged.
 */
package net.calviza.taldevel.request;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostLablesSync {

    public static final int STATE_OK = 1;

    public static final String KEY_TAG = "1";
    public static final String KEY_AUTH = "2";

    private long mUid;
    private int mUpdateTime;
    private String mToken;

    private String mUrl = Const.GO_BAR_URL + "label";

    private GoJsonRequest mRequest;
    private OnLablesSyncListener mListener;

    public PostLablesSync() {

    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public void setUpdateTime(int updateTime) {
        mUpdateTime = updateTime;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void execute() {
        // Each execute() builds a new request from the field values current at that moment.
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                if (PostLablesSync.this.mListener != null) {
                    PostLablesSync.this.mListener.onResponse(response);
                }
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                if (PostLablesSync.this.mListener != null) {
                    PostLablesSync.this.mListener.onErrorResponse(err);
                }
            }
        };

        mRequest.addParam("userId", mUid);
        // The int passed to setUpdateTime is sent under the key "time".
        mRequest.addParam("time", mUpdateTime);
        mRequest.addParam("token", mToken);

        mRequest.perform();
    }

    public void setOnLablesSyncListener(OnLablesSyncListener listener) {
        mListener = listener;
    }

    public interface OnLablesSyncListener {
        void onResponse(JSONObject response);

        void onErrorResponse(GoRequestError error);
    }
}
