/*
 * Unpacks the offline batch. obtain parses the content as a JSON array and, for each item, wraps
 * its k610 and k611 fields in a throwaway socket message that ChatMessage.obtain reads like a live
 * one, so the list keeps the array's order. A malformed item or id makes obtain throw, and no
 * partial list is returned.
 */
package net.calviza.chat.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.calviza.core.gosocket.IGoSocketMsg;

/**
 * The chat messages kept by the server while this device was away (socket message type 721).
 * Its content is a JSON array of wire messages, each {k610: message id, k611: content}, read as
 * chat messages (720).
 */
public class UnreadChatMessage implements IGoSocketMsg, Serializable {
    private String messageId;
    private String content;
    private List<ChatMessage> msgList = new ArrayList<ChatMessage>();

    public static UnreadChatMessage obtain(IGoSocketMsg msg) throws Exception {
        UnreadChatMessage message = new UnreadChatMessage();
        message.messageId = msg.getMessageId();
        message.content = msg.getMessageContent();
        // Throws JSONException if the content is not an array; an empty array gives an empty list.
        JSONArray array = new JSONArray(message.content);
        for (int i = 0; i < array.length(); i++) {
            final JSONObject item = array.getJSONObject(i);
            // ChatMessage.obtain reads only getMessageId and getMessageContent; the other methods
            // just fill the interface.
            message.msgList.add(ChatMessage.obtain(new IGoSocketMsg() {
                @Override
                public String getMessageId() {
                    // optString gives an empty string for a missing key, which then fails the id
                    // split in ChatMessage.obtain.
                    return item.optString("k610");
                }

                @Override
                public int getMessageType() {
                    return 720;
                }

                @Override
                public String getMessageContent() {
                    return item.optString("k611");
                }

                @Override
                public String getMessageReceiverIds() {
                    return null;
                }

                @Override
                public int needCompress() {
                    return 705;
                }
            }));
        }
        return message;
    }

    /**
     * Returns the list field itself, not a copy.
     */
    public List<ChatMessage> getMsgList() {
        return msgList;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public int getMessageType() {
        return 721;
    }

    @Override
    public String getMessageContent() {
        return content;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    @Override
    public int needCompress() {
        return 705;
    }
}
