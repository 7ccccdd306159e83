/*
 * Wraps a pull-to-refresh WebView in a frame that also holds a top progress bar, a bottom
 * text-entry box, a full-screen error page and an optional loading animation. The page-load hooks
 * onPageStarted, onProgressChanged, onPageFinished and onReceivedError drive the shared state: the
 * active URL, the loading flag, per-URL page records and the timeout runnables on mHandler. Back
 * navigation works in one of two ways. The first walks the WebView's own list, skipping URLs
 * marked through removeFromHistory. The second uses the app-managed mHistory stack (the
 * "WithDefHistory" methods). Script calls go out through callJSInWebView as javascript: URLs, and
 * the user-agent string carries a timestamped signature that is regenerated on login and every 30
 * seconds after onResume.
 */
package net.calviza.taldevel.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

import net.calviza.taldevel.R;
import net.calviza.taldevel.goroute.SimpleEncrypter;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.VersionUtil;

/**
 * Also registers itself as key listener, click listener for the error page and edit-box button,
 * and user-info listener, so onDistory must be called to unregister it.
 */
public class GoBrowser extends FrameLayout implements View.OnKeyListener,View.OnClickListener,CurrentUserInfos.OnUserInfosChangedListener {
    public final static String TAG = "GoBrowser";
    /**
     * Set once from the constructor argument in init; when false the loading animation is never
     * created and every animation branch is skipped.
     */
    private boolean LOADING_ANIM_ABLE = false;
    public static final  String BLANK_URL = "about:blank";

    private WebView mWrappedView = null;
    private GoBrowserViewCallback mViewCallback = null;
    private GoBrowserWebCallback mWebCallback = null;
    private WebSettings mSettings = null;
    private GoLoadingAnim mLoadingAnim = null;
	private View mProgress = null;
    private View mProgressSub = null;
    private GoWebViewWrapper mViewWrapper = null;
    private FrameLayout mErrorPage = null;
    private LayoutInflater mInflater = null;
    private WGJsCallRunner mJsCallRunner = null;
    private Activity mAttachedActivity = null;

    /**
     * App-managed back stack used only by onUrlLoadingWithDefHistory, goBackHistoryWithDefHistory
     * and removeFromHistoryWithDefHistory; entries are stored without one trailing slash.
     */
    private Stack<String> mHistory = new Stack<>();
    /**
     * One record per distinct URL (case-insensitive), created in onPageStarted and looked up again
     * on revisit, so per-page state survives navigation.
     */
    private LinkedList<GoPageRecord> mPageRecords = new LinkedList<>();
    private GoPageRecord mCurrentRecord = null;

    /**
     * URLs that goBackHistory steps over in the WebView's back list; filled by removeFromHistory
     * with a trailing slash removed.
     */
    private LinkedList<String> mSkipHistoryItem = new LinkedList<>();
    /**
     * Normalised URL of the page currently shown; BLANK_URL while the clear-and-load sequence
     * runs.
     */
    private String mActiveUrl = "";
    private String mLastActiveUrl = "";

    private CurrentUserInfos mUserInfos = null;
    private TextView mErrorInfo = null;
    private Button mErrorBt = null;

    /**
     * Written by the progress and finish callbacks and read by the user-agent refresh runnable,
     * which skips regeneration while this is true.
     */
    private volatile  boolean mIsLoadding = false;

    private String mUserAgent = null;
    private Handler mHandler = null;
    private GoBrowserCallback mCallback = null;

    private int mScreenHeight = 0;
    private int mScreenWidth = 0;

    private LayoutInflater mLayoutInflater = null;
    private LinearLayout mInputBox = null;
    private EditText mInputBoxEt = null;
    private Button mInputBoxBt = null;

    /**
     * Delay in milliseconds before mPageTimeoutAction fires after a page starts; the ajax value
     * arms the pull-to-refresh script timeout.
     */
    public final long PAGE_LOADING_TIMEOUTS = 8000;
    public final long AJAX_LOADING_TIMEOUTS = 8000;

    public GoBrowser(Context context) {
        super(context);
        init(false);
    }

    public GoBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    public GoBrowser(Context context,boolean loading_anim_able) {
        super(context);
        init(loading_anim_able);
    }

    /**
     * Order matters: the JS call runner is built before the web callback that receives it, and
     * mUserInfos is fetched before generateUserAgent, which reads the user id from it.
     */
    private void init(boolean loading_anim_able) {
        mHandler = new Handler();
        mInflater = LayoutInflater.from(getContext());
        mJsCallRunner = new WGJsCallRunner(getContext(),this);
        mViewCallback = new GoBrowserViewCallback(getContext(),this);
        mWebCallback = new GoBrowserWebCallback(getContext(),this,mJsCallRunner);
        mViewWrapper = new GoWebViewWrapper(getContext(),this,mViewCallback,mWebCallback);
        mWrappedView = mViewWrapper.getRefreshableView();
        initUserInfos();
        mSettings = mWrappedView.getSettings();
        mUserAgent = generateUserAgent();
        mSettings.setUserAgentString(mUserAgent);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setSupportZoom(false);
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mSettings.setBlockNetworkImage(false);
        mSettings.setBlockNetworkLoads(false);
        mSettings.setDomStorageEnabled(true);

        LOADING_ANIM_ABLE = loading_anim_able;
        initViews();

        setOnKeyListener(this);
        // Registered last so a login event cannot reach onUserLoginCompleted before mSettings
        // exists.
        mUserInfos.registerOnUserInfosChangedListener(this);
    }

    @Override
    public void onChange() {

    }

    @Override
    public void onUserLoginCompleted() {
        // Posted to mHandler so the settings change runs on the thread whose looper created the
        // Handler in init, not on the notifier's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserAgent = generateUserAgent();
                mSettings.setUserAgentString(mUserAgent);
            }
        });
    }

    private void initUserInfos() {
        mUserInfos = CurrentUserInfos.getInstance(getContext());
    }

    /**
     * Children are added in this order: wrapper, input box, progress bar, error page; later
     * children draw on top, so the error page covers everything while visible.
     */
    private void initViews() {

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mScreenWidth = wm.getDefaultDisplay().getWidth();

        FrameLayout.LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mViewWrapper.setLayoutParams(params);
        addView(mViewWrapper);

        mLayoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout params set below replace any root params from
        // the XML.
        mInputBox = (LinearLayout)mLayoutInflater.inflate(R.layout.gobrowser_editbox,null,false);

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = 6;
        params.rightMargin = 6;
        mInputBox.setLayoutParams(params);
        mInputBox.setBackgroundColor(Color.rgb(241, 243, 247));
        addView(mInputBox);
        mInputBox.setVisibility(View.GONE);

        mInputBoxEt = (EditText)mInputBox.findViewById(R.id.edit_box_et);
        mInputBoxBt = (Button)mInputBox.findViewById(R.id.edit_box_bt);
        mInputBoxBt.setOnClickListener(this);

        attachLoadingProgress();

        mErrorPage = new FrameLayout(getContext());
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mErrorPage.setLayoutParams(params);
        addView(mErrorPage);
        mErrorPage.setBackgroundColor(Color.WHITE);

        View v = mInflater.inflate(R.layout.gobrowser_err_page,null,false);
        // The id is forced here so onClick can recognise taps on the error page by
        // R.id.gobrowser_err_page.
        v.setId(R.id.gobrowser_err_page);
        v.setOnClickListener(this);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER;
        v.setLayoutParams(params1);
        mErrorPage.addView(v);
        mErrorPage.setVisibility(View.GONE);
    }

    /**
     * The initial width is 36% of the screen width, e.g. 1080 px gives (int)388.8 = 388 px;
     * setPageLoadProgress replaces it with the real percentage.
     */
    private void attachLoadingProgress() {
        mProgress = new View(getContext());
        mProgress.setBackgroundColor(Color.rgb(179, 214, 0));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(mScreenWidth*0.36),5);
        params.gravity = Gravity.TOP|Gravity.LEFT;
        mProgress.setLayoutParams(params);
        addView(mProgress);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Called from onResume one second after the first resume; added last, so it draws above the
     * other children.
     */
    private void attachLoadingAnim() {
        if(LOADING_ANIM_ABLE) {
            mLoadingAnim = new GoLoadingAnim(getContext());
            LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mLoadingAnim.setLayoutParams(params);
            addView(mLoadingAnim);
            mLoadingAnim.setVisibility(View.GONE);
        }
    }

    public void setAttachedActivity(Activity activity) {
        mAttachedActivity = activity;
    }

    public void loadUrl(String url,Map<String,String> additionHeaders) {
        Debuger.logD(TAG,"loadUrl="+url);
        mWrappedView.loadUrl(url,additionHeaders);
    }

    public void loadUrl(String url) {
        loadUrl(url,null);
    }

    public void reload() {
        mWrappedView.reload();
    }

    public boolean isLoading() {
        return mIsLoadding;
    }

    /**
     * Bar width is a linear share of the screen width using integer maths, e.g. 1080 px at 40%
     * gives 1080*40/100 = 432 px, 5 px tall, pinned top-left. When mProgressSub is set, the
     * original bar is removed once and the substitute view is sized instead.
     */
    public void setPageLoadProgress(int pencent) {
        View progress = mProgress;
        if(mProgressSub != null) {
            if(mProgress != null) {
                removeView(mProgress);
                mProgress = null;
            }
            progress = mProgressSub;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(((mScreenWidth*pencent)/100),5);
        params.gravity = Gravity.TOP|Gravity.LEFT;
        updateViewLayout(progress,params);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same bar selection as setPageLoadProgress, then collapses the bar to zero width and
     * hides it.
     */
    public void resetPageLoadProgress() {
        View progress = mProgress;
        if(mProgressSub != null) {
            if(mProgress != null) {
                removeView(mProgress);
                mProgress = null;
            }
            progress = mProgressSub;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,5);
        params.gravity = Gravity.TOP|Gravity.LEFT;
        updateViewLayout(progress,params);
        progress.setVisibility(View.GONE);
    }

    void applyPageRecode(GoPageRecord record) {
        mJsCallRunner.getJsCallImpl().applyPageRecode(record);
    }

    void resetPageRecode() {
        mJsCallRunner.getJsCallImpl().resetCurentPageRecode();
    }

    GoPageRecord getCurrentRecord() {
        return mCurrentRecord;
    }

    /**
     * Linear, case-insensitive scan returning the first match, or null when the URL has no record
     * yet.
     */
    GoPageRecord findRecordByUrl(String url) {
        for(GoPageRecord r:mPageRecords) {
            if(r.mUrl.equalsIgnoreCase(url)) {
                return r;
            }
        }
        return null;
    }

    public void onUrlLoadingWithDefHistory(String url) {
        String nwurl = url;
        if(nwurl.endsWith("/")) {
            nwurl = nwurl.split("/$")[0];
        }

        if(mActiveUrl.endsWith("/")) {
            mActiveUrl = mActiveUrl.split("/$")[0];
        }

        if(!mActiveUrl.equalsIgnoreCase(nwurl)) {
            mLastActiveUrl = mActiveUrl;
            if(!mLastActiveUrl.trim().equals("")) {
                if(mHistory.isEmpty()) {
                    mHistory.push(mLastActiveUrl);
                    Debuger.logD(TAG, "loadUrl statkSize=" + mHistory.size() + " pushUrl=" + mLastActiveUrl);
                } else {
                    String top = mHistory.peek();
                    if(top.endsWith("/")) {
                        top = top.split("/$")[0];
                    }

                    if(mLastActiveUrl.endsWith("/")) {
                        mLastActiveUrl = mLastActiveUrl.split("/$")[0];
                    }

                    if(!top.equalsIgnoreCase(mLastActiveUrl)) {
                        mHistory.push(mLastActiveUrl);
                        Debuger.logD(TAG,"loadUrl statkSize="+mHistory.size()+" pushUrl="+mLastActiveUrl);
                    }
                }
            }
            // Stored as given (the slash is stripped on the next call at the top of this method).
            mActiveUrl = url;
        }
    }

    /**
     * Builds an "&"-separated string: fixed prefix, user id, current time in ms, key version, a
     * signature over the value from getMacAddr plus that time, "android", system version code,
     * phone value, app version code and that value again. Because the time changes, every call
     * yields a new signature. It also overwrites mUserAgent as a side effect.
     */
    public String generateUserAgent() {
        String curTime = System.currentTimeMillis() + "";
        String mac = SystemUtil.getMacAddr();
        String sign = SimpleEncrypter.generateSignCode(mac+curTime);
        mUserAgent = "TaldeVel-Mobile&"+mUserInfos.getId()+"&"+curTime+"&"+ SimpleEncrypter.getKeyVersion()+"&"
                +sign+"&android&"+ SystemUtil.getSystemVersionCode()+"&"+ SystemUtil.getPhoneMobile()+"&"+ VersionUtil.getVersionCode()+"&"+mac;
        return mUserAgent;
    }

    CurrentUserInfos getUserInfos() {
        return mUserInfos;
    }

    GoLoadingAnim getLoadingAnim() {
        return mLoadingAnim;
    }

    GoBrowserCallback getCallback() {
        return mCallback;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public WebView getWebView() {
        return mWrappedView;
    }

    public GoWebViewWrapper getWrapper() {
        return mViewWrapper;
    }

    /**
     * Only the key-up of BACK is handled, so the key-down still reaches other listeners; the
     * return value reports whether this view consumed it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return onBackPressed();
            }
        }
        return false;
    }

    /**
     * If the page has enabled pull-down through the JS bridge and registered a callback other than
     * blank or "#", that callback runs under an 8 s timeout that onStopRefresh cancels. With
     * pull-down enabled but no callback, the page reloads; with pull-down disabled, the refresh
     * indicator is closed at once.
     */
    public void onPullDownToRefresh() {
        mErrorPage.setVisibility(GONE);
        Debuger.logD(TAG,"onPullDownToRefresh");
        boolean canevalJs = mJsCallRunner.getJsCallImpl().isPullDownAble();
        if(canevalJs) {
            String cb = mJsCallRunner.getJsCallImpl().getPullDownCallback();
            if(cb != null && !cb.trim().equals("") && !cb.equals("#")) {
                mHandler.postDelayed(mAjaxTimeoutAction,AJAX_LOADING_TIMEOUTS);
                callJSInWebView(cb, null);
            } else {
                mWrappedView.stopLoading();
                mWrappedView.reload();
            }
        } else {
            onStopRefresh();
        }
    }

    /**
     * Same flow as onPullDownToRefresh, using the pull-up flag and callback.
     */
    public void onPullUpToRefresh() {
        Debuger.logD(TAG,"onPullUpToRefresh");
        mErrorPage.setVisibility(GONE);
        boolean canevalJs = mJsCallRunner.getJsCallImpl().isPullUpAble();
        if(canevalJs) {
            String cb = mJsCallRunner.getJsCallImpl().getPullUpCallback();
            if(cb != null && !cb.trim().equals("") && !cb.equals("#")) {
                mHandler.postDelayed(mAjaxTimeoutAction,AJAX_LOADING_TIMEOUTS);
                callJSInWebView(cb, null);
            } else {
                mWrappedView.stopLoading();
                mWrappedView.reload();
            }
        } else {
            onStopRefresh();
        }
    }

    public void hideErrorPage() {
        mErrorPage.setVisibility(GONE);
    }

    /**
     * Returns false only when nothing can be done: on the blank page, at the first list entry, or
     * when every earlier entry is skipped. While a page is loading, the first press stops the load
     * and returns true without navigating.
     */
    public boolean goBackHistory() {
        if(!BLANK_URL.equalsIgnoreCase(mActiveUrl)) {
            String dstUrl = "";
            final WebBackForwardList list = mWrappedView.copyBackForwardList();
            int currIndex = list.getCurrentIndex();
            int listSize = list.getSize();
            int steps = -1;

            if(mIsLoadding) {
                mWrappedView.stopLoading();
                resetPageLoadProgress();
                mIsLoadding = false;
            } else {
                boolean canGoBack = true;
                if(currIndex == 0) canGoBack = false;
                else {
                    // walk back past entries marked to be skipped
                    for(int i=currIndex-1;i>=0;i--) {
                        WebHistoryItem item = list.getItemAtIndex(i);
                        dstUrl = item.getUrl();
                        boolean skip = historyNeedSkip(dstUrl);
                        if(!skip) {
                            break;
                        }
                        steps--;
                    }
                    if((currIndex+steps) < 0 || BLANK_URL.equals(dstUrl)) {
                        canGoBack = false;
                    }
                }
                if(canGoBack) {
                    mWrappedView.goBackOrForward(steps);
                }
                return canGoBack;
            }

            return true;
        }

        return false;
    }

    /**
     * Pops the stack top into mActiveUrl and loads it, then points mLastActiveUrl at the new top
     * or "" when the stack is empty; returns false with no effect on an empty stack.
     */
    public boolean goBackHistoryWithDefHistory() {
        boolean ok = false;
        if(!mHistory.isEmpty()) {
            mActiveUrl = mHistory.pop();
            if(mHistory.isEmpty()) mLastActiveUrl = "";
            else mLastActiveUrl = mHistory.peek();
            mWrappedView.loadUrl(mActiveUrl);
            ok = true;
        }
        return ok;
    }

    /**
     * Strips one trailing slash, then matches case-insensitively against the skip list.
     */
    boolean historyNeedSkip(String url) {
        boolean ok = false;
        if(url.endsWith("/")) {
            url = url.split("/$")[0];
        }
        for(String item : mSkipHistoryItem) {
            if(url.equalsIgnoreCase(item)) {
                ok = true;
                break;
            }
        }
        return ok;
    }

    /**
     * Marks a URL so goBackHistory steps past it; the WebView's own list is left unchanged, and
     * the historyNeedSkip check keeps duplicates out.
     */
    public void removeFromHistory(String url) {
        if(url.endsWith("/")) {
            url = url.split("/$")[0];
        }

        if(!historyNeedSkip(url)) mSkipHistoryItem.add(url);
    }

    /**
     * Removes every stack entry equal to the URL (case-insensitive, one trailing slash stripped)
     * through the iterator, which keeps the walk valid while deleting.
     */
    public void removeFromHistoryWithDefHistory(String url) {
        if(url.endsWith("/")) {
            url = url.split("/$")[0];
        }

        Iterator<String> iterator = mHistory.iterator();
        while(iterator.hasNext()) {
            String item = iterator.next();
            if(url.equalsIgnoreCase(item)) {
                iterator.remove();
            }
        }
    }

    public void clearHistory() {
        mWrappedView.clearHistory();
    }

    private String mPendingUrl= null;
    /**
     * Works in two steps: this loads BLANK_URL and remembers the target, then onPageFinished for
     * the blank page clears the WebView history and loads mPendingUrl. When the active URL is
     * already blank, only mPendingUrl changes and it is picked up when the blank page finishes.
     */
    public synchronized boolean clearAllHistoryAndLoadUrl(String url) {
        boolean ok = true;
        mPendingUrl = url;
        if(!BLANK_URL.equals(mActiveUrl)) {
            mWrappedView.stopLoading();
            mWrappedView.loadUrl(BLANK_URL);
            mActiveUrl = BLANK_URL;
            mCurrentRecord = null;
            if (LOADING_ANIM_ABLE && mLoadingAnim != null && !mLoadingAnim.isLoading()) {
                mLoadingAnim.startLoading();
            }
        }

        return ok;
    }

    /**
     * An open edit box takes the back press first; only when it is hidden does history navigation
     * run.
     */
    public boolean onBackPressed() {
        if(mInputBox.getVisibility() == View.VISIBLE) {
            cancelEditBox();
            return true;
        }
        return goBackHistory();
    }

    /**
     * Cancels the pending ajax timeout before closing the refresh indicator, so a finished script
     * callback does not also show the timeout toast.
     */
    void onStopRefresh() {
        mHandler.removeCallbacks(mAjaxTimeoutAction);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mViewWrapper.onRefreshComplete();
            }
        });
    }

    public void onPause() {
        mWrappedView.onPause();
    }

    /**
     * Restarts the 30 s user-agent loop; the removeCallbacks first keeps repeated resumes from
     * running two loops at once.
     */
    public void onResume() {
        mWrappedView.onResume();
        mHandler.removeCallbacks(mUpdateUserAgentAction);
        mHandler.postDelayed(mUpdateUserAgentAction,30000);

        // The animation view is created lazily, once, one second after the first resume.
        if(LOADING_ANIM_ABLE && mLoadingAnim == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachLoadingAnim();
                }
            },1000);
        }
    }

    /**
     * Stops the user-agent loop and unregisters the user-info listener; the page and ajax timeouts
     * are not cancelled here.
     */
    public void onDistory() {
        mHandler.removeCallbacks(mUpdateUserAgentAction);
        mUserInfos.unregisterOnUserInfosChangedListener(this);
        mJsCallRunner.onDistory();
    }

    public void setCallback(GoBrowserCallback cb) {
        mCallback = cb;
    }

    private Runnable mAjaxTimeoutAction = new Runnable() {
        @Override
        public void run() {
            onAjaxLoadTimeout();
        }
    };

    /**
     * Runs when a pull-to-refresh script callback has not reported back through onStopRefresh
     * within AJAX_LOADING_TIMEOUTS.
     */
    void onAjaxLoadTimeout() {
        ToastUtil.makeText(R.string.loading_timeout);
        mViewWrapper.onRefreshComplete();
    }

    private Runnable mPageTimeoutAction = new Runnable() {
        @Override
        public void run() {
            onPageLoadTimeout();
        }
    };

    /**
     * Fires PAGE_LOADING_TIMEOUTS after onPageStarted. If the page is still loading below 36%
     * progress, the load is abandoned and the error page is shown. At 36% or more it keeps
     * loading, but the animation stops and the callback still gets the timeout.
     */
    void onPageLoadTimeout() {
        if(mIsLoadding) {
            if(mWrappedView.getProgress() < 36) {
                mErrorPage.setVisibility(VISIBLE);
                mWrappedView.stopLoading();
                ToastUtil.makeText(R.string.loading_timeout);
                resetPageLoadProgress();
                mIsLoadding = false;
            }
            if(LOADING_ANIM_ABLE && mLoadingAnim != null) {
                mLoadingAnim.stopLoading();
            }
            if(mCallback != null) {
                mCallback.onWebPageTimeout(mActiveUrl);
            }
        }
    }

    /**
     * Ignored during the blank step of clearAllHistoryAndLoadUrl. Below 68% the animation runs;
     * from 68% it stops and the WebView is raised within its parent after 520 ms. Reaching 100
     * clears the loading flag, hides the bar and cancels the page timeout.
     */
    public void onProgressChanged(final int newProgress) {
        if(BLANK_URL.equalsIgnoreCase(mActiveUrl)) return;

        mViewWrapper.onRefreshComplete();

        setPageLoadProgress(newProgress);
        if(newProgress < 68) {
            if(LOADING_ANIM_ABLE && mLoadingAnim != null && !mLoadingAnim.isLoading()) mLoadingAnim.startLoading();
        } else {
            if(	LOADING_ANIM_ABLE && mLoadingAnim != null) {
                if(mLoadingAnim.isLoading()) {
                    // Scrolls the content to its top only when the animation was still running,
                    // i.e. on the first progress report at or above 68%.
                    mWrappedView.pageUp(true);
                }
                mLoadingAnim.stopLoading();
            }
			mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWrappedView.bringToFront();
                    mWrappedView.invalidate();
                }
            },520);
        }

        if(newProgress < 100) {
            mIsLoadding = true;
        } else {
            mIsLoadding = false;
            resetPageLoadProgress();
            mHandler.removeCallbacks(mPageTimeoutAction);
        }
    }

    public void onPageStarted(String url) {
        if(BLANK_URL.equalsIgnoreCase(url)) {
            mActiveUrl = BLANK_URL;
            mCurrentRecord = null;
        } else {
            mHandler.postDelayed(mPageTimeoutAction, PAGE_LOADING_TIMEOUTS);
            String theUrl = url.replace(":80/", "/");
            if (theUrl.endsWith("/")) {
                theUrl = theUrl.split("/$")[0];
            }
            mLastActiveUrl = mActiveUrl;
            mActiveUrl = theUrl;
            GoPageRecord record = findRecordByUrl(theUrl);
            if (record == null) {
                record = new GoPageRecord(theUrl);
                mPageRecords.add(record);
            }
            resetPageRecode();
            mCurrentRecord = record;

            if (mCallback != null) {
                mCallback.onWebPageStart(url);
            }
        }
    }

    /**
     * Calls the page's onTaldeVelReady('1') and then hands the JS bridge the stored record for
     * this URL, or a fresh record that is not added to mPageRecords.
     */
    private void onGoBarPageReady(String url) {
        LinkedList<String> args = new LinkedList<String>();
        args.add("1");
        callJSInWebView("onTaldeVelReady", args);
        GoPageRecord record = findRecordByUrl(url);
        if(record == null) {
            record = new GoPageRecord(url);
        }
        applyPageRecode(record);
    }

    /**
     * For a real page this ends loading, hides the bar, closes any refresh, cancels the page
     * timeout and tells the page and callback it is ready.
     */
    public void onPageFinished(String url) {
        if(BLANK_URL.equalsIgnoreCase(url)) {
            // blank page done: history is empty now, load the pending url
            mWrappedView.clearHistory();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called directly, so the load starts after this finish
                    // callback has returned.
                    mWrappedView.loadUrl(mPendingUrl);
                }
            });
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWrappedView.bringToFront();
                    mWrappedView.invalidate();
                }
            }, 520);

            onGoBarPageReady(url);
            mIsLoadding = false;
            if (LOADING_ANIM_ABLE && mLoadingAnim != null) mLoadingAnim.stopLoading();
            mViewWrapper.onRefreshComplete();
            resetPageLoadProgress();
            mHandler.removeCallbacks(mPageTimeoutAction);

            if (mCallback != null) {
                mCallback.onWebPageFinish(url);
            }
        }
    }

    public void onReceivedError(int errorCode,String description,String failingUrl) {
        if(failingUrl.endsWith("/")) {
            failingUrl = failingUrl.split("/$")[0];
        }
        failingUrl = failingUrl.replace(":80/", "/");
        String url = failingUrl;
        try {
            // The decoded form is also compared, so a percent-encoded failing URL still matches
            // the active one; if decoding fails, the raw form is used.
            url = URLDecoder.decode(failingUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only errors whose URL matches the active page, after the same slash and port
        // normalisation, raw or URL-decoded, show the error page. Failed sub-resources are ignored.
        if(mActiveUrl.equalsIgnoreCase(url) || mActiveUrl.equalsIgnoreCase(failingUrl)) {
            mViewWrapper.onRefreshComplete();
            // The wrapper stays disabled until the error page is tapped in onClick.
            mViewWrapper.setDisableTemp(true);
            mErrorPage.setVisibility(VISIBLE);

            if(mCallback != null) {
                mCallback.onWebPageError(mActiveUrl);
            }
        }
    }

    /**
     * Builds "javascript:name(args);" with each argument single-quoted, e.g. name "f" and args
     * "a","b" give "javascript:f('a','b');". With no args it gives "javascript:f();". A null
     * argument becomes 'null'. Blank or "#" names are ignored.
     */
    public void callJSInWebView(String name, LinkedList<String> args) {
        if(name == null || name.trim().equals("") || name.trim().equals("#")) return;
        String url = "javascript:"+ name;
        String argsStr = "";
        if(args != null && args.size() > 0) {
            for(String s : args) {
                // escape so the argument stays inside its quoted JS string
                String safe = s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
                argsStr+="'"+safe+"',";
            }

            if(argsStr.endsWith(",")) {
                // Removes the one trailing comma left by the loop.
                argsStr = argsStr.split(",$")[0];
            }

        }
        if(!argsStr.equals("")) url += "("+ argsStr +");";
        else url += "();";

        final String execJs = url;
        // Posted to mHandler so the script runs on the Handler's thread even when called from the
        // JS bridge.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debuger.logD(TAG, "callJSInWebView: execJs=" + execJs);
                mWrappedView.loadUrl(execJs);
            }
        });
    }

    /**
     * The tag is kept on the EditText and sent back to the page with the entered text. A null or
     * "#" default leaves the previous hint in place.
     */
    public void requestEditBox(String tag,String defaultText) {
        mInputBoxEt.setText("");
        mInputBoxEt.setTag(tag);
        if(defaultText != null && !defaultText.trim().equals("#")) {
            mInputBoxEt.setHint(defaultText);
        }
        mInputBox.setVisibility(View.VISIBLE);
        mInputBoxEt.requestFocus();
        mJsCallRunner.getJsCallImpl().showSoftInput(mInputBoxEt);
    }

    public void cancelEditBox() {
        mInputBoxEt.setText("");
        mInputBoxEt.setTag(null);
        mInputBox.clearFocus();
        mJsCallRunner.getJsCallImpl().hideSoftInput();
        mInputBox.setVisibility(View.GONE);
    }

    private void onEditBoxDone(String tag,String text) {
        LinkedList<String> args = new LinkedList<String>();
        args.add(tag);
        args.add(text);
        callJSInWebView("onEditBoxDone",args);
    }

    /**
     * The error page tap re-enables the wrapper and reloads. The edit button sends only non-blank
     * text for a tagged request, then always closes the box.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.gobrowser_err_page:
                mErrorPage.setVisibility(GONE);
                mViewWrapper.setDisableTemp(false);
                mWrappedView.reload();
                break;
            case R.id.edit_box_bt:
                if(mInputBoxEt.getTag() != null) {
                    String tag = mInputBoxEt.getTag().toString();
                    String text = mInputBoxEt.getText().toString();
                    if(text != null && !text.trim().equals("")) {
                        onEditBoxDone(tag,text);
                    }
                }
                cancelEditBox();
                break;
        }
    }

    /**
     * Expects "r:g:b" decimal parts, e.g. "255:128:0" gives Color.rgb(255, 128, 0). All parsing
     * happens before anything is applied, so a malformed string changes nothing.
     */
    public void OnSetPageBgColor(String color) {
        try {
            String[] cs = color.split(":");
            int r = Integer.valueOf(cs[0]);
            int g = Integer.valueOf(cs[1]);
            int b = Integer.valueOf(cs[2]);
            int col = Color.rgb(r, g, b);
            if (mCallback != null) {
                mCallback.onSetPageBgColor(col);
            }
            mViewWrapper.setHeaderLayoutBgColor(col);
            mViewWrapper.setFooterLayoutBgColor(col);
        } catch (Throwable t) {

        }
    }

    /**
     * Regenerates the user agent only when no page is loading, then always reschedules itself
     * every 30000 ms until onDistory or onResume removes it.
     */
    private Runnable mUpdateUserAgentAction = new Runnable() {
        @Override
        public void run() {
            if(!mIsLoadding) {
                mUserAgent = generateUserAgent();
                mSettings.setUserAgentString(mUserAgent);
            }

            mHandler.postDelayed(mUpdateUserAgentAction,30000);
        }
    };

    private long mLastUpdateUserAgentTime = -1;
}
