/*
 * Hosts the guide application web page and lets that page pick images from the device. The page
 * address is the guide-apply prefix with the current account id appended. The chrome client stores
 * the page's file callback in one of two fields: a single-Uri callback for the openFileChooser
 * variants and a Uri-array callback for onShowFileChooser. It then starts a system image chooser.
 * onActivityResult hands the picked Uri or Uris back to whichever callback is set and then clears
 * that field.
 */
package net.calviza.taldevel.user.ui.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.user.ui.widget.WGWebView;

public class WGGuideApplyActivity extends BaseActivity {

    public static final String LOAD_URL = "load_url";

    @BindView(R.id.webview)
    net.calviza.taldevel.user.ui.widget.WGWebView mWebview;

    /**
     * Set by the openFileChooser variants; it receives one Uri, or null, in onActivityResult and
     * is then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser; in onActivityResult it takes priority over uploadMessage when both
     * are set.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Lets onActivityResult tell the chooser's result apart from any other result.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mWebview.setActivity(this);
        // The id is appended directly to the prefix, and getAccount() must return an account,
        // because a null account would throw here.
        mWebview.loadUrl(Cons.HttpUrl.getGuideApply() + AccountMgr.INSTANCE.getAccount().id);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Copies each title the page reports into the title bar.
                mTitleBar.setTitleText(title);
            }

            public void openFileChooserSimple(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooser();
            }

            public void openFileChooserWithAccept(ValueCallback uploadMsg, String acceptType) {
                Log.d("", "openFileChoose( ValueCallback uploadMsg, String acceptType )");
                uploadMessage = uploadMsg;
                openImageChooser();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d("", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                uploadMessage = uploadMsg;
                openImageChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageArray = filePathCallback;
                openImageChooser();
                // Returning true tells the web view that this client will call filePathCallback
                // itself, which onActivityResult later does.
                return true;
            }
        });
    }

    private void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_apply;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // When no callback is waiting, the result is dropped.
            if (null == uploadMessage && null == uploadMessageArray)
                return;
            // A cancelled pick or a missing intent yields null, which tells the page that nothing
            // was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            // When both callbacks are set, only the array one is answered here and uploadMessage
            // stays set.
            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent){
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (null == uploadMessageArray) {
                return;
            }

            Uri[] results = null;
            // A result other than RESULT_OK leaves results null, so the page gets null and its
            // request ends empty.
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multi-select returns a ClipData, and each item becomes one Uri in the array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A data string replaces any clip list with a single Uri; for example, a
                    // three-item clip plus a data string yields an array of one.
                    if (dataString != null)
                        results = new Uri[] { Uri.parse(dataString) };
                }
            }
            // The callback is answered and then cleared, so the next onShowFileChooser call starts
            // fresh.
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
    }
}
