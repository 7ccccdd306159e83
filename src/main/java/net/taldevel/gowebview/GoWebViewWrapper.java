/*
 * Pull-to-refresh container around a GoWebView. It builds the web view inside a FrameLayout,
 * attaches the browser's chrome client, page client and a download listener, and turns pull
 * gestures into GoBrowser refresh calls. Its start and stop methods show or clear the top and
 * bottom progress indicators for GoBrowser to drive.
 */
package net.taldevel.gowebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

public class GoWebViewWrapper extends RefreshAblLayout implements
		RefreshAblLayout.OnRefreshListener {

	private GoWebView mWebView = null;
	private Context context;

	private GoBrowser mBrowser;
	private GoBrowserWebCallback mWebCallback;
	private GoBrowserViewCallback mViewCallback;

	// 重写该方法，就可以判断是否滑到顶部了
	class WebViewRefreshWarp extends FrameLayout {
		GoWebView mView = null;

		public WebViewRefreshWarp(Context context) {
			super(context);
		}

		private void setWebView(GoWebView v) {
			mView = v;
			addView(mView);
		}

		/**
		 * Answers from the inner GoWebView with the same scale-based test as
		 * GoWebView.canScrollVertically, so the frame reports the page's scroll position rather
		 * than its own. setWebView must run first, or mView is null.
		 */
		@Override
		public boolean canScrollVertically(int direction) {
			boolean ret = false;
			if (direction < 0) {
				if (mView.getScrollY() > 0) {
					ret = true;
				}
			} else if (direction > 0) {
				float webcontent = mView.getContentHeight()
						* (mView.getGoScale() > 0 ? mView.getGoScale() : mView
								.getScale());
				float webnow = mView.getHeight() + mView.getScrollY();
				if (webnow < webcontent) {
					ret = true;
				}
			}

			return ret;
		}

	}

	public GoWebView getRefreshableView() {
		return mWebView;
	}

	/**
	 * init reads mViewCallback and mWebCallback, so both must be assigned before it runs.
	 */
	public GoWebViewWrapper(Context context, GoBrowser browser,
			GoBrowserViewCallback chromeClient,
			GoBrowserWebCallback webViewClient) {
		super(context);
		mBrowser = browser;
		mWebCallback = webViewClient;
		mViewCallback = chromeClient;
		this.context = context;
		init();
	}

	/**
	 * This constructor skips init, so no web view is built and getRefreshableView returns null.
	 */
	public GoWebViewWrapper(Context context) {
		super(context);
	}

	private void init() {
		WebViewRefreshWarp warp = new WebViewRefreshWarp(getContext());
		mWebView = new GoWebView(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mWebView.setLayoutParams(params);
		warp.setWebView(mWebView);
		mWebView.setBackgroundColor(Color.WHITE);
		mWebView.setWebChromeClient(mViewCallback);
		mWebView.setWebViewClient(mWebCallback);
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		setTargetView(warp);
		setOnRefreshListener(this);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The page does not handle downloads itself. The URL goes to an ACTION_VIEW intent for
			// another app, started through the context given to the full constructor.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			((GoBrowserActivity) context).startActivity(intent);
		}

	}

	/**
	 * MODE_PULL_TOP asks GoBrowser for a pull-down refresh and MODE_PULL_BOTTOM for a pull-up
	 * load; any other mode is ignored.
	 */
	@Override
	public void onRefresh(int whichMode) {
		// 1: 下拉刷新, 2: 上拉加载
		if (whichMode == MODE_PULL_TOP) {
			mBrowser.onPullDownToRefresh();
		}
		if (whichMode == MODE_PULL_BOTTOM) {
			mBrowser.onPullUpToRefresh();
		}
	}

	public void setHeaderLayoutBgColor(int color) {

	}

	public void setFooterLayoutBgColor(int color) {

	}

	public void setDisableTemp(boolean able) {

	}

	public void onRefreshComplete() {
		refreshCompleted();

	}

	public void startRefresh() {
		showProgress(MODE_PULL_TOP);

	}

	public void startIfNotRefresh() {
		// Avoids restarting the top progress when one is already showing.
		if (!isProgressing()) {
			showProgress(MODE_PULL_TOP);
		}

	}

	public void stopRefresh() {
		refreshCompleted(MODE_PULL_TOP);

	}

	public void startLoading() {
		showProgress(MODE_PULL_BOTTOM);

	}

	public void stopLoading() {
		refreshCompleted(MODE_PULL_BOTTOM);

	}

}
