package net.calviza.taldevel.start;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's web view, for the user who reads and taps a page: Robolectric's WebView loads and
 * draws no HTML, so the host tells the page's client of each page the app loads, and reads the page
 * itself (the HTML the view was last handed for its address, or its http address fetched) to show
 * its text and find the link with the tapped text, whose address goes to the page's WebViewClient
 * (and is loaded when the client leaves it), or the file input with the tapped label, which goes to
 * the WebChromeClient's file chooser; the files chosen show in the page's text.
 */
final class WebPages {
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*?href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern LABEL = Pattern.compile("<label[^>]*>(.*?)</label>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE = Pattern.compile("<input[^>]*type=\"file\"[^>]*>", Pattern.CASE_INSENSITIVE);
    /** The page each web view shows, {address, HTML}. */
    private static final Map<WebView, String[]> pages = new WeakHashMap<>();
    /** The address of the page each web view last loaded, as its client heard (a javascript: address the app runs leaves it shown). */
    private static final Map<WebView, String> loaded = new WeakHashMap<>();
    /** The files each web view's inputs hold, by label. */
    private static final Map<WebView, Map<String, String>> chosen = new WeakHashMap<>();

    private WebPages() {
    }

    /**
     * Loads the pages that the web views under the root were given since the last tick (a javascript:
     * address runs in the page shown): each one's client hears that its page started and finished.
     */
    static void load(View root) {
        for (WebView web : webViews(root, new ArrayList<WebView>())) {
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (url != null && !url.startsWith("javascript:") && !url.equals(loaded.put(web, url)) && client != null) {
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
            }
        }
    }

    /** Taps the link or file input (by its label's text) with this text on a shown web view under the root; false when none shows it. */
    static boolean tap(View root, String text) {
        for (WebView web : webViews(root, new ArrayList<WebView>())) {
            if (web.isShown() && tap(web, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean tap(WebView web, String text) {
        String[] page = page(web);
        if (page == null) {
            return false;
        }
        for (Matcher link = LINK.matcher(page[1]); link.find(); ) {
            if (text.equals(plain(link.group(2)))) {
                String href;
                try {
                    href = new URL(new URL(page[0]), link.group(1).replace("&amp;", "&")).toString();
                } catch (IOException e) { // no http page: the address as written (a taldevel-jscall: one)
                    href = link.group(1).replace("&amp;", "&");
                }
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, href)) {
                    load(web, href);
                }
                return true;
            }
        }
        for (Matcher label = LABEL.matcher(page[1]); label.find(); ) {
            Matcher input = FILE.matcher(label.group(1));
            if (input.find() && text.equals(plain(label.group(1)))) {
                choose(web, text, input.group());
                return true;
            }
        }
        return false;
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The text of the web view's page, with the files its inputs hold, as it shows; empty when it shows none. */
    static String text(WebView web) {
        String[] page = page(web);
        Map<String, String> files = chosen.get(web);
        return (page == null ? "" : plain(page[1])) + (files == null ? "" : " " + files);
    }

    /** Loads the address in the web view, through the frame around it that fetches its pages (the X5 view) when there is one. */
    private static void load(WebView web, String url) {
        if (web.getParent() instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) web.getParent()).loadUrl(url);
        } else {
            web.loadUrl(url);
        }
    }

    /** Hands the file input to the page's file chooser; the files it answers with go into the input. */
    private static void choose(final WebView web, final String label, final String input) {
        Matcher accept = Pattern.compile("accept=\"([^\"]*)\"").matcher(input);
        final String[] types = accept.find() ? accept.group(1).split(",") : new String[0];
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        if (chrome == null) {
            return; // no chooser: the tap opens nothing
        }
        chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] files) {
                if (!chosen.containsKey(web)) {
                    chosen.put(web, new HashMap<String, String>());
                }
                chosen.get(web).put(label, files == null ? "" : Arrays.toString(files));
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return input.contains("multiple") ? MODE_OPEN_MULTIPLE : MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return types;
            }

            @Override
            public boolean isCaptureEnabled() {
                return input.contains("capture");
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(types.length > 0 ? types[0] : "*/*");
            }
        });
    }

    /** The page the web view shows, {address, HTML}, or null when it shows none the host can read. */
    private static String[] page(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        if (url != null && url.startsWith("javascript:")) {
            url = loaded.get(web); // run in the page shown
        }
        ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
        String[] page = pages.get(web);
        if (data != null && data.baseUrl != null && data.baseUrl.equals(url)) {
            page = new String[]{url, data.data};
        } else if (url != null && url.matches("https?:.*") && (page == null || !page[0].equals(url))) {
            page = new String[]{url, fetch(url)};
        }
        if (page != null) {
            pages.put(web, page);
        }
        return page;
    }

    private static String fetch(String url) {
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) { // a keyword in the address is sent encoded
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException | URISyntaxException e) { // the page can't be had: the web view shows none
            return "";
        }
    }

    /** The text of a piece of HTML as it reads: tags dropped, spaces joined. */
    private static String plain(String html) {
        return html.replaceAll("(?s)<(script|style|title).*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
                .replaceAll("\\s+", " ").trim();
    }
}
