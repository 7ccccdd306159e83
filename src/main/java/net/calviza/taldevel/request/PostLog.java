/*
 * Uploads log text for a user to the GO_BAR_URL "addLog" endpoint, with a filter string and the
 * token. Fields come either from the five-argument constructor or from setters after the empty
 * one, and must be in place before execute(). The file path is never sent: it only rides along and
 * comes back with the reply in OnLogListener.onResponse, so the caller can tell which path an
 * upload belonged to. Errors reach the listener as the raw GoRequestError.
 */
package net.calviza.taldevel.request;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostLog {

    public static final int STATE_OK = 1;
    private String mUrl = Const.GO_BAR_URL + "addLog";
    private long mUid;
    private String mToken;
    private String mFilter;
    private String mFilePath;
    private String mLogContent;
    private GoJsonRequest mRequest;
    private OnLogListener mListener;

    /**
     * Leaves every field at its default, so the setters must fill them before execute().
     */
    public PostLog() {

    }


    public PostLog(long uid, String token, String filter, String filePath, String logContent) {
        mUid = uid;
        mToken = token;
        mFilter = filter;
        mFilePath = filePath;
        mLogContent = logContent;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setFilter(String filter) {
        mFilter = filter;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setLogContent(String logContent) {
        mLogContent = logContent;
    }

    public void execute() {
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                if (PostLog.this.mListener != null) {
                    // mFilePath is read when the reply arrives, so a setFilePath call after
                    // execute() changes the path the listener receives.
                    PostLog.this.mListener.onResponse(response, mFilePath);
                }
            }

            @Override
            protected void onJsonError(GoRequestError err)  {
                if (PostLog.this.mListener != null) {
                    PostLog.this.mListener.onErrorResponse(err);
                }
            }
        };


        // Four of the five fields are sent; the file path is kept back for the callback.
        mRequest.addParam("userId", mUid);
        mRequest.addParam("token", mToken);
        mRequest.addParam("filter", mFilter);
        mRequest.addParam("log", mLogContent);

        mRequest.perform();
    }

    public void setOnLogListener(OnLogListener listener) {
        mListener = listener;
    }

    /**
     * Only the success callback carries the file path.
     */
    public interface OnLogListener {
        void onResponse(JSONObject resultObj, String filePath);

        void onErrorResponse(GoRequestError error);
    }

}
