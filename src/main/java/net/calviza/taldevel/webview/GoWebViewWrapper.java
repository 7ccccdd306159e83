/*
 * Pull-to-refresh container around the browser's WebView. It builds the WebView, attaches the
 * browser's chrome and web clients, and turns a completed pull from the top or bottom into
 * GoBrowser refresh calls. On SDK 9 and later the WebView passes overscroll to the pull-to-refresh
 * helper, so dragging past an edge moves the header. The container's own vertical offset stays at
 * 0 unless the user is dragging or a refresh is running. WebView state is saved and restored
 * together with the container's state.
 */
package net.calviza.taldevel.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.cyledor.GoOverscrollHelper;
import com.cyledor.PullToRefreshBase;

import net.calviza.taldevel.R;

/** pull to refresh wrapper for webview */
public class GoWebViewWrapper extends PullToRefreshBase<WebView>
                       implements PullToRefreshBase.OnRefreshListener2<WebView>{
    private GoWebView mWebView = null;

    private GoBrowser mBrowser;
    private GoBrowserWebCallback mWebCallback;
    private GoBrowserViewCallback mViewCallback;
    
    public GoWebViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public GoWebViewWrapper(Context context, Mode mode) {
		super(context, mode);
	}

    public GoWebViewWrapper(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public GoWebViewWrapper(Context context,GoBrowser browser, GoBrowserViewCallback chromeClient, 
			GoBrowserWebCallback webViewClient) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        mBrowser = browser;
        mWebCallback = webViewClient;
        mViewCallback = chromeClient;
        this.init();
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
    
    /**
     * If the base constructor creates the WebView through createRefreshableView, the callback
     * fields are still null at that moment, so both clients are attached again here once they are
     * set.
     */
    private void init(){
        mRefreshableView.setWebChromeClient(mViewCallback);
        mRefreshableView.setWebViewClient(mWebCallback);
        // Only a pull down from the top starts a refresh unless the mode is changed later.
        setMode(Mode.PULL_FROM_START);
        setOnRefreshListener(this);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
    	// Creates the WebView once; any later call returns the same instance.
    	if (null == mWebView) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	            mWebView = new InternalWebViewSDK9(context, attrs, this);
	        } else {
	            mWebView = new GoWebView(context, attrs, this);
	        }
			mWebView.setId(R.id.go_webview);
			mWebView.setBackgroundColor(Color.WHITE);
			mWebView.setWebChromeClient(mViewCallback);
			mWebView.setWebViewClient(mWebCallback);
    	}
    	
		return mWebView;
    }

    @Override
    protected boolean isReadyForPullStart() {
    	return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The cast holds because createRefreshableView only builds GoWebView instances.
        return ((GoWebView)mRefreshableView).isScrollAtBottom(mRefreshableView.getScrollY());
    }
    
    @Override
	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
		super.onPtrRestoreInstanceState(savedInstanceState);
		// Also restores the WebView's own back/forward state from the same bundle.
		mRefreshableView.restoreState(savedInstanceState);
	}

	@Override
	protected void onPtrSaveInstanceState(Bundle saveState) {
		super.onPtrSaveInstanceState(saveState);
		mRefreshableView.saveState(saveState);
	}

    /**
     * WebView that passes its over-scrolling on to the pull-to-refresh
     * helper. Used on SDK 9 and above.
     */
    @TargetApi(9)
    final class InternalWebViewSDK9 extends GoWebView {

        /**
         * Passed to the overscroll helper with every overScrollBy call.
         */
        static final float OVERSCROLL_SCALE_FACTOR = 1.5f;
        static final int OVERSCROLL_FUZZY_THRESHOLD = 2;

        public InternalWebViewSDK9(Context context, AttributeSet attrs, GoWebViewWrapper wrapper) {
            super(context, attrs, wrapper);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {

            // The WebView's own result is returned unchanged; the helper only uses the deltas to
            // move the pull header.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            GoOverscrollHelper.overScrollBy(GoWebViewWrapper.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollRange(), OVERSCROLL_FUZZY_THRESHOLD, OVERSCROLL_SCALE_FACTOR,
                    isTouchEvent);

            return returnValue;
        }

        /** Scaled content height minus the visible height, at least 0. */
        private int getScrollRange() {
            float f = mRefreshableView.getContentHeight();
            // Example: a content height of 1000 at scale 1.5 gives 1500, and subtracting a
            // 700-pixel visible height gives 800; content shorter than the view clamps to 0.
            return (int) Math.max(0,Math.floor(f*mRefreshableView.getScale()) - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
    }

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<WebView> refreshView) {
		mBrowser.onPullDownToRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
		mBrowser.onPullUpToRefresh();
	}
	
	@Override
	public void scrollTo(int x, int y) {
		// While idle, any vertical offset is forced to 0 so the header cannot be left partly
		// shown; the horizontal offset passes through.
		if (!isBeingDragged() && !isRefreshing() && (y != 0)) {
			y = 0;
		}
		super.scrollTo(x, y);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void scrollBy(int x, int y) {
		if (!isBeingDragged() && !isRefreshing() && (y != 0)) {
			y = 0;
		}
		super.scrollBy(x, y);
	}
}
