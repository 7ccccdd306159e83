/*
 * Shows the register or verification protocol page in a WebView, loading it from the server's
 * download URL and falling back to a bundled asset copy when loading fails. onCreate reads the
 * page type from the intent, then initView sets the header title, builds both URLs, shows a
 * progress dialog and starts the remote load. The WebViewClient dismisses the dialog when a page
 * finishes or an error arrives.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.DimensionUtil;

public class WebProtocolActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	public static final String INTENT_TYPE = "extra_type";

	public static final int TYPE_REGISTER_PROTOCOL = 1;
	public static final int TYPE_VERIFICA_PROTOCOL = 2;

	private int mType;

	private GoProgressDialog mDialog;

	private WebView mWebView;

	private String mWebUrl;

	private String mLocalUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_protocol);
		mContext = this;

		getIntents();
		initView();
	}

	public void getIntents() {
		// With no extra in the intent the register protocol is shown.
		mType = getIntent().getIntExtra(INTENT_TYPE, TYPE_REGISTER_PROTOCOL);
	}

	public void initView() {
		RelativeLayout headView = (RelativeLayout) findViewById(R.id.head_layout);
		android.widget.LinearLayout.LayoutParams headViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight());
		headView.setLayoutParams(headViewParams);

		ImageButton leftView = (ImageButton) findViewById(R.id.headLeftImage);
		TextView centerView = (TextView) findViewById(R.id.headCenter);
		ImageButton rightImageView = (ImageButton) findViewById(R.id.headRightImage);
		rightImageView.setVisibility(View.GONE);

		leftView.setOnClickListener(this);

		// A type other than the two constants leaves both URLs null and the title unset.
		if (mType == TYPE_REGISTER_PROTOCOL) {
			centerView.setText(R.string.register_protocol);
			mLocalUrl = "file:///android_asset/" + "register_protocol.html";
			// The remote page sits under "/version/" of the download URL from GoRoute; the local
			// copy has the same file name under android_asset.
			mWebUrl = GoRoute.getsInstance(mContext).getDownloadURL() + "/version/register_protocol.html";
		} else if (mType == TYPE_VERIFICA_PROTOCOL) {
			centerView.setText(R.string.verifica_protocol);
			mLocalUrl = "file:///android_asset/" + "verifica_protocol.html";
			mWebUrl = GoRoute.getsInstance(mContext).getDownloadURL() + "/version/verifica_protocol.html";
		}

		// Shown before the load starts and dismissed in onPageFinished or onReceivedError,
		// whichever comes first.
		mDialog = new GoProgressDialog(mContext, true, false);
		mDialog.show();

		mWebView = (WebView) findViewById(R.id.protocol_webview);
		WebSettings webSetting = mWebView.getSettings();
		// Wide viewport with overview mode lays the page out at its own width and zooms out to fit
		// the screen.
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		mWebView.loadUrl(mWebUrl);
		mWebView.setWebViewClient(mWebViewClient);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headLeftImage:
			finish();
			break;
		default:
			break;
		}
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Debuger.logI("lwl", "onPageFinished");
			// The check makes a second dismiss harmless when the fallback page later finishes
			// loading.
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Debuger.logI("lwl", "onPageStarted");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Debuger.logI("lwl", "onReceivedError");
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// fall back to the bundled copy of the page
			mWebView.loadUrl(mLocalUrl);
		}

	};

}
