/*
 * Adds a friend to the current user's blacklist through the addBlacklist endpoint. execute() reads
 * the current user's id and token from CurrentUserInfos when it is called and sends them with the
 * friend id. It then passes either the raw JSON reply or the converted Volley error to the
 * OnResultListener.
 */
package net.calviza.taldevel.request;

import com.android.volley.VolleyError;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

/**
 * 添加黑名单的http接口
 * 
 */
public class PostFriendBlack {

    public interface OnResultListener {
        /**
         * response is passed through without any status check, so the caller has to inspect the
         * status itself.
         */
        void onResult(String uid, String friendId, JSONObject response);

        void onError(String uid, String friendId, VolleyError error);
    }

    private OnResultListener mListener;
    private String mUrl = Const.HOST_URL_CONTACT + "addBlacklist";
    private CurrentUserInfos mCurrentUserInfos = CurrentUserInfos
            .getInstance(TaldeVel.getInstance().getApplicationContext());

    /**
     * @param mFriendId
     *            要加入黑名单的ID
     */
    public void execute(final String mFriendId) {
        GoJsonRequest mRequest = new GoJsonRequest(mUrl) {

            @Override
            protected void onJsonResponse(JSONObject response) {
                if (mListener != null) {
                    // The user id is read again here rather than captured earlier, so it reflects
                    // whoever is the current user when the reply arrives.
                    mListener.onResult(String.valueOf(mCurrentUserInfos.getId()), mFriendId, response);
                }
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                Debuger.logException("GoJsonRequest", err.toException());
                if (mListener != null) {
                    mListener.onError(String.valueOf(mCurrentUserInfos.getId()), mFriendId, err.toVolleyError());
                }
            }
        };
        mRequest.addParam("userId", mCurrentUserInfos.getId());
        mRequest.addParam("friendId", mFriendId);
        mRequest.addParam("token", mCurrentUserInfos.getCurrentToken());
        mRequest.perform();
    }

    public void setOnResultListener(OnResultListener l) {
        this.mListener = l;
    }
}
