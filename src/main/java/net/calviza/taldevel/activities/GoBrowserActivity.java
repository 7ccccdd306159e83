/*
 * Shows one web page in a GoBrowser view below a custom title bar. The page address comes from the
 * BUNDLE_URL intent extra. The layout is built in code, with the title height scaled from a
 * 1080x1920 reference screen. The activity passes its lifecycle events and key events on to the
 * browser. It receives page callbacks, of which only the title change is used, to update the
 * marquee title. The back button first steps back through the browser's history and closes the
 * activity only when there is no history left.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.webview.GoBrowser;
import net.calviza.taldevel.webview.GoBrowserCallback;

/**
 * GoBar中的详情activity
 */
public class GoBrowserActivity extends BaseActivity implements View.OnClickListener, GoBrowserCallback {
    public static final String TAG = "GoBrowserActivity";

    /**
     * Intent extra holding the address to load, read both in onCreate and in onNewIntent.
     */
    public static final String BUNDLE_URL = "_bundle_url";

    public static final String BUNDLE_GROUP_ID = "_bundle_group_id";

    private String mUid = "";
    private String mUrl = "";
    private Intent mIntent = null;
    private Window mWindow = null;
    private GoBrowser mBrowser = null;
    private int mScreenHeight = 0;
    private int mScreenWidth = 0;
    private float mScaleWidth = 0;
    private float mScaleHeight = 0;
    private float mScale = 0;

    private TextView mHeadCenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIntent = getIntent();
        mUrl = mIntent.getStringExtra(BUNDLE_URL);
        mUid = "" + CurrentUserInfos.getInstance(this).getId();

        mWindow = this.getWindow();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Screen size in pixels, used for scaling against a 1080 by 1920 reference.
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        // For example, a 720x1280 screen gives 0.667 for both width and height, so the 150 title
        // height becomes 100 pixels.
        mScaleWidth = (float)mScreenWidth/(float)1080;
        mScaleHeight = (float)mScreenHeight/(float)1920;
        mScale = mScaleWidth<mScaleHeight?mScaleWidth:mScaleHeight;
        setupViews();
    }

    /**
     * Clearing the history first stops back from returning to the previous address. The new intent
     * replaces the stored one before the new address loads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 清除历史记录
        mBrowser.clearHistory();

        mIntent = intent;
        mUrl = mIntent.getStringExtra(BUNDLE_URL);

        super.onNewIntent(intent);

        // 加载新的地址
        mBrowser.loadUrl(mUrl);
    }

    private void setupViews() {
        Debuger.mark();
        // 生成界面
        LinearLayout baseLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(params);
        baseLayout.setOrientation(LinearLayout.VERTICAL);

        // 加载自定义的标题栏
        View titleView = getHeadView();
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (150 * mScaleHeight));
        titleView.setLayoutParams(params1);
        baseLayout.addView(titleView);

        // 标题下的区域
        mBrowser = new GoBrowser(this, true);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the browser take all the height left below the title bar, even though its
        // height is WRAP_CONTENT.
        params2.weight = 1;
        mBrowser.setLayoutParams(params2);
        baseLayout.addView(mBrowser);

        // 设置接管webview回调
        mBrowser.setCallback(this);

        // 设置调用GoBrowser的Activity
        mBrowser.setAttachedActivity(this);

        setContentView(baseLayout);

        // 加载地址
        mBrowser.loadUrl(mUrl);
    }

    /**
     * 本界面的自定义标题
     */
    public View getHeadView() {
        // The header is inflated without a parent, which is why setupViews gives it layout params
        // before adding it.
        View view = LayoutInflater.from(this).inflate(R.layout.head_layout, null);
        ImageButton headLeftImage = (ImageButton) view.findViewById(R.id.headLeftImage);
        mHeadCenter = (TextView) view.findViewById(R.id.headCenter);
        ImageButton headRightImage = (ImageButton) view.findViewById(R.id.headRightImage);
        headRightImage.setVisibility(View.GONE);
        mHeadCenter.setText(R.string.menu_gobar);
        mHeadCenter.setSingleLine(true);
        // A marquee title scrolls only while the view is focused or selected, which is why
        // onResume and onTitleChange request focus on it.
        mHeadCenter.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        headLeftImage.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onDestroy() {
        // 销毁GoBrowser中的状态
        mBrowser.onDistory();

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The browser is paused before the activity itself pauses, and in onResume it is resumed
        // first.
        mBrowser.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        mBrowser.onResume();

        super.onResume();

        // 焦点回到标题上
        mHeadCenter.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headLeftImage:
                // onBackPressed returns false when the browser has no page to go back to. Only
                // then is the result set to cancelled and the activity finished.
                if (!mBrowser.onBackPressed()) {
                    // 回退失败, 设置取消状态
                    setResult(RESULT_CANCELED);
                    // 关闭页面
                    finish();
                }
                break;

        }
    }

    @Override
    public void onGoBackAbleChanged(boolean canGoBack) {

    }

    @Override
    public void onTitleChange(String title) {
        // 设置标题
        mHeadCenter.setText(title);

        // Focus is requested again so that a long new title scrolls as a marquee.
        mHeadCenter.requestFocus();
    }

    @Override
    public void onWebPageStart(String url) {

    }

    @Override
    public void onWebPageFinish(String url) {

    }

    @Override
    public void onWebPageTimeout(String url) {

    }

    @Override
    public void onWebPageError(String url) {

    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // 先交给浏览器处理按键
        if (mBrowser.onKey(null, keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (mBrowser.onKey(null, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSetPageBgColor(int Color) {

    }

}
