/*
 * Loads the GoBar feed in pages of PAGE_SIZE (5) and reports the results through OnResultListener.
 * refresh() sends time 0 and load(time) sends a caller-supplied cursor; otherwise both send the
 * same userId, token, type 1 and size. Each request's callbacks capture which call made them.
 * Successful replies go through parseResult, which reads the body, position and advert arrays from
 * the first item and routes them to onRefreshResult or onLoadResult; network failures go to
 * onError.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.GoBarNoteInfo;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GoBar记录的HTTP请求
 * 
 */
public class PostGoBarNote {

    private static final String TAG = PostSignUsers.class.getSimpleName();

    /**
     * These two values only route replies to the right listener method; the request itself always
     * sends type 1.
     */
    public static final int TYPE_LOAD = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int PAGE_SIZE = 5;

    private String mUrl = Const.GO_BAR_URL + "index?ajax=1";
    private CurrentUserInfos mCurrentUserInfos = CurrentUserInfos
            .getInstance(TaldeVel.getInstance().getApplicationContext());
    private OnResultListener mListener;

    public interface OnResultListener {
        /**
         * Only refresh results carry the advert array, and for a refresh time is 0.
         */
        void onRefreshResult(int status, long time, List<GoBarNoteInfo> body, List<GoBarNoteInfo> position, JSONArray advertJSONArray);

        void onLoadResult(int status, long time, List<GoBarNoteInfo> body, List<GoBarNoteInfo> position);

        /**
         * type is TYPE_LOAD or TYPE_REFRESH, and time is the cursor that was sent, so the failed
         * page can be identified.
         */
        void onError(int type, long time, VolleyError error);
    }

    public void refresh() {
        GoJsonRequest request = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                parseResult(TYPE_REFRESH, 0, response);
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                if (mListener != null) {
                    mListener.onError(TYPE_REFRESH, 0, err.toVolleyError());
                }
            }
        };
        request.addParam("userId", mCurrentUserInfos.getId());
        request.addParam("token", mCurrentUserInfos.getCurrentToken());
        request.addParam("type", 1);
        request.addParam("time", 0);
        request.addParam("size", PAGE_SIZE);
        request.perform();
    }

    public void load(final long time) {
        GoJsonRequest request = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                // time is captured from load's argument, which is why it is final, and is passed
                // back to the listener unchanged.
                parseResult(TYPE_LOAD, time, response);
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                if (mListener != null) {
                    mListener.onError(TYPE_LOAD, time, err.toVolleyError());
                }
            }
        };
        request.addParam("userId", mCurrentUserInfos.getId());
        request.addParam("token", mCurrentUserInfos.getCurrentToken());
        request.addParam("type", 1);
        request.addParam("time", time);
        request.addParam("size", PAGE_SIZE);
        request.perform();
    }

    private void parseResult(int type, long time, JSONObject response) {
        // These defaults stay for any part that is missing, so the listener is still called; if
        // the reply cannot be read at all, it gets status 0 and null lists.
        int status = 0;
        List<GoBarNoteInfo> body = null;
        List<GoBarNoteInfo> position = null;
        JSONArray advertJSONArray = null;
        try {
            status = response.getInt("status");
            if (status == 1) {
                JSONArray array = response.getJSONArray("item");
                // Only the first element of item is read; body and position inside it are JSON
                // array strings that fastjson parses.
                JSONObject item = array.getJSONObject(0);
                try {
                    // Each field has its own try, so a bad body does not stop position or advert
                    // from being read; a field that fails stays null.
                    String bodyStr = item.getString("body");
                    if (!Tools.isEmpty(bodyStr)) {
                        body = com.alibaba.fastjson.JSONArray.parseArray(bodyStr, GoBarNoteInfo.class);
                    }
                } catch (Exception e) {
                }
                try {
                    String positionStr = item.getString("position");
                    if (!Tools.isEmpty(positionStr)) {
                        position = com.alibaba.fastjson.JSONArray.parseArray(positionStr, GoBarNoteInfo.class);
                    }
                } catch (Exception e) {
                }
                try {
                    advertJSONArray = item.getJSONArray("advert");
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached after both success and parse failure; if no listener is set, the result
        // is dropped.
        if (mListener != null) {
            // Any type other than TYPE_REFRESH goes to onLoadResult.
            if (type == TYPE_REFRESH) {
                mListener.onRefreshResult(status, time, body, position, advertJSONArray);
            } else {
                mListener.onLoadResult(status, time, body, position);
            }
        }
    }

    public void setOnResultListener(OnResultListener l) {
        mListener = l;
    }
}
