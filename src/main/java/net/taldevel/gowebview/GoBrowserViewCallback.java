package net.taldevel.gowebview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the browser's web view: hands the page load progress to the browser.
 */
public class GoBrowserViewCallback extends WebChromeClient {
    private final GoBrowser mBrowser;

    public GoBrowserViewCallback(Context context, GoBrowser browser) {
        mBrowser = browser;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mBrowser.onProgressChanged(newProgress);
    }
}
