package net.calviza.taldevel.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The comments kept by the server while this device was away (route type 732): a JSON array of
 * wire messages {k610: message id, k611: content}, each a comment message (731).
 */
public class UnreadCommentMessage {

    private List<CommentMessage> list = new ArrayList<CommentMessage>();

    public static UnreadCommentMessage obtain(GoRouteMessage msg) {
        UnreadCommentMessage message = new UnreadCommentMessage();
        try {
            JSONArray array = new JSONArray(msg.getMessageContent());
            for (int i = 0; i < array.length(); i++) {
                GoRouteMessage item = GoRouteMessage.parse(array.getJSONObject(i));
                item.setMessageType(731);
                message.list.add(CommentMessage.obtain(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public List<CommentMessage> getList() {
        return list;
    }

    public int getTotal() {
        return list.size();
    }
}
