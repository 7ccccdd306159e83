package net.calviza.taldevel.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The friend and group requests kept by the server while this device was away (route type 725):
 * a JSON array of wire messages {k610: message id, k611: content}, each a contact message (723).
 */
public class UnreadContactMessage {

    private List<ContactMessage> unreadContactInfo = new ArrayList<ContactMessage>();

    public static UnreadContactMessage obtain(GoRouteMessage msg) {
        UnreadContactMessage message = new UnreadContactMessage();
        try {
            JSONArray array = new JSONArray(msg.getMessageContent());
            for (int i = 0; i < array.length(); i++) {
                GoRouteMessage item = GoRouteMessage.parse(array.getJSONObject(i));
                item.setMessageType(723);
                message.unreadContactInfo.add(ContactMessage.obtain(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public List<ContactMessage> getUnreadContactInfo() {
        return unreadContactInfo;
    }
}
