/*
 * Posts an invitation for one mobile number to the contact host's "invite" endpoint, on behalf of
 * a user given by id, token and nickname. execute() builds a GoJsonRequest with these four
 * parameters and performs it. A reply is reduced to its integer "status" before reaching the
 * OnInviteListener. A failure is logged through Debuger and then passed on as the raw
 * GoRequestError. Each listener call is skipped when no listener is set.
 */
package net.calviza.taldevel.request;

import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostInviteInstallation {

    private static final String TAG = PostInviteInstallation.class.getSimpleName();

    private String mUrl = Const.HOST_URL_CONTACT + "invite";

    private long mUid;
    /**
     * Held as a long and sent as a number, unlike the bulk variant, which takes a string.
     */
    private long mMobile;
    private String mToken;
    private String mNick;
    private GoJsonRequest mRequest;
    private OnInviteListener mListener;

    public PostInviteInstallation(long uid, long mobile, String token, String nick){
        mUid = uid;
        mMobile = mobile;
        mToken = token;
        mNick = nick;
    }

    public void execute(){
        mRequest = new GoJsonRequest(mUrl) {
            @Override
            protected void onJsonResponse(JSONObject response) {
                // Starts at 0, so a reply whose "status" is missing or not an int still reports,
                // as status 0, instead of dropping the callback.
                int status = 0;
                try {
                    status = response.getInt("status");
                } catch (Exception e){
                    e.printStackTrace();
                }
                if (PostInviteInstallation.this.mListener != null){
                    PostInviteInstallation.this.mListener.onResult(status);
                }
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                // The log happens before the listener check, so an error is recorded even with no
                // listener set.
                Debuger.logException("GoJsonRequest", err.toException());
                if (PostInviteInstallation.this.mListener != null){
                    PostInviteInstallation.this.mListener.onError(err);
                }
            }
        };

        mRequest.addParam("userId", mUid);
        mRequest.addParam("mobile", mMobile);
        mRequest.addParam("nick", mNick);
        mRequest.addParam("token", mToken);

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
