/*
 * A full-screen home container that builds its four pages, lays a main panel over the whole view
 * and passes the host activity's lifecycle, key and result callbacks on to the pages. Horizontal
 * drags move the main panel's scroll between 0 and mToolBoxWidth. A SmoothScroller drives animated
 * moves back through smoothScrollTo, with onScrollStart and onScrollFinish updating mToolBoxState.
 * Notification counts per page are kept in a map keyed by tag, and each change calls the
 * registered listeners. On KitKat and later, edge glows are pulled while the page container sits
 * at either scroll limit, and they are drawn over the children in draw.
 */
package net.calviza.taldevel.widget.gohome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;

public class GoHome extends FrameLayout implements GestureDetector.OnGestureListener,
		SmoothScroller.OnScrollingListener,
		CurrentUserInfos.OnUserInfosChangedListener {
	/**
	 * Tool-box states held in mToolBoxState. Apart from the initial HIDE, SHOW and HIDE are set
	 * only by onScrollFinish, from where the main panel actually stopped. SCROLLING comes from
	 * onScrollStart and DRAGING from touch moves.
	 */
	public final static int TOOLBOX_HIDE = 0;
	public final static int TOOLBOX_SHOW = 1;
	public final static int TOOLBOX_DRAGING = 2;
	public final static int TOOLBOX_SCROLLING = 3;
	
	/**
	 * Page tags used by findPageByTag, showPage and the notify map. TAG_TOOL sends showPage to the
	 * tool box; genPages builds no page with it.
	 */
	public final static String TAG_GOBAR = "_gobar";
	public final static String TAG_SESSION = "_session";
	public final static String TAG_TOOL = "_tool";
	public final static String TAG_TOOL_MAIN = "_tool_main";
	public final static String TAG_CONTACT = "_contact";
	static final String TAG = "GoHome";
	
	/**
	 * Fling speed threshold for onFling. Only a speed beyond it in either direction acts:
	 * velocityX -600 shows the tool box, while 300 does nothing.
	 */
	public static final int FLING_TO_SCROLL = 500;//px/s
	
	/**
	 * Reference screen size; initView divides the real screen size by it to get scale factors.
	 */
	static public final int STD_WIDTH = 1080;
	static public final int STD_HEIGHT = 1920;
	static public final int STD_TOOLBOX_WIDTH = 920;
	static public final int STD_TITLE_HEIGHT = 150;
	static public final int STD_BUBBLE_WIDTH = 210;
	static public final int STD_BUBBLE_HEIGHT = 210;
	static public final int STD_BUBBLE_MARGIN_RIGHT = 47;
	static public final int STD_BUBBLE_MARGIN_BOTTOM = 30;
	static final public boolean TOOLBOX_ENABLE = false;
	
	private Activity mAttached = null;
	private WindowManager mWindowManager = null;
	private Context mContext = null;
	
	private UIAdaptInfo mAdaptInfo = null;
	private MainPanel mMainPanel = null;
	private ToolPanel mToolPanel = null;
	/**
	 * volatile so a read on any thread sees the latest write from touch handling or the scroller
	 * callbacks.
	 */
	private volatile int mToolBoxState = TOOLBOX_HIDE;
	/**
	 * Upper clamp for drag scrolling and the "shown" end point checked by showToolBoxScrollTo and
	 * onScrollFinish.
	 */
	private int mToolBoxWidth = 0;
	
	private GestureDetector mGestureDetector = null;
	private ArrayList<HomePage> mPages = null;
	private SmoothScroller mSmoothScroller = null;
	private GoLoadingProgress mAsyncProgress = null;
	
	/**
	 * Count per page tag, written under the object lock by setNotify, addNotify and clearNotify.
	 */
	private HashMap<String, Integer> mNotifys = new HashMap<String, Integer>();
	private ArrayList<OnNotifyCountChangedListener> mNotifyListeners = new ArrayList<OnNotifyCountChangedListener>();
	
	private CurrentUserInfos mUserInfos = null;

	/**
	 * Last event passed on by dispatchTouchEvent, kept to drop an exact repeat; -1 means none
	 * since the last up or cancel.
	 */
	private float mLastDispatchTouchEventX = -1; 
	private float mLastDispatchTouchEventY = -1;
	private float mLastDispatchTouchAction = -1;
	
	private float mLastInterceptDownX = -1;
	private float mLastInterceptDownY = -1;
	
	private VelocityTracker mTracker = VelocityTracker.obtain();
	private int TrackerAddCount=0;
	
	/**
	 * Down point and last move point of the current gesture; -1 means no gesture is being tracked.
	 */
	private float mLastTouchDownX = -1;
	private float mLastTouchDownY = -1;
	private float mLastTouchMoveX = -1;
	private float mLastTouchMoveY = -1;
	
	/**
	 * Created only on KitKat and later, and every use sits behind the same SDK check.
	 */
	private EdgeEffect mEdgeGlowLeft;
	private EdgeEffect mEdgeGlowRight;
	
	public GoHome(Activity attached){
		this(attached,attached);
	}
	
	/**
	 * context backs the FrameLayout and gesture detector, while the activity becomes mContext and
	 * owns the pages. The CurrentUserInfos registration made here is undone in onDestroy.
	 */
	public GoHome(Context context, Activity attached){
		super(context);
		mContext = attached;
		mAttached = attached;
		mGestureDetector = new GestureDetector(context, this);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setWillNotDraw(false);
			mEdgeGlowLeft = new EdgeEffect(mContext);
			mEdgeGlowRight = new EdgeEffect(mContext);
		}
		mUserInfos = CurrentUserInfos.getInstance(context);
		mUserInfos.registerOnUserInfosChangedListener(this);
		initView();
	}
	
	private void initView(){
		mAdaptInfo = new UIAdaptInfo();
		mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		mAdaptInfo.mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
		mAdaptInfo.mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
		mAdaptInfo.mScaleWidth = (float)mAdaptInfo.mScreenWidth/(float)STD_WIDTH;
		mAdaptInfo.mScaleHeight = (float)mAdaptInfo.mScreenHeight/(float)STD_HEIGHT;
		// mScale takes the smaller factor so scaled content fits both dimensions: 1080x1800 gives
		// 1.0 and 0.9375, so mScale is 0.9375.
		mAdaptInfo.mScale = mAdaptInfo.mScaleWidth<mAdaptInfo.mScaleHeight?mAdaptInfo.mScaleWidth:mAdaptInfo.mScaleHeight;
		
		// Pages exist before MainPanel is built, since the panel receives this view and can reach
		// them through getPages.
		mPages = genPages();
		mMainPanel = new MainPanel(mContext,this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mMainPanel.setLayoutParams(params);
		addView(mMainPanel);
		
		// The scroller moves mMainPanel and reports through this view's OnScrollingListener
		// callbacks.
		mSmoothScroller = new SmoothScroller(mMainPanel);
		mSmoothScroller.setOnScrollingListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void draw(Canvas canvas) {
		// Glows are drawn after super.draw so they appear above the children. save/restoreToCount
		// undoes each rotation and translation before the next glow. A true result from
		// EdgeEffect.draw means the glow is still animating, so postInvalidate asks for another
		// frame.
		super.draw(canvas);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			final int offset = getScrollX();
			if (!mEdgeGlowLeft.isFinished()) {
				final int restoreCount = canvas.save();
				final int height = getHeight();
				// Rotating by 270 and translating by -height lays the glow along the left edge;
				// min(0, offset) follows a negative scroll.
				canvas.rotate(270);
				canvas.translate(-height, Math.min(0, offset));
				mEdgeGlowLeft.setSize(height, getWidth());
				if (mEdgeGlowLeft.draw(canvas)) {
		            postInvalidate();
		        }
				canvas.restoreToCount(restoreCount);
			}
			
			if (!mEdgeGlowRight.isFinished()) {
				final int restoreCount = canvas.save();
				final int width = getWidth();
				final int height = getHeight();
				// Rotating by 90 and translating by -(max(0, offset) + width) lays the glow along
				// the right edge of the visible area.
				canvas.rotate(90);
				canvas.translate(0, -(Math.max(0, offset) + width));
				mEdgeGlowRight.setSize(height, width);
				if (mEdgeGlowRight.draw(canvas)) {
		            postInvalidate();
		        }
				canvas.restoreToCount(restoreCount);
			}
		}
	}
	
	private ArrayList<HomePage> genPages(){
		// List order fixes the order of every lifecycle relay and of onKeyUp's search for the
		// showing page.
		ArrayList<HomePage> pages = new ArrayList<HomePage>();
		pages.add(new GoBarPage(mAttached, this, TAG_GOBAR));
		pages.add(new SessionPage(mAttached, this, TAG_SESSION));
		pages.add(new FriendPage(mAttached, this, TAG_CONTACT));
		pages.add(new ToolPage(mAttached, this, TAG_TOOL_MAIN));
		return pages;
	}
	
	/**
	 * Replaces the tag's count and notifies listeners. A null or blank tag is ignored, and no
	 * listener is called.
	 */
	public synchronized void setNotify(String pageTag,int count){
		Debuger.logD("setNotify key="+pageTag+" count="+count);
		if(pageTag==null || pageTag.trim().equals("")){
			return ;
		}
		for(String iter: mNotifys.keySet()){
			if(pageTag.equals(iter)){
				mNotifys.remove(iter);
				break;
			}
		}
		mNotifys.put(pageTag, count);
		notifyCountChanged();
	}
	
	/**
	 * Adds to the current value, starting from 0 when the tag is absent. A stored 3 followed by
	 * addNotify(tag, 2) gives 5; a negative count lowers it.
	 */
	public synchronized void addNotify(String pageTag,int count){
		if(pageTag==null || pageTag.trim().equals("")){
			return ;
		}
		int oldValue = 0;
		for(String iter: mNotifys.keySet()){
			if(pageTag.equals(iter)){
				oldValue = mNotifys.get(iter);
				mNotifys.remove(iter);
				break;
			}
		}
		mNotifys.put(pageTag, oldValue+count);
		notifyCountChanged();
	}
	
	/**
	 * Removes the entry so getNotify returns -1. Listeners are called even when nothing was
	 * stored.
	 */
	public synchronized void clearNotify(String pageTag){
		if(pageTag==null || pageTag.trim().equals("")){
			return ;
		}
		for(String iter: mNotifys.keySet()){
			if(pageTag.equals(iter)){
				mNotifys.remove(iter);
				break;
			}
		}
		notifyCountChanged();
	}
	
	/**
	 * Returns the stored count, or -1 for an unknown, null or blank tag. Unlike the writers, it
	 * does not take the lock.
	 */
	public int getNotify(String pageTag){
		if(pageTag==null || pageTag.trim().equals("")){
			return -1;
		}
		Iterator<String> iter = mNotifys.keySet().iterator();
		String key;
		while(iter.hasNext()){
			key = iter.next();
			if(pageTag.equals(key)){
				return mNotifys.get(key);
			}
		}
		return -1;
	}
	
	/**
	 * The new listener is called at once so it can read the current counts. Registering the same
	 * listener twice makes it run twice per change.
	 */
	public void registerNotifyListener(OnNotifyCountChangedListener listener){
		if(listener!=null){
			mNotifyListeners.add(listener);
			listener.onNotifyChanged(this);
		}
	}
	
	public void unregisterNotifyListener(OnNotifyCountChangedListener listener){
		mNotifyListeners.remove(listener);
	}
	
	/**
	 * Calls each listener in registration order, passing this view so it can query getNotify.
	 */
	public void notifyCountChanged(){
		Iterator<OnNotifyCountChangedListener> iter = mNotifyListeners.iterator();
		OnNotifyCountChangedListener listener;
		while(iter.hasNext()){
			listener = iter.next();
			if(listener==null){
				mNotifyListeners.remove(listener);
			}else{
				listener.onNotifyChanged(this);
			}
		}
	}

	/**
	 * Rebuilds the page list if it is absent.
	 */
	public ArrayList<HomePage> getPages() {
		if(mPages == null){
			mPages = genPages();
		}
		return mPages;
	}	
	
	public UIAdaptInfo getAdaptInfo(){
		return mAdaptInfo;
	}
	
	public Activity getAttachedActivity(){
		return mAttached;
	}

	public MainPanel getMainPanel(){
		return mMainPanel;
	}
	
	public void setDefaultShowPage(String pageTag){
		mMainPanel.getContainer().setDefaultPage(pageTag);
	}
	
	/**
	 * Any tag other than TAG_TOOL first hides the tool box, then asks the main panel for that
	 * page.
	 */
	public void showPage(String pageTag){
		if(TAG_TOOL.equals(pageTag)){
			showToolBox();
		}else{
			hideToolBox();
			mMainPanel.showPage(pageTag);
		}
	}
	
	private void showToolBox(){
		
	}
	
	private void hideToolBox(){
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean res = false;
		// Drop a repeated event with the same position and action
		if(mLastDispatchTouchEventX==ev.getX() 
				&& mLastDispatchTouchEventY==ev.getY()
				&& mLastDispatchTouchAction ==ev.getAction()){
			// An event with the same x, y and action as the last one passed on is reported as
			// handled without reaching the children. For example, a second MOVE at (100,200) is
			// swallowed.
			res = true;
		}else{
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				Debuger.logD(TAG, "dispatchTouchEvent Down x="+ev.getX()+" y="+ev.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Debuger.logD(TAG, "dispatchTouchEvent Up x="+ev.getX()+" y="+ev.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				Debuger.logD(TAG, "dispatchTouchEvent Move x="+ev.getX()+" y="+ev.getY());
			}
			res = super.dispatchTouchEvent(ev);
			Debuger.logD(TAG, "dispatchTouchEvent result="+res);
			// Up and cancel reset the record to -1, so the next down can never match it.
			if(ev.getAction()!=MotionEvent.ACTION_UP && ev.getAction()!=MotionEvent.ACTION_CANCEL){
				mLastDispatchTouchEventX = ev.getX();
				mLastDispatchTouchEventY = ev.getY();
				mLastDispatchTouchAction = ev.getAction();
			}else{
				mLastDispatchTouchEventX = -1; 
				mLastDispatchTouchEventY = -1;
				mLastDispatchTouchAction = -1;
			}
		}
		return res;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false lets children see every event; onTouchEvent here gets only events that
		// no child consumes.
		boolean intercept = false;
		
		return intercept;
	}

	public void showOrHideToolBox(){
		// A toggle is ignored while a drag or animation is in progress.
		if(mToolBoxState==TOOLBOX_SCROLLING || mToolBoxState==TOOLBOX_DRAGING){
			return ;
		}
		if(mToolBoxState==TOOLBOX_SHOW){
			activeToolboxHide();
		}else{
			activeToolboxShow();
		}
	}
	
	private void activeToolboxShow(){
		// Does not restart a show that is already complete or running; HIDE and DRAGING go ahead.
		if(mToolBoxState==TOOLBOX_SHOW || mToolBoxState==TOOLBOX_SCROLLING){
			return ;
		}
		toolboxScrollToShow();
	}
	
	private void toolboxScrollToShow(){
	}
	
	private void activeToolboxHide(){
		// Mirror of activeToolboxShow: SHOW and DRAGING go ahead.
		if(mToolBoxState==TOOLBOX_HIDE || mToolBoxState==TOOLBOX_SCROLLING){
			return ;
		}
		toolboxScrollToHide();
	}
	
	private void toolboxScrollToHide(){
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			Debuger.logD(TAG, "onTouchEvent Down x="+event.getX()+" y="+event.getY());
			mLastTouchDownX = event.getX();
			mLastTouchDownY = event.getY();
			// The down is fed to the detector so it can recognise a fling at the up.
			mGestureDetector.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Debuger.logD(TAG, "onTouchEvent Up x="+event.getX()+" y="+event.getY());
			mLastTouchDownX = -1;
			mLastTouchDownY = -1;
			mLastTouchMoveX = -1;
			mLastTouchMoveY = -1;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
				mEdgeGlowLeft.onRelease();
				mEdgeGlowRight.onRelease();
			}
			// When the detector reports no handled fling, the end position decides. A scroll
			// beyond 30% of mToolBoxWidth shows the tool box, anything else hides it; with a width
			// of 900, a scroll of 300 shows and 200 hides.
			if(!mGestureDetector.onTouchEvent(event)){
				if(getMainPanel().getScrollX()>(int)(mToolBoxWidth*0.3)){
					activeToolboxShow();
				}else{
					activeToolboxHide();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Debuger.logD(TAG, "onTouchEvent Move x="+event.getX()+" y="+event.getY());
			// A move with no recorded down, for example because a child took the down, only starts
			// tracking and moves nothing.
			if(mLastTouchDownX<0){
				mLastTouchDownX = event.getX();
				mLastTouchMoveX = event.getX();
				break;
			}
			if(mLastTouchMoveX<0){
				mLastTouchMoveX = mLastTouchDownX;
			}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
				// At a scroll limit the matching glow is pulled by the finger's delta over the
				// width: 54px at a width of 1080 gives 0.05. The opposite glow is released so only
				// one shows.
				if(mMainPanel.getPageContainer().getScrollX() == mMainPanel.getPageContainer().getMinScrollWidth()){
					mEdgeGlowLeft.onPull((event.getX()-mLastTouchMoveX)/(float) getWidth(),1.f - event.getY()
	                        / getHeight());
					if(!mEdgeGlowRight.isFinished()){
						mEdgeGlowRight.onRelease();
					}
				}else if(mMainPanel.getPageContainer().getScrollX() == mMainPanel.getPageContainer().getMaxScrollWidth()){
					mEdgeGlowRight.onPull((mLastTouchMoveX-event.getX())/(float) getWidth(), event.getY()
	                        / getHeight());
					if(!mEdgeGlowLeft.isFinished()){
						mEdgeGlowLeft.onRelease();
					}
				}
				if(!mEdgeGlowLeft.isFinished() || !mEdgeGlowRight.isFinished()){
					invalidate();
				}
			}
			// A finger moving right by d lowers the scroll by d, clamped to [0, mToolBoxWidth].
			// From scroll 100, a move of +30 gives 70, and +150 gives -50, which clamps to 0.
			int targetX = (int)(getMainPanel().getScrollX()-(event.getX()-mLastTouchMoveX));
            if(targetX<0){
            	targetX = 0;
            }else if(targetX>mToolBoxWidth){
            	targetX = mToolBoxWidth;
            }
            
            // While an animation runs, a drag neither moves the panel nor changes state.
            if(mToolBoxState!= TOOLBOX_SCROLLING){
            	showToolBoxScrollTo(targetX,0);
            	mToolBoxState = TOOLBOX_DRAGING;
            }
            // Updated after use so the next delta is measured from this event.
            mLastTouchMoveX = event.getX();
            mGestureDetector.onTouchEvent(event);
			break;
		default:
			break;
		}
		return true;
	}
	
	private void showToolBoxScrollTo(int x,int tagerY){
		// Does nothing when the panel is already at an end and is asked to go past it.
		if((getMainPanel().getScrollX() == 0 && x <=0) 
				|| (getMainPanel().getScrollX() == mToolBoxWidth && x >=mToolBoxWidth)){
			return ;
		}
		float veil = (float)x/(float)mToolBoxWidth;
    	getMainPanel().scrollTo(x, tagerY);
        // The tool panel moves at 40% of the main panel's scroll: x=500 puts it at 200.
        mToolPanel.scrollTo((int) (x*0.4),tagerY);
	}
	
	public void setHomeBubbleFunction(int nid){
		mMainPanel.setHomeBubbleFunction(nid);
	}
	
	public void showAsyncProgress(){
	}
	
	public void hideAsyncProgress(){
	}
	
	public void updateAsyncProgress(final int x,final int y){
	}
	
	/**
	 * Linear search by tag that returns null when nothing matches.
	 */
	public HomePage findPageByTag(String tag){
		HomePage page = null;
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			page = iter.next();
			if(page.getTag().equals(tag)){
				return page;
			}
		}
		page = null;
		return page;
	}
	
	void onPagePrepared(String pageTag){
		
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Negative velocityX (finger moving left) shows the tool box and positive hides it. A true
		// result makes onTouchEvent's up branch skip its position-based settle.
		boolean res = true;
		Debuger.logD(TAG, "velocityX="+velocityX);
		if(velocityX<-FLING_TO_SCROLL){
			activeToolboxShow();
		}else if(velocityX>FLING_TO_SCROLL){
			activeToolboxHide();
		}else{
			res = false;
		}
		return res;
	}
	
	public void onCreate(Bundle savedInstanceState){
		// Unlike the other relays, onCreate reaches every page, whether or not it is prepared.
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			page.onCreate(savedInstanceState);
		}
	}
	
	public void onDestroy(){
		// The tracker is set to null after recycling, so a second onDestroy skips it; each
		// non-null page is then destroyed.
		mUserInfos.unregisterOnUserInfosChangedListener(this);
		if(mTracker!=null){
			mTracker.recycle();
			mTracker = null;
		}
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			if(page!=null){
				page.onDestroy();
			}
		}
	}
	
	public void onStart(){
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			if(page.isPrepared()){
				page.onStart();
			}
		}
	}
	
	public void onStop(){
		// The tool box is hidden before the pages stop, subject to activeToolboxHide's state
		// check.
		activeToolboxHide();
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			if(page.isPrepared()){
				page.onStop();
			}
		}
	}
	
	public void onPause(){
		Debuger.logD("TabHost onPause");
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			if(page.isPrepared()){
				page.onPause();
			}
		}
	}
	
	public void onResume(){
		Debuger.logD("TabHost onResume");
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			// Only pages that are both prepared and showing are resumed, while onPause pauses
			// every prepared page.
			if(page.isPrepared()){
				if(page.isPageShowing())
				page.onResume();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			if(page.isPrepared()){
				page.onActivityResult(requestCode,resultCode,data);
			}
		}
	}
	
	public boolean onKeyUp(View sender,int keyCode,KeyEvent event){
		// Back while the tool box is shown hides it and consumes the key. Otherwise the first
		// prepared and showing page in list order alone decides the result.
		if(mToolBoxState==TOOLBOX_SHOW){
			if(keyCode==KeyEvent.KEYCODE_BACK){
				activeToolboxHide();
				return true;
			}
		}
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			if(page.isPrepared() && page.isPageShowing()){
				return page.onKeyUp(sender,keyCode,event);
			}
		}
		return false;
	}
	
	public void onSaveInstanceState(Bundle out){
		Iterator<HomePage> iter = mPages.iterator();
		while(iter.hasNext()){
			HomePage page = iter.next();
			if(page.isPrepared()){
				page.onSaveInstanceState(out);
			}
		}
	}
	
	void onSmoothScrollStep(){
		// Lets the caller advance the SmoothScroller one step at a time.
		mSmoothScroller.onStep();
	}
	
	@Override
	public void onScrollStart(int tagerX,int tagerY) {
		mToolBoxState = TOOLBOX_SCROLLING;
	}

	@Override
	public void smoothScrollTo(int currX,int tagerY) {
        showToolBoxScrollTo(currX, tagerY);
	}

	@Override
	public void onScrollFinish(int currX, int tagerY) {
		// State is taken from where the panel actually stopped: 0 is HIDE, mToolBoxWidth is SHOW,
		// and anything between is DRAGING so a later up or fling can settle it.
		if(getMainPanel().getScrollX() == 0){
			mToolBoxState = TOOLBOX_HIDE;
		}else if(getMainPanel().getScrollX() == mToolBoxWidth){
			mToolBoxState = TOOLBOX_SHOW;
		}else{
			mToolBoxState = TOOLBOX_DRAGING;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void onChange() {
	}

	@Override
	public void onUserLoginCompleted() {
		
	}
}
