package net.calviza.taldevel.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The group session notices kept by the server while this device was away (route type 726): a
 * JSON array of wire messages {k610: message id, k611: content}, each a session message (724).
 */
public class UnreadSessionMessage {

    private List<SessionMessage> sessionList = new ArrayList<SessionMessage>();

    public static UnreadSessionMessage obtain(GoRouteMessage msg) {
        UnreadSessionMessage message = new UnreadSessionMessage();
        try {
            JSONArray array = new JSONArray(msg.getMessageContent());
            for (int i = 0; i < array.length(); i++) {
                GoRouteMessage item = GoRouteMessage.parse(array.getJSONObject(i));
                item.setMessageType(724);
                message.sessionList.add(SessionMessage.obtain(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public List<SessionMessage> getSessionList() {
        return sessionList;
    }
}
