// Stand-in for the Easemob IM SDK, which can't be had here: the relay has no groups, so there are
// never any groups to load.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
