// Stand-in for the Easemob IM SDK, which can't be had here: the in-memory conversations of the
// logged-in user. Sending posts to the relay's /im/send on a background thread; received messages
// come from EMClient's polling.
package com.hyphenate.chat;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMMessageListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new ConcurrentHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-send");
            thread.setDaemon(true);
            return thread;
        }
    });

    EMChatManager() {
    }

    /** The relay only has one-to-one chats, so every conversation is of type Chat. */
    public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations);
    }

    /**
     * Messages live only in memory, so removing the conversation removes its messages whatever
     * deleteMessages says.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations.remove(username) != null;
    }

    /** Conversations are kept in memory only and filled by polling, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Adds the message to its conversation at once and posts it to the relay in the background. */
    public void sendMessage(final EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        getConversation(message.to, EMConversation.EMConversationType.Chat, true).appendMessage(message);
        // The Easemob SDK reports upload progress for image messages through
        // EMCallBack.onProgress. This stub never calls onProgress; the callback gets only
        // onSuccess or onError.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (EMClient.getInstance().getCurrentUser() == null) {
                        throw new ImRelay.RelayException(ImRelay.ERROR_NOT_LOGGED_IN, "not logged in");
                    }
                    JSONObject body = new JSONObject();
                    body.put("from", message.from);
                    body.put("to", message.to);
                    body.put("chatType", "Chat");
                    body.put("msgId", message.msgId);
                    body.put("type", message.type.name());
                    if (message.body instanceof EMTextMessageBody) {
                        body.put("text", ((EMTextMessageBody) message.body).getMessage());
                    } else {
                        body.put("imageData", Base64.encodeToString(readFile(((EMImageMessageBody) message.body).getLocalUrl()), Base64.NO_WRAP));
                    }
                    body.put("ext", message.ext);
                    JSONObject item = ImRelay.post("/im/send", body).getJSONObject(0);
                    message.msgTime = item.getLongValue("msgTime");
                    if (message.body instanceof EMImageMessageBody) {
                        ((EMImageMessageBody) message.body).remoteUrl = item.getString("remoteUrl");
                    }
                    message.status = EMMessage.Status.SUCCESS;
                    if (message.callback != null) message.callback.onSuccess();
                } catch (IOException e) {
                    message.status = EMMessage.Status.FAIL;
                    if (message.callback != null) message.callback.onError(ImRelay.codeOf(e), e.getMessage());
                }
            }
        });
    }

    private static byte[] readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Called by the poller with new messages from other users. */
    void onMessagesReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            getConversation(message.from, EMConversation.EMConversationType.Chat, true).appendMessage(message);
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }

    void clear() {
        conversations.clear();
    }
}
