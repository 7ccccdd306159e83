package net.calviza.taldevel.gosmart.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;

/**
 * Shows the box's portal (auth) page once the box reports that its network is connected. While it
 * is open, GoSmartBroadCastReceiverService.currentConnectionWebSizeShow is true, so the service
 * does not open it again for every NET_CONNECTION report.
 */
public class ConnecSuccessAty extends BaseActivity {

    private static final String EXTRA_URL = "url";

    private String url;

    /**
     * Started from the broadcast service, which has no task of its own, hence NEW_TASK.
     */
    public static void startAty(Context context, String url) {
        Intent intent = new Intent(context, ConnecSuccessAty.class);
        intent.putExtra(EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_connec_success;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        url = extras.getString(EXTRA_URL);
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class getViewModelClass() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        GoSmartBroadCastReceiverService.currentConnectionWebSizeShow = true;
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Portal pages submit their forms with scripts, and their links stay in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GoSmartBroadCastReceiverService.currentConnectionWebSizeShow = false;
    }
}
