// Stand-in for the Easemob IM SDK, which can't be had here: an image message's content. A sent
// image has a local file; the relay gives each image a remote URL once stored.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;
    String remoteUrl;

    EMImageMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
