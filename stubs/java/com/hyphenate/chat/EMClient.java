// Stand-in for the Easemob IM SDK, which can't be had here: logs in against the project's stand-in
// IM relay (POST /im/login) and, while logged in, polls /im/poll about once a second on a
// background thread, handing new messages to the chat manager and its listeners.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile String nick;
    private volatile Thread poller;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Only a login made in this process counts here. After an app restart this stub returns false
     * until login succeeds again, unlike the Easemob SDK, which remembers an earlier login across
     * restarts.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The nick shown to others; the relay keeps no profiles, so it stays with this client. */
    public boolean updateCurrentUserNick(String nick) {
        this.nick = nick;
        return true;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Runs on a background thread; the callback is called there. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("username", username);
                    body.put("password", password);
                    ImRelay.post("/im/login", body);
                } catch (IOException e) {
                    callback.onError(ImRelay.codeOf(e), e.getMessage());
                    return;
                }
                synchronized (EMClient.this) {
                    stopPolling();
                    chatManager.clear();
                    currentUser = username;
                    poller = new Poller(username);
                    poller.start();
                }
                callback.onSuccess();
            }
        }, "im-login").start();
    }

    /** Stops polling and forgets the user and the conversations. Offline, it only reports an error. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // In this stub the callback runs on the caller's thread before logout returns, and
        // unbindToken is ignored. The Easemob SDK logs out asynchronously and, given true, also
        // unbinds the device's push token.
        if (ImRelay.base() == null) {
            callback.onError(ImRelay.ERROR_OFFLINE, "IM offline: taldevel.host is not set");
            return;
        }
        synchronized (this) {
            stopPolling();
            currentUser = null;
            nick = null;
            chatManager.clear();
        }
        callback.onSuccess();
    }

    private void stopPolling() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private class Poller extends Thread {
        private final String username;
        private long after;
        private Boolean connected;

        Poller(String username) {
            super("im-poll");
            this.username = username;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (poller == this) { // a later login replaces this poller
                try {
                    JSONObject body = new JSONObject();
                    body.put("username", username);
                    body.put("after", after);
                    JSONArray items = ImRelay.post("/im/poll", body).getJSONArray(0);
                    List<EMMessage> received = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        after = Math.max(after, item.getLongValue("seq"));
                        received.add(toMessage(item));
                    }
                    setConnected(true, 0);
                    if (!received.isEmpty() && poller == this) {
                        chatManager.onMessagesReceived(received);
                    }
                } catch (IOException e) {
                    if (poller != this) return;
                    setConnected(false, ImRelay.codeOf(e));
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void setConnected(boolean now, int errorCode) {
            if (connected != null && connected == now) return;
            connected = now;
            for (EMConnectionListener listener : connectionListeners) {
                if (now) listener.onConnected();
                else listener.onDisconnected(errorCode);
            }
        }
    }

    private static EMMessage toMessage(JSONObject item) {
        EMMessage message = new EMMessage();
        message.msgId = item.getString("msgId");
        message.from = item.getString("from");
        message.to = item.getString("to");
        message.direct = EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        message.msgTime = item.getLongValue("msgTime");
        message.unread = true;
        if ("IMAGE".equals(item.getString("type"))) {
            message.type = EMMessage.Type.IMAGE;
            message.body = new EMImageMessageBody(null, item.getString("remoteUrl"));
        } else {
            message.type = EMMessage.Type.TXT;
            message.body = new EMTextMessageBody(item.getString("text"));
        }
        JSONObject ext = item.getJSONObject("ext");
        if (ext != null) message.ext = ext;
        return message;
    }
}
