// Stand-in for the Tencent X5 web view SDK, which can't be had here: cookie policy, passed on to
// android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView.view, accept);
    }
}
