package net.calviza.taldevel.message;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread chat messages of one session, as pushed in an UnreadChatMessage.
 */
public class UnreadSession {

    private String sessionId;
    private List<ChatMessage> lastUnreadMessages = new ArrayList<ChatMessage>();

    public UnreadSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<ChatMessage> getLastUnreadMessages() {
        return lastUnreadMessages;
    }

    public int getUnreadCount() {
        return lastUnreadMessages.size();
    }
}
