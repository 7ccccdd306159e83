/*
 * Opens a URL in a WGWebView screen whose title bar follows the loaded page's title. The static
 * starters pack the URL, a load type and optional share arguments into extras. getBundleExtras
 * reads them back and, for some load types, appends the signed-in account id to the URL before
 * initView loads it. A share button appears only when the static showShare flag is set and share
 * arguments arrived, and tapping it builds a ShareDialog from those arguments. finish may call
 * AccountMgr.startHomePage, and destroying a screen opened with isPay posts a close event on
 * EventBus.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.common.frame.IView;
import com.common.util.L;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.user.ui.widget.WGWebView;
import net.calviza.taldevel.user.viewmodel.SpecialTopicAtyVM;

import org.simple.eventbus.EventBus;

public class SpecialTopicActivity extends BaseActivity<SpecialTopicActivity, SpecialTopicAtyVM> implements IView {

    public static final String LOAD_URL = "load_url";
    public static final String LOAD_URL_TYPE = "load_url_type";
    public static final String SHARE_BEAN = "share_bean";
    public static final String isPay = "isPay";
    /**
     * Static, so it outlives one launch: after startAtyWithShare sets it, it stays set for later
     * plain startAty calls until a caller resets it. The button also needs share args.
     */
    private static boolean showShare = false;
    public boolean payState = false;
    @BindView(R.id.wg_webview)
    public WGWebView mWebView;
    public ShareDialog sharedialog;
    public ShareDialog sharedialog2;
    int loadUrlType;
    String url;
    private ArrayList<String> shareArgs;

    public boolean backHome;

    /**
     * Does nothing when loadUrl is null or empty. With backHome set, the activity starts with
     * FLAG_ACTIVITY_NEW_TASK and carries the back_home extra that finish checks.
     */
    public static void startAty(Context context, boolean backHome, String loadUrl, @LoadType int type) {

        if (!TextUtils.isEmpty(loadUrl)) {

            Bundle bundle = new Bundle();
            bundle.putString(LOAD_URL, loadUrl);
            bundle.putInt(LOAD_URL_TYPE, type);
            Intent intent = new Intent(context, SpecialTopicActivity.class);

            if (backHome) {
                bundle.putBoolean("back_home", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtras(bundle);
            context.startActivity(intent);
        }


    }

    public static void startAty(Context context, boolean backHome, String loadUrl, @LoadType int type, boolean showshareflag) {
        // The flag is stored before the URL check, so it changes even when nothing is launched.
        showShare = showshareflag;
        startAty(context, backHome, loadUrl, type);
    }

    public static void startAtyWithShare(Context context, String loadUrl, ArrayList<String> shareargs, @LoadType int type) {
        // Sets showShare even for an empty URL. This starter never adds back_home, so finish does
        // not call startHomePage.
        showShare = true;
        if (!TextUtils.isEmpty(loadUrl)) {

            Bundle bundle = new Bundle();
            bundle.putString(LOAD_URL, loadUrl);
            bundle.putInt(LOAD_URL_TYPE, type);
            bundle.putStringArrayList(SHARE_BEAN, shareargs);
            Intent intent = new Intent(context, SpecialTopicActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }


    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOAD_TYPE_OTHER, LOAD_TYPE1, LOAD_TYPE2})
    public @interface LoadType {
    }

    /**
     * This is the default when LOAD_URL_TYPE is absent. Only LOAD_TYPE1 and LOAD_TYPE2 change the
     * URL.
     */
    public static final int LOAD_TYPE_OTHER = -1;
    public static final int LOAD_TYPE1 = 2;
    public static final int LOAD_TYPE2 = 3;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

        url = extras.getString(LOAD_URL);
        // payState is false when the isPay extra is absent. When true, it hides the title bar and
        // triggers the close event in onDestroy.
        payState = extras.getBoolean(isPay);
        loadUrlType = extras.getInt(LOAD_URL_TYPE, LOAD_TYPE_OTHER);
        shareArgs = extras.getStringArrayList(SHARE_BEAN);
        backHome = extras.getBoolean("back_home", false);


        // LOAD_TYPE1 gets the account suffix only when the URL contains the host string, while
        // LOAD_TYPE2 always gets it. Example: "…?id=5" with type 3 and account id 42 becomes
        // "…?id=5&a=1&u=42". The suffix starts with "&", so it extends an existing query string.
        if (loadUrlType == LOAD_TYPE1 && url.contains("tourapp.example")) {
            url = url + "&a=1&u=" + AccountMgr.INSTANCE.getAccount().id;
        } else if (loadUrlType == LOAD_TYPE2) {
            url = url + "&a=1&u=" + AccountMgr.INSTANCE.getAccount().id;
        }
        L.e("bru", "webView11------>" + url + "\nuerId--->" + AccountMgr.INSTANCE.getAccount().id);

    }


    @Override
    public Class getViewModelClass() {
        return SpecialTopicAtyVM.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_topic;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (payState) {
            mTitleBar.setVisibility(View.GONE);
        }
        // The share button needs both the static flag and the share list. If the flag is on but no
        // list arrived, no button is shown.
        if (showShare && shareArgs != null) {
            mTitleBar.setRightDrawable(R.mipmap.action_share_bule);
            onTitleBarClick(null, null, new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(mContext, "ac010101");
                    share();
                }
            });
        }
        mWebView.setActivity(this);
        // Each page title the web view receives replaces the title bar text.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleBar.setTitleText(title);
            }

        });

        mWebView.loadUrl(url);
        L.e("mWebView", url);
    }

    public void share() {
        ShareBean shareBean = new ShareBean();
        // Expects at least four entries: title, content, image path and link. An empty content
        // falls back to the title, and the image path is appended to a fixed static host. For
        // example, ["Trip", "", "/a.png", link] gives content "Trip" and an image URL ending in
        // "/a.png".
        shareBean.title = shareArgs.get(0);
        shareBean.content = TextUtils.isEmpty(shareArgs.get(1)) ? shareArgs.get(0) : shareArgs.get(1);
        shareBean.ImageUrl = "http://static1.tourapp.example" + shareArgs.get(2);
        shareBean.HttpUrl = shareArgs.get(3);

        sharedialog = new ShareDialog(mContext, shareBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payState) {
            // Posts the string "close" under the tag "webViewClose", so EventBus subscribers to
            // that tag can react to this screen going away.
            EventBus.getDefault().post("close", "webViewClose");
        }

    }

    @Override
    public void finish() {

        super.finish();
        // Runs after super.finish, so startHomePage is called while this activity is already
        // finishing.
        if (backHome)
            AccountMgr.INSTANCE.startHomePage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever share dialogs exist, so a sharing flow started from a dialog
        // receives its callback.
        if (sharedialog != null) {
            sharedialog.onActivityResult(requestCode, resultCode, data);
        }
        if (sharedialog2 != null) {
            sharedialog2.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when mWebView.onBackPressed returns true.
        // Otherwise the press is left to the web view.
        if (mWebView.onBackPressed()) {
            super.onBackPressed();
        }

    }
}
