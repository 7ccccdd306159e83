// Stand-in for the Tencent X5 web view SDK, which can't be had here: the app's hook into page
// navigation; WebView passes android.webkit's calls on to it.
package com.tencent.smtt.sdk;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
