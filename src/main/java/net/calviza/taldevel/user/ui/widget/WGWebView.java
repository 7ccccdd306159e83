/*
 * Web view for app pages that call back into native code through a custom URL scheme. The
 * constructor applies fixed settings, picks the cache mode from connectivity at that moment and
 * installs a client that intercepts URLs starting with taldevel-jscall. For those URLs the method
 * name and arguments are parsed from the URL, and the matching public method of WGJsCall is
 * invoked by reflection. setActivity supplies the weakly held context passed to each WGJsCall.
 */
package net.calviza.taldevel.user.ui.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WGWebView extends WebView {

    protected WeakReference<Context> mActivity;

    public WGWebView(final Context context, final AttributeSet attributeset) {
        super(context, attributeset);
        configureSettings(context);
    }

    private void configureSettings(Context context) {
        setSaveEnabled(true);
        WebSettings localWebSettings = getSettings();
        localWebSettings.setAllowFileAccess(false);
        localWebSettings.setBuiltInZoomControls(false);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setSupportZoom(false);
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setLoadsImagesAutomatically(true);
        // The cache mode is chosen once, when the view is built, and is not updated if
        // connectivity changes later.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // offline: load from cache only
            localWebSettings.setCacheMode(3);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            localWebSettings.setAllowFileAccessFromFileURLs(true);
            localWebSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        localWebSettings.setDatabaseEnabled(true);
        localWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();//允许第三方Cookie写入
        cookieManager.setAcceptThirdPartyCookies(this, true);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String s) {
                // Returning true consumes jscall URLs so the view does not navigate to them; any
                // other URL loads normally.
                boolean flag = false;
                if (isJsCallUrl(s)) {
                    // Receives the current weak reference, which stays null until setActivity is
                    // called with a non-null context.
                    WGJsCall jsCall = new WGJsCall(mActivity);
                    invokeJsCall(jsCall, parseMethodName(s), parseArgs(s));
                    flag = true;
                }
                return flag;
            }
        });
    }

    private boolean isJsCallUrl(String url) {
        return url.toLowerCase().startsWith("taldevel-jscall");
    }

    /**
     * Uses only the text between the first and second colon, split on '&'. The first three params
     * are skipped, and for each later one the text after its first '=' is kept, up to any next
     * '='. For example, "taldevel-jscall:method=share&a=1&b=2&title=x" yields ["x"].
     */
    private ArrayList<String> parseArgs(String url) {
        String[] condition = url.split(":");
        String[] params = condition[1].split("&");
        ArrayList<String> args = new ArrayList<>();
        for (int i = 3; i < params.length; i++) {
            String[] param = params[i].split("=");
            args.add(param[1]);
        }
        return args;
    }

    /**
     * Returns the value of the first '&'-separated param in the same segment, so the example above
     * gives "share".
     */
    private String parseMethodName(String url) {
        String[] condition = url.split(":");
        String[] params = condition[1].split("&");
        String[] name = params[0].split("=");
        return name[1];
    }

    /**
     * getMethod finds only public methods, inherited ones included, that take a single ArrayList.
     * A missing method, or an exception thrown inside one, is printed and swallowed, so the page
     * gets no error.
     */
    private void invokeJsCall(WGJsCall jsCall, String method, ArrayList<String> args) {
        Class<?> jsClass = jsCall.getClass();
        Method jsCallMethod;
        try {
            jsCallMethod = jsClass.getMethod(method, new Class[]{ArrayList.class});
            jsCallMethod.invoke(jsCall, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the context weakly so the view does not keep it alive; passing null clears it.
     */
    public void setActivity(Context activity) {
        if (activity != null) {
            this.mActivity = new WeakReference<>(activity);
        } else {
            this.mActivity = null;
        }
    }

    /**
     * Returns false when it stepped back through page history, and true when there is no history
     * and the caller should handle the back press itself.
     */
    public boolean onBackPressed() {
        boolean easyback = true;
        if (canGoBack()) {
            easyback = false;
            goBack();
        }
        return easyback;
    }
}
