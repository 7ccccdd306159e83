package net.calviza.taldevel.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser's web view, created by its pull-to-refresh wrapper; it can tell whether the page is
 * scrolled to its bottom.
 */
public class GoWebView extends WebView {

    public GoWebView(Context context, AttributeSet attrs, GoWebViewWrapper wrapper) {
        super(context, attrs);
        // no edge glow on the sides: the wrapper shows its own header and footer
        setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    }

    /** Whether the page, scrolled to scrollY, shows its last line. */
    public boolean isScrollAtBottom(int scrollY) {
        float contentHeight = getContentHeight() * getScale();
        return scrollY + getHeight() >= (int) Math.floor(contentHeight);
    }
}
