/*
 * Posts a bulk invitation to the contact host's "invite-download" endpoint with the user id,
 * token, nickname and a caller-built string sent under "ids". It follows the single invite:
 * execute() builds and performs one GoJsonRequest, and the reply is reduced to its integer
 * "status" for the OnInviteListener. A failure is logged through Debuger before being passed on.
 * The request is held only in a local variable, so the instance keeps no reference to it.
 */
package net.calviza.taldevel.request;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostInviteInstallationMass {

    private static final String TAG = PostInviteInstallationMass.class.getSimpleName();

    private String mUrl = Const.HOST_URL_CONTACT + "invite-download";

    private long mUid;
    private String mMobile;
    private String mToken;
    private String mNick;
    private OnInviteListener mListener;

    public PostInviteInstallationMass(long uid, String mobile, String token, String nick){
        mUid = uid;
        mMobile = mobile;
        mToken = token;
        mNick = nick;
    }

    public void execute(){
        GoJsonRequest mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                // Stays 0 when "status" is absent or not an int, because getInt then throws and
                // the exception is only printed.
                int status = 0;
                try {
                    status = response.getInt("status");
                } catch (Exception e){
                    e.printStackTrace();
                }
                if (PostInviteInstallationMass.this.mListener != null){
                    PostInviteInstallationMass.this.mListener.onResult(status);
                }
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                // Logged before the listener check, so the error is recorded even when no listener
                // is set.
                Debuger.logException("GoJsonRequest", err.toException());
                if (PostInviteInstallationMass.this.mListener != null){
                    PostInviteInstallationMass.this.mListener.onError(err);
                }
            }
        };

        mRequest.addParam("userId", mUid);
        mRequest.addParam("token", mToken);
        mRequest.addParam("nick", mNick);
        // The constructor's mobile string is sent unchanged under the "ids" key.
        mRequest.addParam("ids", mMobile);

        mRequest.perform();
    }

    public void setOnInviteListener(OnInviteListener listener){
        mListener = listener;
    }

    public interface OnInviteListener {
        void onResult(int status);
        void onError(GoRequestError err);
    }
}
