/*
 * Chat contract with shared keys, event names, session-type codes and notification ids. It has
 * methods to open a chat for a target id and session type, plus advise, showSession and
 * getMarkNum.
 */
package net.calviza.core.chat;

import android.content.Context;

public interface IChat {
    public static final String TAG = "Chat";
    /**
     * Event names carry the TAG prefix, so this one is Chat_message_receive.
     */
    public static final String GOEVENT_MESSAGE_RECEIVE = TAG + "_message_receive";
    public static final String GOEVENT_MESSAGE_ACTION_APPEND = TAG + "_message_action_append";
    public static final String GOEVENT_MESSAGE_ACTION_UPDATE = TAG + "_message_action_update";

    /**
     * Unlike the event names and MESSAGE_OBJ_KEY, this key and TO_ID carry no TAG prefix.
     */
    public static final String SESSION_TYPE = "_session_type";
    public static final int SESSION_TYPE_TEMP = 1301;
    public static final int SESSION_TYPE_SINGLE = 1302;
    public static final int SESSION_TYPE_GROUP = 1303;
    /**
     * 722 sits outside the 1301 to 1305 run of the other session types, and no type here takes
     * 1304.
     */
    public static final int SESSION_TYPE_SYSTEM = 722;
    public static final int SESSION_TYPE_APP_UPGRADE = 1305;

    public static final int CHAT_ACTIVITY_TAG_ID = 6593;

    public static final String MESSAGE_OBJ_KEY = TAG + "_message_obj_key";
    public static final String TO_ID = "_to_id";

    public static final int SERVICE_NOTIFIY_ID = 2225;
    public static final int CHAT_NOTIFIY_ID = 720;
    public static final int APP_UPGRADE_NOTIFIY_ID = 733;

    public void chat(Context context, String sToId, int iSessionType);

    public void advise(Context context);

    public void showSession(Context context);

    public int getMarkNum(String sHead);
}
