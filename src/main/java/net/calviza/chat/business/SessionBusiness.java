/*
 * Lazily created single instance for session handling; newSessionAddMessage ignores its arguments
 * and always returns an empty string.
 */
package net.calviza.chat.business;

import net.calviza.chat.message.ChatMessage;

public class SessionBusiness {
    public static final String TAG = "SessionBusiness";
    private SessionBusiness() {

    }

    public static SessionBusiness mSessionBusiness = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SessionBusiness getInstance() {
        if (mSessionBusiness == null) {
            mSessionBusiness = new SessionBusiness();
        }
        return mSessionBusiness;
    }

    public String newSessionAddMessage(ChatMessage msg, String uid, int type) {
        return "";
    }
}
