// Stand-in for the Easemob IM SDK, which can't be had here: told when the relay server becomes
// reachable or unreachable while logged in, on the polling thread.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
