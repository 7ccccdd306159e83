// Stand-in for the Tencent X5 web view SDK, which can't be had here: a frame holding an
// android.webkit.WebView, with the X5 clients and settings adapted to android.webkit's. Its engine
// fetches an http(s) page it is given itself (a GET, following redirects, each reported to the
// WebViewClient first), hands the page to android.webkit's view and reports its title.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebView extends FrameLayout {
    final android.webkit.WebView view;
    private final WebSettings settings;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chrome;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new android.webkit.WebView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(final String url) {
        view.loadUrl(url);
        // Unlike X5, which just loads the page, an http(s) URL is also fetched here on its own
        // thread, and that copy then replaces what view.loadUrl started to show.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(url);
                }
            }, "x5-load").start();
        }
    }

    /** Fetches the page (on the loader's thread) and hands a redirect or the page to the main thread. */
    private void fetch(final String url) {
        String location = null, page = null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (c.getResponseCode() / 100 == 3) {
                location = new URL(new URL(url), c.getHeaderField("Location")).toString();
            } else {
                InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                page = out.toString("UTF-8");
            }
        } catch (IOException e) {
            // A network or read failure shows an empty page and calls no error callback, where X5
            // reports the error to its WebViewClient.
            page = "";
        }
        final String next = location, shown = page;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (next != null) {
                    if (!client.shouldOverrideUrlLoading(WebView.this, next)) {
                        loadUrl(next);
                    }
                    return;
                }
                view.loadDataWithBaseURL(url, shown, "text/html", "utf-8", url);
                // The title comes from the first title tag in the fetched text, with HTML entities
                // left as they are.
                Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(shown);
                if (chrome != null && title.find()) {
                    chrome.onReceivedTitle(WebView.this, title.group(1).trim());
                }
            }
        });
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public void destroy() {
        view.destroy();
    }

    public void setWebViewClient(final WebViewClient client) {
        this.client = client;
        view.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        chrome = client;
        view.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, final android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        callback.onReceiveValue(value);
                    }
                }, new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams(params));
            }
        });
    }
}
