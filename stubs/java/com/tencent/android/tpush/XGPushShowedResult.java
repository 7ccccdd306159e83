// Stand-in for the XG push SDK, which can't be had here: a notification that was shown; no push
// server reaches this app, so none are made here.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    String title;
    String content;
    String customContent;
    int notificationActionType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }
}
