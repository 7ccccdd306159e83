/*
 * WebView with over-scroll effects turned off. Its vertical scroll check compares the visible
 * bottom with the rendered page height, using the scale recorded through setGoScale when one is
 * set and getScale() otherwise. Most other overrides simply pass through to WebView.
 */
package net.taldevel.gowebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Map;

public class GoWebView extends WebView {
	public static final String TAG = "GoWebView";
	private GoWebViewWrapper mWrapper = null;
	/**
	 * -1 means no scale has been reported yet; any value of 0 or below falls back to getScale().
	 */
	private float mScale = -1.0f;

	public GoWebView(Context context) {
		super(context);

		// 禁用掉webview的两边阴影
		setOverScrollMode(WebView.OVER_SCROLL_NEVER);
	}

	public GoWebView(Context context, AttributeSet attrs,
			GoWebViewWrapper goWebViewWrapper) {
		super(context);
		mWrapper = goWebViewWrapper;

		// 禁用掉webview的两边阴影
		setOverScrollMode(WebView.OVER_SCROLL_NEVER);

	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return super.canScrollHorizontally(direction);
	}

	public void setGoScale(float scale) {
		mScale = scale;
	}

	public float getGoScale() {
		return mScale;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		boolean ret = false;
		if (direction < 0) {
			if (getScrollY() > 0) {
				ret = true;
			}
		} else if (direction > 0) {
			// Content height times scale gives pixels. Content 1000 at scale 2.0 is 2000, so with
			// height 800 and scrollY 1200 the sum 2000 is not below it and downward scrolling
			// returns false. Direction 0 always returns false.
			float webcontent = getContentHeight()
					* (mScale > 0 ? mScale : getScale());
			float webnow = getHeight() + getScrollY();
			if (webnow < webcontent) {
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		super.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String failUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(url, additionalHttpHeaders);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		super.postUrl(url, postData);
	}

	@Override
	public void reload() {
		super.reload();
	}

}
