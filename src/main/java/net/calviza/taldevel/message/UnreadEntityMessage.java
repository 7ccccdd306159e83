package net.calviza.taldevel.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity messages kept by the server while this device was away (route type 736): a JSON
 * array of wire messages {k610: message id, k611: content}, each an activity message (735).
 */
public class UnreadEntityMessage {

    private List<ActivityMessage> list = new ArrayList<ActivityMessage>();

    public static UnreadEntityMessage obtain(GoRouteMessage msg) {
        UnreadEntityMessage message = new UnreadEntityMessage();
        try {
            JSONArray array = new JSONArray(msg.getMessageContent());
            for (int i = 0; i < array.length(); i++) {
                GoRouteMessage item = GoRouteMessage.parse(array.getJSONObject(i));
                item.setMessageType(735);
                message.list.add(ActivityMessage.obtain(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public List<ActivityMessage> getList() {
        return list;
    }

    public int getTotal() {
        return list.size();
    }
}
