// Stand-in for the Easemob IM SDK, which can't be had here: told about messages that polling
// brought in, on the polling thread.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
