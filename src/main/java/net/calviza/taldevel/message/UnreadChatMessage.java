package net.calviza.taldevel.message;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The chat messages kept by the server while this device was away (route type 721). Its content
 * is a JSON array of wire messages {k610: message id, k611: content}, each a chat message (720);
 * they are grouped by session in the order the sessions first appear.
 */
public class UnreadChatMessage {

    private ArrayList<UnreadSession> unreadSessionList = new ArrayList<UnreadSession>();
    private int total;

    public static UnreadChatMessage obtain(GoRouteMessage msg) {
        UnreadChatMessage message = new UnreadChatMessage();
        LinkedHashMap<String, UnreadSession> sessions = new LinkedHashMap<String, UnreadSession>();
        try {
            JSONArray array = new JSONArray(msg.getMessageContent());
            for (int i = 0; i < array.length(); i++) {
                GoRouteMessage item = GoRouteMessage.parse(array.getJSONObject(i));
                item.setMessageType(720);
                ChatMessage chatMessage = ChatMessage.obtain(item);
                UnreadSession session = sessions.get(chatMessage.getSessionId());
                if (session == null) {
                    session = new UnreadSession(chatMessage.getSessionId());
                    sessions.put(chatMessage.getSessionId(), session);
                }
                session.getLastUnreadMessages().add(chatMessage);
                message.total++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.unreadSessionList.addAll(sessions.values());
        return message;
    }

    public ArrayList<UnreadSession> getUnreadSessionList() {
        return unreadSessionList;
    }

    /** The number of messages over all sessions. */
    public int getTotal() {
        return total;
    }
}
