/*
 * Builds its layout in code: a title TextView over a GoBrowser that takes the rest of the height,
 * and registers itself as the browser's callback before loading the URL. Of the callbacks, only
 * title change, page finish and background colour do anything here. The lifecycle methods forward
 * pause, resume and destroy to the browser.
 */
package net.taldevel.gowebview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.share.ShareArgs;

/**
 * Screen of the in-app browser: a title bar over a GoBrowser that opens the URL given as
 * "_bundle_url". Back goes back in the browser's history before it closes the screen.
 */
public class GoBrowserActivity extends BaseActivity implements GoBrowserCallback {
    private GoBrowser mBrowser;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(18);
        // This padding is in raw pixels, not dp.
        mTitle.setPadding(0, 24, 0, 24);
        root.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mBrowser = new GoBrowser(this);
        // Height 0 with weight 1 gives the browser all the space left under the title.
        root.addView(mBrowser, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Set before loadUrl so that events from the first load already reach this screen.
        mBrowser.setCallback(this);
        mBrowser.loadUrl(getIntent().getStringExtra("_bundle_url"));
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the browser reports it did not handle back itself.
        if (!mBrowser.onBackPressed()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBrowser.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBrowser.onResume();
    }

    @Override
    protected void onDestroy() {
        // The browser is torn down before the activity's own teardown.
        mBrowser.onDistory();
        super.onDestroy();
    }

    @Override
    public void onGoBackAbleChanged(boolean canBack) {
    }

    @Override
    public void onWebPageStart(String url) {
    }

    @Override
    public void onWebPageFinish(String url) {
        // A title that is already set, for example through onTitleChange, is kept; the web view's
        // title only fills an empty bar.
        if (mTitle.getText().length() == 0) {
            mTitle.setText(mBrowser.getWebView().getTitle());
        }
    }

    @Override
    public void onWebPageError(String url) {
    }

    @Override
    public void onWebPageTimeout(String url) {
    }

    @Override
    public void onTitleChange(String title) {
        mTitle.setText(title);
    }

    @Override
    public void onSetPageShare(ShareArgs shareArgs) {
    }

    @Override
    public void onSetPageBgColor(int color) {
        mBrowser.setBackgroundColor(color);
    }
}
