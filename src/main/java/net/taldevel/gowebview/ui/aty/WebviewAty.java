package net.taldevel.gowebview.ui.aty;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.calviza.core.base.BaseActivity;

/**
 * Plain web page screen: a WebView with JavaScript that opens the URL given as "_bundle_url" and
 * keeps following links inside itself. Back goes back in its history first.
 */
public class WebviewAty extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("_bundle_url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
