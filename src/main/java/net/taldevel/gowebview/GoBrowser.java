/*
 * A FrameLayout that hosts a pull-to-refresh web view and lays a thin top progress bar, a bottom
 * text-entry box and a full-size error overlay over it, then keeps page bookkeeping from web view
 * events. The public entry points onPageStarted, onProgressChanged, onPageFinished and
 * onReceivedError update mActiveUrl, the per-URL page records, the loading flag and the posted
 * page timeout, then notify the optional GoBrowserCallback. Two back-history schemes sit side by
 * side: goBackHistory walks the web view's own back/forward list and steps over URLs marked by
 * removeFromHistory, while the "WithDefHistory" methods keep their own stack in mHistory. The user
 * agent is rebuilt from the user and socket modules at init, on login or user-info events, and
 * every 30 seconds. Delayed work runs on mHandler, created on the constructing thread, and the
 * host should forward onPause, onResume and onDistory from its own lifecycle.
 */
package net.taldevel.gowebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.user.IUserInfo;
import net.calviza.gowebview.R;

/**
 * Listens to its own key events so it can handle back, and to clicks on the error view and the
 * edit box button.
 */
public class GoBrowser extends FrameLayout implements View.OnKeyListener, android.view.View.OnClickListener {

	public static final String BLANK_URL = "about:blank";

	public static final String TAG = "GoBrowser";
	
	/**
	 * The web view taken from mViewWrapper.getRefreshableView(); every load, reload and JS call
	 * goes through it.
	 */
	private GoWebView mWrappedView = null;
	
	private GoBrowserViewCallback mViewCallback = null;
	
	private GoBrowserWebCallback mWebCallback = null;
	
	/**
	 * Settings of mWrappedView, kept so the user agent string can be swapped after init.
	 */
	private WebSettings mSettings = null;
	
	// page loading progress percent layout
	/////////////////////////////////
	private View mProgress = null;
	private View mProgressSub = null;
	//////////////////////////////
	
	// progress refresh layout 
	////////////////////////////
	private GoWebViewWrapper mViewWrapper = null;
	//////////////////////////
	
	// web page connect error page
	////////////////////////
	private FrameLayout mErrorPage = null;
	
	private LayoutInflater mInflater = null;
	
	/**
	 * Shared with the web callback; its getJsCallImpl() supplies pull permissions, pull callbacks,
	 * soft input control and page record handling.
	 */
	private WGJsCallRunner mJsCallRunner = null;
	
	private Activity mAttachedActivity = null;
	
	/**
	 * Own back stack for the "WithDefHistory" methods; entries are stored with one trailing slash
	 * removed, and the top is the most recently left page.
	 */
	private Stack<String> mHistory = new Stack<String>();
	/**
	 * One GoPageRecord per distinct normalized URL seen in onPageStarted, matched
	 * case-insensitively; nothing in this class removes entries.
	 */
	private LinkedList<GoPageRecord> mPageRecords = new LinkedList<GoPageRecord>();
	private GoPageRecord mCurrentRecord = null;
	/**
	 * URLs, each with one trailing slash removed, that goBackHistory steps over when walking back.
	 */
	private LinkedList<String> mSkipHistoryItem = new LinkedList<String>();
	
	private Context mContext  = null;
	
	// the url which was loaded.
	private String mActiveUrl = "";
	private String mLastActiveUrl = "";
	
	private IUserInfo mUserInfos = null;
	
	// error page info
	/////////////////////////
	private TextView mErrorInfo = null;
	private Button mErrorBt = null;
	//////////////////////////
	
	private volatile boolean mIsLoadding = false; 
	
	
	private String mUserAgent = null;
	
	/**
	 * Created in init on the constructing thread; timeouts, JS calls and user-agent refreshes all
	 * run on its looper.
	 */
	private Handler mHandler = null;
	
	private GoBrowserCallback mCallback  = null;
	
	/**
	 * Screen size in pixels from the default display; the width sets the progress bar length.
	 */
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	
	private LayoutInflater mLayoutInflater = null;
	
	// page inner EditText toolbox 
	//////////////////////////
	private LinearLayout mInputBox = null;
	private EditText mInputBoxEt = null;
	private Button mInputBoxBt = null;
	
	//////////////////////////
	public final long PAGE_LOADING_TIMEOUTS = 8000;
	/**
	 * Both timeouts are 8000 ms: the page one is posted in onPageStarted, the ajax one in the
	 * pull-to-refresh handlers.
	 */
	public final long AJAX_LOADING_TIMEOUTS = 8000;
	
    private long mLastUpdateUserAgentTime = -1;
    // "<url>@dc<start time>" of the page currently shown
    private String mPageVisibleTimeRecord = null;

	public GoBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	
	/**
	 * Only this constructor records an Activity; with the other two, getAttachedActivity returns
	 * null.
	 */
	public GoBrowser(Activity context) {
		super(context);
		mAttachedActivity = context;
		mContext = context;
		init();
	}
	
	public GoBrowser(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
    /**
     * Looked up in init; if the lookup throws, the exception is printed and these stay null.
     */
    private IGoBinder mGoBinder = null; 
    private IGoSocket mGoSocket = null;

	/**
	 * On login or a user-info change, rebuilds the user agent. The settings change is posted to
	 * mHandler so it runs on the handler's thread. Returns false in every case.
	 */
	GoEventReceiver mReceiver = new GoEventReceiver() {
		@Override
		public boolean onGoEvent(GoEvent event) {
			switch(event.what){
				case "UserInfo_userinfo_changed":
				case "UserInfo_login":
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mUserAgent = generateUserAgent();
							mSettings.setUserAgentString(mUserAgent);
						}
						
					});
					
					break;
			}
			return false;
		}
	};
	
	/**
	 * Order matters: modules come first because generateUserAgent reads them, the callbacks are
	 * built before the wrapper that takes them, and settings are read only once the wrapper has
	 * created its web view.
	 */
	private void init(){
		mHandler = new Handler();
		try {
			mUserInfos = (IUserInfo) GoWebViewImpl.getModule("UserInfo");
	
			mGoBinder = (IGoBinder) GoWebViewImpl.getModule("GoBinder");
			mGoSocket = (IGoSocket) GoWebViewImpl.getModule("GoRoute");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mInflater = LayoutInflater.from(getContext());
		mJsCallRunner = new WGJsCallRunner(getContext(), this);
		mViewCallback = new GoBrowserViewCallback(getContext(), this);
		mWebCallback = new GoBrowserWebCallback(getContext(), this, mJsCallRunner);
		mViewWrapper = new GoWebViewWrapper(getContext(), this, mViewCallback, mWebCallback);
		mWrappedView = mViewWrapper.getRefreshableView();
		
		// The user agent is set before any page load so the first request already carries it.
		mUserAgent = generateUserAgent();
		mSettings = mWrappedView.getSettings();
		mSettings.setUserAgentString(mUserAgent);
		mSettings.setJavaScriptEnabled(true);
		mSettings.setUseWideViewPort(true);
		mSettings.setSupportZoom(false);
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mSettings.setLoadWithOverviewMode(true);
		mSettings.setBlockNetworkImage(false);
		mSettings.setBlockNetworkLoads(false);
		mSettings.setDomStorageEnabled(true);
		
		initViews();
		setOnKeyListener(this);
		
		GoEventFilter filter = new GoEventFilter();
		filter.addWhat("UserInfo_userinfo_changed");
		filter.addWhat("UserInfo_login");
		mGoBinder.registerReceiver(mReceiver, filter);
		// First periodic user-agent rebuild after 30 s; the runnable then reposts itself.
		mHandler.postDelayed(mUpdateUserAgentAction, 30000);
	}

	/**
	 * Children are added in the order web wrapper, input box, progress bar, error page. Later
	 * children draw above earlier ones, so the error page covers everything when visible.
	 */
	private void initViews(){
		
		WindowManager wm = (WindowManager)  this.getContext().getSystemService(Context.WINDOW_SERVICE);  
		mScreenHeight = wm.getDefaultDisplay().getHeight();  
		mScreenWidth = wm.getDefaultDisplay().getWidth();  
		
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = android.view.Gravity.CENTER;
		mViewWrapper.setLayoutParams(params);
		
		addView(mViewWrapper);
		
		mLayoutInflater = LayoutInflater.from(getContext());
		mInputBox = (LinearLayout) mLayoutInflater.inflate(R.layout.gobrowser_editbox, null, false);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = android.view.Gravity.BOTTOM;
		// Margins are raw pixels, not density-scaled.
		params.leftMargin = 6;
		params.rightMargin = 6;
		mInputBox.setLayoutParams(params);
		mInputBox.setBackgroundColor(Color.rgb(241, 243, 247));
		
	    addView(mInputBox);
	    
	    mInputBox.setVisibility(android.view.View.GONE);
	    mInputBoxEt = (EditText) mInputBox.findViewById(R.id.edit_box_et);
	    mInputBoxBt = (Button) mInputBox.findViewById(R.id.edit_box_bt);
	    mInputBoxBt.setOnClickListener(this);

		attachLoadingProgress();
		
		mErrorPage = new FrameLayout(getContext()); 
		
		
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = android.view.Gravity.CENTER;
		mErrorPage.setLayoutParams(params);
		addView(mErrorPage);
		mErrorPage.setBackgroundColor(Color.WHITE);
		
		// Clicks on this view reach onClick, which hides the error page and reloads.
		mErrorView = mInflater.inflate(R.layout.gobrowser_err_page, null, false);
		mErrorView.setOnClickListener(this);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = android.view.Gravity.CENTER;
		mErrorView.setLayoutParams(params);
		mErrorPage.addView(mErrorView);
		mErrorPage.setVisibility(View.GONE);
	}
	
	public AlertDialog returenDialog(){
		return mJsCallRunner.returenDialog();
	}
	
	/**
	 * A 5 px high bar anchored top-left, starting at 36% of the screen width (1080 px gives 388
	 * px). It stays hidden until setPageLoadProgress resizes and shows it.
	 */
	private void attachLoadingProgress(){
		mProgress = new View(getContext());
		 // #B3D600
		mProgress.setBackgroundColor(Color.rgb(0xb3, 0xd6, 0x00));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(mScreenWidth * 0.36),  5);
		params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		mProgress.setLayoutParams(params);
		addView(mProgress);
		mProgress.setVisibility(android.view.View.GONE);
	}
	
	private void attachLoadingAnim(){
		
	}
	
	public Activity getAttachedActivity(){
		return mAttachedActivity;
	}
	
	/**
	 * Logs, then passes the headers to the web view; the one-argument overload passes null
	 * headers.
	 */
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		Debuger.logD(TAG, "loadUrl="+url);
		mWrappedView.loadUrl(url, additionalHttpHeaders);
	}
	
	public void loadUrl(String url) {
		loadUrl(url, null);
	}
	
	public void reload(){
		mWrappedView.reload();
	}
	
	public boolean isLoading(){
		return mIsLoadding;
	}
	
	/**
	 * Width is screenWidth * p / 100 with integer division, so p = 50 on a 1080 px screen gives
	 * 540 px. When mProgressSub is set, the main bar is detached once and the sub bar is resized
	 * instead.
	 */
	public void setPageLoadProgress(int p){
		
		View theProgress = null;
		
		if(mProgressSub != null){
			if(mProgress != null){
				removeView(mProgress);
				mProgress = null;
			}
				
			theProgress = mProgressSub;
		}else{
			theProgress = mProgress;
		}
			
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mScreenWidth * p / 100,  5);
		params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		updateViewLayout(theProgress, params);
		theProgress.setVisibility(android.view.View.VISIBLE);
	}
	
	/**
	 * Collapses the active bar to width 0 and hides it, picking mProgressSub over mProgress the
	 * same way setPageLoadProgress does.
	 */
	public void resetPageLoadProgress(){
		View theProgress = null;
		
		if(mProgressSub != null){
			if(mProgress != null){
				removeView(mProgress);
				mProgress = null;
			}
				
			theProgress = mProgressSub;
		}else{
			theProgress = mProgress;
		}
			
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,  5);
		params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		updateViewLayout(theProgress, params);
		theProgress.setVisibility(android.view.View.GONE);
	}
	
	void applyPageRecode(GoPageRecord rec){
		mJsCallRunner.getJsCallImpl().applyPageRecode(rec);
	}
	
	void resetPageRecode(){
		mJsCallRunner.getJsCallImpl().resetCurentPageRecode();
	}
	
	GoPageRecord getCurrentRecord(){
		return mCurrentRecord;
	}
	
	/**
	 * Linear, case-insensitive search returning the first match or null. Records hold URLs
	 * normalized by onPageStarted, so callers need to pass the same normalized form to get a hit.
	 */
	GoPageRecord findRecordByUrl(String url){
		
		for(GoPageRecord rec : mPageRecords){
			if(rec.mUrl.equalsIgnoreCase(url))
				return rec;
		}
		
		return null;
	}
	
	public void onUrlLoadingWithDefHistory(String url){
		String theLoadedUrl = url;
		if(theLoadedUrl.endsWith("/"))
			theLoadedUrl = theLoadedUrl.split("/$")[0];
		
		if(mActiveUrl.endsWith("/"))
			mActiveUrl = mActiveUrl.split("/$")[0];
		
		if(!mActiveUrl.equalsIgnoreCase(theLoadedUrl)){
			mLastActiveUrl = mActiveUrl;	
			
			// A blank previous URL, as on the first load, is never pushed.
			if(!mLastActiveUrl.trim().equals("")){
				if(mHistory.isEmpty()){
					mHistory.push(mLastActiveUrl);
					Debuger.logD(TAG, "loadUrl statkSize="+mHistory.size()+" pushUrl="+mLastActiveUrl);
				}else{
					String thePushUrl = mHistory.peek();
					if(thePushUrl.endsWith("/"))
						thePushUrl = thePushUrl.split("/$")[0];
				
					if(mLastActiveUrl.endsWith("/"))
						mLastActiveUrl = mLastActiveUrl.split("/$")[0];
					
					// Skips the push when the top already equals the leaving URL, so consecutive
					// duplicates do not pile up.
					if(!thePushUrl.equalsIgnoreCase(mLastActiveUrl)){
						mHistory.push(mLastActiveUrl);
						Debuger.logD(TAG, "loadUrl statkSize="+mHistory.size()+" pushUrl="+mLastActiveUrl);
					}
				}
			}
			
			// Stored as given, trailing slash included; later comparisons strip it again.
			mActiveUrl = url;
			
		}
	}
	
	// fields joined by '&': project, account, time, key version, sign, platform, version, model, channel, mac
	public String generateUserAgent(){
		// Besides returning the string, this assigns mUserAgent as a side effect.
		String project = "TaldeVel-Mobile";
		String accountId = mUserInfos.getUserInfoString("_id");
		String timestamp = "" + System.currentTimeMillis();
		String macAddress  = mGoSocket.getMacAddress();
		// The signature covers the MAC address followed by the millisecond timestamp string, for
		// example MAC "M" and time "123" sign "M123". Each rebuild therefore carries a new time
		// and a new signature.
		String sign = mGoSocket.generatePrivateKeySignCode(macAddress + timestamp);
		long signVersion = mGoSocket.getPrivateKeyVersion();
		String platform = "android";
		String clientVer = SystemUtil.getSystemVersionCode();
		String model = SystemUtil.getPhoneMobile();
		String channeld = "3019";
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(project);
		buffer.append("&");
		buffer.append(accountId);
		buffer.append("&");
		buffer.append(timestamp);
		buffer.append("&");
		buffer.append(signVersion);
		buffer.append("&");
		buffer.append(sign);
		buffer.append("&");
		buffer.append(platform);
		buffer.append("&");
		buffer.append(clientVer);
		buffer.append("&");
		buffer.append(model);
		buffer.append("&");
		buffer.append(channeld);
		buffer.append("&");
		buffer.append(macAddress);
		
		mUserAgent = buffer.toString();
		
		return mUserAgent;
	}
	
	IUserInfo getUserInfos(){
		return mUserInfos;
	}
	
	GoBrowserCallback getCallback(){
		return mCallback;
	}
	
	/**
	 * Overrides View.getHandler so callers get mHandler rather than the handler of the attached
	 * window.
	 */
	@Override
	public Handler getHandler(){
		return mHandler;
	}
	
	public WebView getWebView(){
		return mWrappedView;
	}
	
	public GoWebViewWrapper getWrapper(){
		return mViewWrapper;
	}
	
	 /**
	  * Only the up event of BACK is handled; the returned flag tells the framework whether the key
	  * was consumed.
	  */
	 @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return onBackPressed();
            default:
                break;
            }
        }
        return false;
    }
    
    /**
     * Hides the error page, then asks the JS side whether pull-down is allowed. If it is, the
     * refresh indicator starts and either the page's registered callback is run under an ajax
     * timeout or the whole page reloads. A blank or "#" callback counts as none. If pull-down is
     * not allowed, the indicator is finished at once.
     */
    public void onPullDownToRefresh(){
    	mErrorPage.setVisibility(View.GONE);
    	Debuger.logD(TAG, "onPullDownToRefresh");
    	if(mJsCallRunner.getJsCallImpl().isPullDownAble()){
    		mViewWrapper.startRefresh();
    		
    		String callback = mJsCallRunner.getJsCallImpl().getPullDownCallback();
	    	if(callback != null && !callback.trim().equals("") && !callback.equals("#")){
	    		// The timeout is posted before the JS call. onStopRefresh removes it; if it fires
	    		// first, a toast shows and the indicator ends.
	    		mHandler.postDelayed(mAjaxTimeoutAction, AJAX_LOADING_TIMEOUTS);
	    		callJSInWebView(callback, null);
	    	}else{
	    		mWrappedView.stopLoading();
	    		mWrappedView.reload();
	    	}    	
	    }else{
	    	onStopRefresh();
	    }
	    
    }
    
    /**
     * Same flow as pull-down, but it uses the load-more indicator and the pull-up permission and
     * callback.
     */
    public void onPullUpToRefresh(){
    	Debuger.logD(TAG, "onPullUpToRefresh");
    	mErrorPage.setVisibility(View.GONE);
    	if(mJsCallRunner.getJsCallImpl().isPullUpAble()){
	    	mViewWrapper.startLoading();
	    	String callback = mJsCallRunner.getJsCallImpl().getPullUpCallback();
	    	if(callback != null && !callback.trim().equals("")  && !callback.equals("#")){
	    		mHandler.postDelayed(mAjaxTimeoutAction, AJAX_LOADING_TIMEOUTS);
	    		callJSInWebView(callback, null);
	    	}else{
	    		mWrappedView.stopLoading();
	    		mWrappedView.reload();
	    	}
    	}else{
    		onStopRefresh();
    	}
    }
    
    public void hideErrorPage(){
    	mErrorPage.setVisibility(View.GONE);
    }
    
    /**
     * Returns true when back was handled and false when there is nowhere to go. On about:blank it
     * returns true and does nothing. While loading, back stops the load instead of navigating.
     * Otherwise itemBack starts at -1 and drops by one per skipped entry. Example: currIdx 3 with
     * entries 2 and 1 skipped and 0 kept gives itemBack -3, and 3 + (-3) = 0 passes, so
     * goBackOrForward(-3) runs. If every earlier entry is skipped, the sum is -1 and it returns
     * false.
     */
    public boolean goBackHistory(){
    	boolean result = true;
    	
    	if(!"about:blank".equalsIgnoreCase(mActiveUrl)){
	    	    String dstUrl = "";
    	    int curIndex = -1;
    	    int itemBack = -1;
    	    
    		WebBackForwardList history = mWrappedView.copyBackForwardList();
    		int currIdx = history.getCurrentIndex();
        	int totalSize = history.getSize();
        	
        	if(mIsLoadding){
        		mWrappedView.stopLoading();
        		resetPageLoadProgress();
        		mIsLoadding = false;
        		
        	}else if(currIdx != 0) {
        		curIndex = currIdx - 1;
	    		for(int i = curIndex; i >= 0; i--){
	    			String theUrl = history.getItemAtIndex(i).getUrl();
	    			
	    			if(!historyNeedSkip(theUrl)){
	    				dstUrl = theUrl;
	    				break;
	    			}else{
	    				itemBack--; 
	    			}
	    		}
	    		
	    		if(currIdx + itemBack >= 0 && !"about:blank".equals(dstUrl)){
	    			mWrappedView.goBackOrForward(itemBack);
	    		}else{
	    			result = false;
	    		}
        	} else{
        		result = false;
        	}
    	}
    	
    	return result;
    }
    
    /**
     * Pops the top of mHistory into mActiveUrl and loads it. mLastActiveUrl becomes the new top,
     * or "" once the stack empties. Returns false only when the stack was already empty.
     */
    public boolean goBackHistoryWithDefHistory(){
    	
    	boolean result =  true;
    	
    	if(!mHistory.isEmpty()){
			mActiveUrl = mHistory.pop();
			
    		if(!mHistory.isEmpty())
    			mLastActiveUrl = mHistory.peek();
    		else
    			mLastActiveUrl = "";
    		
			mWrappedView.loadUrl(mActiveUrl);
    	}else{
    		result = false;
    	}
    	
    	return result;
    }
    
    /**
     * Strips one trailing slash, then compares case-insensitively with each skip entry.
     */
    boolean historyNeedSkip(String url){
    	
    	if(url.endsWith("/"))
    		url = url.split("/$")[0];
    	
    	for(String his : mSkipHistoryItem){
        	
    		if(url.equalsIgnoreCase(his)){
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Adds the URL to the skip list at most once and leaves the web view's own list untouched.
     */
    public void removeFromHistory(String url){
    	
    	if(url.endsWith("/"))
    		url = url.split("/$")[0];
    	
    	if(!historyNeedSkip(url)){
    		mSkipHistoryItem.add(url);
    	}
    }
    
    public void removeFromHistoryWithDefHistory(String url){
    	if(url.endsWith("/"))
    		url = url.split("/$")[0];
    	
    	// Uses the iterator's remove because removing inside a for-each over the stack would throw
    	// ConcurrentModificationException; every case-insensitive match is dropped.
    	Iterator<String> iters = mHistory.iterator();
    	while(iters.hasNext()){
    		String his = iters.next();
    		if(url.equalsIgnoreCase(his)){
    			
    			iters.remove();
    		}
    	}
    }
    
    /**
     * Clears only the web view's list; mHistory and the skip list are kept.
     */
    public void clearHistory(){
    	mWrappedView.clearHistory();
    }
    
    private String mPendingUrl = null;
    
    /**
     * Works in two steps: it loads about:blank here, then onPageFinished for the blank page clears
     * the web view history and loads mPendingUrl. If the browser is already on about:blank, it
     * only stores the URL for that next blank finish. Returns true on every path.
     */
    synchronized public boolean clearAllHistoryAndLoadUrl(String url){
    	mPendingUrl = url;
    	if(!"about:blank".equals(mActiveUrl)){
    		mWrappedView.stopLoading();
        	mWrappedView.loadUrl("about:blank");
        	mActiveUrl = "about:blank";
        	mCurrentRecord = null;
        	
        	mViewWrapper.startIfNotRefresh();
        	
    	}
    	
    	return true;
    }
    
    /**
     * An open edit box takes the back press first and closes without navigating.
     */
    public boolean onBackPressed(){
    	if(mInputBox.getVisibility() == android.view.View.VISIBLE){
			cancelEditBox();
			return true;
		}
    	return goBackHistory();
    }
    
    /**
     * Cancels the ajax timeout, then posts completion so the indicator is updated on mHandler's
     * thread.
     */
    void onStopRefresh(){
    	
    	mHandler.removeCallbacks(mAjaxTimeoutAction);
    	mHandler.post(new Runnable(){

			@Override
			public void run() {
				mViewWrapper.onRefreshComplete();
			}
    		
    	});
    }
    
    /**
     * WebView.onPause is called only above API 11. The visible-time record "url@dc<start>" is
     * split, and its span up to now goes to dataCollect on a background thread. Parse errors are
     * swallowed.
     */
    public void onPause(){
    	if(Build.VERSION.SDK_INT > 11)
			mWrappedView.onPause();
    	
    	if(this.mPageVisibleTimeRecord != null){
    		new BaseThread(){

				@Override
				public void run() {
					try{
						String[] recs = mPageVisibleTimeRecord.split("@dc");
						dataCollect(recs[0], Long.parseLong(recs[1]), System.currentTimeMillis());
					}catch(Throwable tr){
						
					}
					
				}
    		}.start();
    		
    	}
    }
    
    /**
     * Starts a new visible-time span for the current URL.
     */
    public void onResume(){
    	if(Build.VERSION.SDK_INT > 11)
    		mWrappedView.onResume();
    	this.mPageVisibleTimeRecord = mActiveUrl + "@dc" + System.currentTimeMillis();
    }
    
    /**
     * Stops the periodic user-agent timer, tears down the JS runner and unregisters the event
     * receiver.
     */
    public void onDistory(){
    	// cancel last auto timeout
    	mHandler.removeCallbacks(mUpdateUserAgentAction);
    	mJsCallRunner.onDistory();
    	mGoBinder.unregisterReceiver(mReceiver);
    }
    
    /**
     * Skips the rebuild while a page is loading but still reschedules itself every 30 s until
     * onDistory removes it.
     */
    private Runnable mUpdateUserAgentAction = new Runnable(){
    	@Override
		public void run() {
			if(!mIsLoadding){
				mUserAgent = generateUserAgent();
				mSettings.setUserAgentString(mUserAgent);
			}
			mHandler.postDelayed(this, 30000);
		}
    };
    
    public void setCallback(GoBrowserCallback c){
    	mCallback = c;
    }
    
    private Runnable mPageTimeoutAction = new Runnable(){

		@Override
		public void run() {
			onPageLoadTimeout();
		}
    	
    };
    
    private Runnable mAjaxTimeoutAction = new Runnable(){

		@Override
		public void run() {
			onAjaxLoadTimeout();
		}
    	
    };
    
    void onAjaxLoadTimeout(){
    	showToast(R.string.loading_timeout);
    	mViewWrapper.onRefreshComplete();
    }
    
    /**
     * Acts only if the page is still loading. Below 36% progress, the load is treated as failed:
     * the error page shows, loading stops, a toast appears and the bar resets. At 36% or more, the
     * load is left running. In both cases the refresh indicator completes and the callback hears
     * of the timeout.
     */
    void onPageLoadTimeout(){
    	if(mIsLoadding){
    		
    		if(mWrappedView.getProgress() < 36){
    			
    			mErrorPage.setVisibility(View.VISIBLE);
    	    	mWrappedView.stopLoading();
    	    	showToast(R.string.loading_timeout);
    			resetPageLoadProgress();
    			mIsLoadding = false;
  
    		}
    		mViewWrapper.refreshCompleted();
    		if(mCallback != null)
    			mCallback.onWebPageTimeout(mActiveUrl);
    	}
    	
    }
    
	/**
	 * Ignored on about:blank. Example: 40 sets the bar to 40% width, keeps the refresh indicator
	 * running and marks loading. 100 clears loading, hides the bar and cancels the page timeout.
	 */
	public void onProgressChanged(int newProgress) {
		
    	if (!"about:blank".equalsIgnoreCase(mActiveUrl)) {

			setPageLoadProgress(newProgress);
			
			if(newProgress < 68){
				mViewWrapper.startIfNotRefresh();
			}else{
				// If the pull indicator was showing, scrolls back to the top before completing it.
				if(mViewWrapper.isProgressing())
					mWrappedView.pageUp(true);
				
				mViewWrapper.onRefreshComplete();
				// After 520 ms the web view is raised within its parent and redrawn.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mWrappedView.bringToFront();
						mWrappedView.invalidate();
					}

				}, 520);
				
			}
			
			if (newProgress < 100) {
				mIsLoadding = true;
			} else {

				mIsLoadding = false;
				resetPageLoadProgress();
				mHandler.removeCallbacks(mPageTimeoutAction);
			}
    	}
	
    }
    
    private void dataCollect(String url, long startTime, long endTime){
    }
    
	/**
	 * First closes the previous visible-time span, then opens one for this URL.
	 */
	public void onPageStarted(String url) {
		
		if(mPageVisibleTimeRecord != null){
			try{
				String[] recs = mPageVisibleTimeRecord.split("@dc");
				dataCollect(recs[0], Long.parseLong(recs[1]), System.currentTimeMillis());
			}catch(Throwable tr){
				
			}
			
		}
		
		mPageVisibleTimeRecord = url + "@dc" + System.currentTimeMillis();
		
		if ("about:blank".equalsIgnoreCase(url)) {
			mActiveUrl = "about:blank";
			mCurrentRecord = null;
		} else {
			// Each start posts another timeout; removeCallbacks in onProgressChanged or
			// onPageFinished drops every pending copy.
			mHandler.postDelayed(mPageTimeoutAction, PAGE_LOADING_TIMEOUTS);
			String theUrl = url.replace(":80/", "/");
			if(theUrl.endsWith("/"))
				theUrl = theUrl.split("/$")[0];
			
			mLastActiveUrl = mActiveUrl;
			mActiveUrl = theUrl;
			
			GoPageRecord rec = findRecordByUrl(theUrl);
			if(rec == null){
				rec = new GoPageRecord(theUrl);
				mPageRecords.add(rec);
			}
			
			// The JS side's current record is reset before the found or new record becomes
			// current.
			resetPageRecode();

			mCurrentRecord = rec;
			
			if(mCallback != null)
				mCallback.onWebPageStart(url);
			
		}
	}
	
	/**
	 * Calls the page's onTaldeVelReady('1'), then applies the stored record for the URL. The URL
	 * arrives as received, so an unnormalized form misses the stored record and a new record for
	 * it is applied instead.
	 */
	private void onGoBarPageReady(String url){
	    LinkedList<String> args = new LinkedList<String>();
	    args.add("1");
	    callJSInWebView("onTaldeVelReady", args);
	    	
		GoPageRecord record = findRecordByUrl(url);
		if(record == null)
			record = new GoPageRecord(url);
		applyPageRecode(record);
	}
	
	/**
	 * For about:blank, this finishes the second step of clearAllHistoryAndLoadUrl. The pending
	 * load is posted so it runs after this callback returns. For any other URL, the page is marked
	 * loaded and the timeout canceled.
	 */
	public void onPageFinished(String url) {
		
		if ("about:blank".equalsIgnoreCase(url)) {
			mWrappedView.clearHistory();
			mHandler.post(new Runnable(){
				@Override
				public void run() {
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
			
			// start GoBarReady event
			onGoBarPageReady(url);
			
			mIsLoadding = false;
			mViewWrapper.onRefreshComplete();
			resetPageLoadProgress();
			mHandler.removeCallbacks(mPageTimeoutAction);
			if(mCallback != null)
				mCallback.onWebPageFinish(url);
		}

	}
	
	
		
	public void onReceivedError(int errorCode, String description, String failingUrl)
	{
		if(failingUrl.endsWith("/"))
			failingUrl =  failingUrl.split("/$")[0];
		
		failingUrl = failingUrl.replace(":80/", "/");
		
		String url = null;
		try {
			url = URLDecoder.decode(failingUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			url = failingUrl;
		}
		
		if(mActiveUrl.equalsIgnoreCase(url) || mActiveUrl.equalsIgnoreCase(failingUrl)){
			mViewWrapper.onRefreshComplete();
	    	// Leaves the wrapper's pulling turned off until a click on the error view turns it
	    	// back on.
	    	mViewWrapper.setDisableTemp(true);
	    	mErrorPage.setVisibility(View.VISIBLE);
	    	if(mCallback != null)
	    		mCallback.onWebPageError(mActiveUrl);
		}
	}
	
	/**
	 * Builds "javascript:f('a','b');". Example: onTaldeVelReady with ["1"] gives
	 * "javascript:onTaldeVelReady('1');". A blank or "#" name does nothing. The load is posted to
	 * mHandler.
	 */
	public void callJSInWebView(String funcName, LinkedList<String> args){
		// A null, blank or "#" name makes the call a no-op.
		if(funcName != null && !funcName.trim().equals("") && !funcName.trim().equals("#")){
			String exec = "javascript:" + funcName;
			String execArgs = "";
			if(args != null && args.size() > 0){
				Iterator<String> iters = args.iterator();
				while( iters.hasNext()){
					String item = iters.next();
					// keep each argument inside its single-quoted JS string literal
					if(item != null)
						item = item.replace("\\", "\\\\").replace("'", "\\'")
								.replace("\n", "\\n").replace("\r", "\\r");
					
					// A null argument is concatenated as the JS string 'null'.
					execArgs = execArgs + "'" + item + "',";
				}
				
				// Removes only the final comma; commas inside quoted arguments are not at the end,
				// so they stay.
				if(execArgs.endsWith(",")){
					execArgs = execArgs.split(",$")[0];
				}
			}
			
			String execJs = null;
			
			if(!execArgs.equals("")){
				execJs = exec + "(" + execArgs + ");";
			}else{
				execJs = exec + "();";
			}
			
			final String theExec = execJs;
			
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					Debuger.logD(TAG, "callJSInWebView: execJs="+theExec);
					mWrappedView.loadUrl(theExec);
				}
			});
			
		}
	}
	
	// open a edit box on the bottom of webview.
	public void requestEditBox(String callback, String hint){
		// The callback name is stored as the EditText tag and read back in onClick. A null or "#"
		// hint leaves the previous hint in place.
		mInputBoxEt.setText("");
		mInputBoxEt.setTag(callback);
		if(hint != null && !hint.trim().equals("#"))
			mInputBoxEt.setHint(hint);
		
		// auto open edit box..
		mInputBox.setVisibility(android.view.View.VISIBLE);
		
		mInputBoxEt.requestFocus();
		mJsCallRunner.getJsCallImpl().showSoftInput(mInputBoxEt);
	}
	
	/**
	 * Clears the text and the stored callback so a later click cannot run a stale callback.
	 */
	public void cancelEditBox(){
		mInputBoxEt.setText("");
		mInputBoxEt.setTag(null);
		mInputBox.clearFocus();
		mJsCallRunner.getJsCallImpl().hideSoftInput();
		mInputBox.setVisibility(android.view.View.GONE);
	}
	
	/**
	 * Calls the page's onEditBoxDone('callback','input'); callJSInWebView escapes both values.
	 */
	private void onEditBoxDone(String callback, String input){
		LinkedList<String> args = new LinkedList<String>();
		args.add(callback);
		args.add(input);
		callJSInWebView("onEditBoxDone", args);
	}
	
	private View mErrorView = null;
	
	@Override
	public void onClick(View v) {
		
		// Hides the error overlay, turns pulling back on and reloads the page.
		if(v == mErrorView){
			mErrorPage.setVisibility(View.GONE);
			mViewWrapper.setDisableTemp(false);
			mWrappedView.reload();
		}else if(v == mInputBoxBt){
			// on edit box bt done..
			if(mInputBoxEt.getTag() != null){
				String callback = mInputBoxEt.getTag().toString();
				String input = mInputBoxEt.getText().toString();
				// Blank input is ignored, but the box still closes below.
				if(input != null && !input.trim().equals(""))
					onEditBoxDone(callback, input);
					
			}
			
			// input done, cancel edit box.
			cancelEditBox();
		}
		
	}
	
	 /**
	  * Expects decimal "r:g:b", so "255:128:0" gives Color.rgb(255,128,0), which goes to the
	  * callback and both refresh header and footer. Any parse error or fewer than three parts is
	  * swallowed, and nothing changes.
	  */
	 public void OnSetPageBgColor(String colorRgb){
    	try{
    		String[] cs = colorRgb.split(":");
    		int col = Color.rgb(Integer.valueOf(cs[0]), Integer.valueOf(cs[1]), Integer.valueOf(cs[2]));
    		if(mCallback != null){
    			mCallback.onSetPageBgColor(col);
    		}
    		
    		mViewWrapper.setHeaderLayoutBgColor(col);
    		mViewWrapper.setFooterLayoutBgColor(col);
    	}catch(Throwable tr){
    		
    	}
    }
	 
	/**
	 * Posted through View.post so the toast is shown on the UI thread.
	 */
	private void showToast(final int msgId){
		post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show(); 
			}
		});
	}
	
	private void showToast(final String msg){
		post(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
}
