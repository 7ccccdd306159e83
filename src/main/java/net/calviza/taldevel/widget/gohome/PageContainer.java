/*
 * Hosts the home pages side by side in one horizontal strip and lets the user drag, fling or jump
 * between them, with scrollX deciding which page is visible. onLayout places each page one view
 * width apart according to its tag. onInterceptTouchEvent takes a gesture from the children only
 * when it is mostly horizontal; onTouchEvent then drags the strip directly while a GestureDetector
 * looks for flings. Releases, flings and page requests hand a target X to SmoothScroller, which
 * calls back through onScrollStart, smoothScrollTo and onScrollFinish and is stepped each frame
 * from computeScroll. mState ties these together, and when a scroll finishes onPageChanged works
 * out the page under scrollX so switchPage can fire its hide and show hooks.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;

public class PageContainer extends FrameLayout implements GestureDetector.OnGestureListener,
        SmoothScroller.OnScrollingListener, CurrentUserInfos.OnUserInfosChangedListener {
    
    public static final String TAG = "PageContainer";
    
    /**
     * Values of mState: NORMAL_SHOW at rest, DRAGING while a finger moves the strip, SCROLLING
     * while SmoothScroller animates. Drag moves and new smooth scrolls are not applied in
     * SCROLLING.
     */
    public static final int STATE_NORMAL_SHOW = 0;
    public static final int STATE_DRAGING = 1;
    public static final int STATE_SCROLLING = 2;
    
    private GoHome mHome = null;
    private Context mContext = null;
    private ArrayList<HomePage> mPages = new ArrayList<HomePage>();
    /**
     * Tag of the page currently treated as shown. It is seeded by setDefaultPage, used by the
     * first layout to pick the starting page, and updated by switchPage.
     */
    private String mShowTag = null;
    
    /**
     * Stays true until the runnable posted by the first onLayout has run showPage, which lets
     * srcollToPage scroll even when the target equals mShowTag.
     */
    private boolean mFirstLayout = true;
    /**
     * Scroll limits recomputed in onLayout: the maximum is three widths (the _gobar page) and the
     * minimum one width (the _session page). Drags while logged in are clamped between them.
     */
    private int mScrollMaxWidth = 0;
    private int mScrollMinWidth = 0;
    
    private GestureDetector mGestureDetector = null;
    
    private volatile int mState = STATE_NORMAL_SHOW;
    
    private MainPanel mMainPanel = null;
    private SmoothScroller mSmoothScroller = null;
    
    private CurrentUserInfos mUserInfos = null;
    
    private float mLastInterceptDownX = -1;
    private float mLastInterceptDownY = -1;
    
    /**
     * Collects intercepted moves to judge their direction; TrackerAddCount counts the samples
     * added since the last down. The tracker is recycled on detach and obtained again on attach.
     */
    private VelocityTracker mTracker = VelocityTracker.obtain();
    private int TrackerAddCount = 0;
    
    /**
     * Touch positions for dragging, where -1 means none recorded yet; all four are reset on up or
     * cancel so the next gesture starts fresh.
     */
    private float mLastTouchDownX = -1;
    private float mLastTouchDownY = -1;
    
    private float mLastTouchMoveX = -1;
    private float mLastTouchMoveY = -1;
    
    private static final int VERTICAL = 0;
    private static final int HORIZONTAL = 1;
    private static final int NONE = 2;
    private int mScrollOrientation = NONE;

    /**
     * Glows drawn at the drag limits. They are only created on KITKAT and later, so every use sits
     * behind the same version check.
     */
    private EdgeEffect mEdgeGlowLeft;
    private EdgeEffect mEdgeGlowRight;

    public PageContainer(Context context, GoHome goHome, MainPanel mianPanel) {
        super(context);
        mHome = goHome;
        mContext = context;
        mPages = goHome.getPages();
        
        mMainPanel = mianPanel;
        mGestureDetector = new GestureDetector(context, this);
        mSmoothScroller = new SmoothScroller(this);
        mSmoothScroller.setOnScrollingListener(this);
        
        mUserInfos = CurrentUserInfos.getInstance(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Clearing willNotDraw makes the framework call draw for this container, so the glows
            // get painted.
            setWillNotDraw(false);
            mEdgeGlowLeft = new EdgeEffect(mContext);
            mEdgeGlowRight = new EdgeEffect(mContext);
        }

        initView();
    }

    /**
     * Paints the edge glows over the children after normal drawing. EdgeEffect draws along a top
     * edge, so the canvas is rotated 270 degrees for the left glow and 90 for the right, then
     * translated to the visible edge for the current scrollX. While EdgeEffect.draw reports more
     * animation, postInvalidate requests another frame.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int scrollX = this.getScrollX();
            if (!mEdgeGlowLeft.isFinished()) {
                final int restoreCount = canvas.save();
                final int height = getHeight();

                canvas.rotate(270);
                // Offsets by the smaller of the minimum scroll and scrollX, so at the minimum
                // limit the glow sits at the left edge of the visible area.
                canvas.translate(-height, Math.min(mScrollMinWidth, scrollX));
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
    
                canvas.rotate(90);
                // Moves the origin to the right edge of the visible area, which is scrollX plus
                // one width, with scrollX floored at 0.
                canvas.translate(0, -(Math.max(0, scrollX) + width));
                mEdgeGlowRight.setSize(height, width);
                if (mEdgeGlowRight.draw(canvas)) {
                    postInvalidate();
                }
                canvas.restoreToCount(restoreCount);
            }
        }
    }
    
    private void initView() {
        setBackgroundColor(Color.GREEN);
        if (mPages == null) {
            return;
        }
        
        // Every page is sized to fill the container; onLayout then overrides each page's position
        // by its tag.
        for (HomePage page : mPages) {
            FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                                        LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            page.setLayoutParams(params);
            addView(page);
        }
    }
    
    private void changeScrollState(int state) {
        if (mState != state) {
            mState = state;
        }
    }
    
    /**
     * While dragging, chooses MainPanel's floating title from scrollX. Below one width it shows
     * the friend title, below two widths the message title, below three widths it hides the title,
     * and beyond that it shows the app name. At rest the title is hidden. With width 1080 and
     * scrollX 1500, the message title is shown.
     */
    private void updateMainPanelFloatTitle(int scrollX, int scrollY) {
        if (mState == STATE_DRAGING) {
            if (scrollX < getWidth()) {
                
                mMainPanel.showFloatTitle(mContext.getString(R.string.menu_friend));
            } else if (scrollX < (getWidth() * 2)) {
                mMainPanel.showFloatTitle(mContext.getString(R.string.menu_message));
            } else if (scrollX < (getWidth() * 3)) {
                mMainPanel.hideFloatTitle();
            } else {
                mMainPanel.showFloatTitle(mContext.getString(R.string.app_name));
            }
        } else if (mState == STATE_NORMAL_SHOW) {
            mMainPanel.hideFloatTitle();
        }
    }
    
    /**
     * Does nothing when the tag is unchanged. Otherwise it calls onPageHide on the old page, then
     * prepareToShow and onPageShow on the new one, skipping either page if its tag is not found.
     * The new tag is recorded even then.
     */
    private void switchPage(final String nowShowTag, final String tagToShow) {
        if (tagToShow.equals(nowShowTag)) {
            return;
        }
        
        HomePage page = findPageByTag(nowShowTag);
        if (page != null) {
            page.onPageHide();
        }
        
        page = findPageByTag(tagToShow);
        if (page != null) {
            page.prepareToShow();
            page.onPageShow();
        }
        
        mShowTag = tagToShow;
    }
    
    /**
     * Runs only at rest and maps scrollX to the nearest page by rounding to the closest multiple
     * of the width. With width 1080, scrollX 1700 is below 2700 and selects _tool_main. Positions
     * of 3.5 widths or more select nothing.
     */
    private void onPageChanged() {
        if (mState == STATE_NORMAL_SHOW) {
            final int nowShowXs = getScrollX();
            if (nowShowXs < (getWidth() / 2)) {
                switchPage(mShowTag, "_contact");
            } else if (nowShowXs < (int)(getWidth() * 1.5)) {
                switchPage(mShowTag, "_session");
            } else if (nowShowXs < (int)(getWidth() * 2.5)) {
                switchPage(mShowTag, "_tool_main");
            } else if (nowShowXs < (int)(getWidth() * 3.5)) {
                switchPage(mShowTag, "_gobar");
            }
        }
    }
    
    /**
     * Linear search by tag that returns null when no page matches. Each page must have a non-null
     * tag, or equals is called on null.
     */
    private HomePage findPageByTag(String tag) {
        for (HomePage page : mPages) {
            if (page.getTag().equals(tag)) {
                return page;
            }
        }
        return null;
    }
    
    @SuppressWarnings("unused")
    private void intentToShowPage(String showTag) {
        HomePage page = findPageByTag(showTag);
        if (page != null) {
            page.prepareToShow();
        } else {
            Toast.makeText(mContext, "No Fragment tag is " + showTag, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the page to prepare, then jumps to it without animation; an unknown tag only shows a
     * toast.
     */
    public void showPage(String showTag) {
        HomePage page = findPageByTag(showTag);
        if (page != null) {
            page.prepareToShow();
            // previous show page is not target page
            srcollToPage(showTag);
        } else {
            Toast.makeText(mContext, "No Fragment tag is " + showTag, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Jumps without animation to the page's fixed offset, then runs onPageChanged so the hide and
     * show hooks fire. That step only takes effect at rest. It acts only on the first layout, when
     * nothing is shown yet, or when the tag differs from mShowTag. An unknown tag does nothing.
     */
    private void srcollToPage(String tab) {
        if (mFirstLayout || (mShowTag == null) || !mShowTag.equals(tab)) {
            HomePage page = findPageByTag(tab);
            if (page == null) {
                return ;
            }
            
            if ("_contact".equals(tab)) {
                scrollTo(0, 0); 
            } else if ("_session".equals(tab)) {
                scrollTo(getWidth(), 0); 
            } else if ("_tool_main".equals(tab)) {
                scrollTo(getWidth() * 2, 0); 
            } else if ("_gobar".equals(tab)) {
                scrollTo(getWidth() * 3, 0);
            }
            onPageChanged();
        }
        return;
    }
    
    /**
     * Picks the next multiple of the width above scrollX, capped at the maximum. With width 1080,
     * scrollX 1080 targets 2160, and scrollX 3240 stays at mScrollMaxWidth. Nothing starts while a
     * smooth scroll is running.
     */
    public void scrollToNextPage() {
        int expectScrollXs = mScrollMaxWidth;
        final int nowShowXs = getScrollX();
        if (nowShowXs < getWidth()) {
            expectScrollXs = getWidth();
        } else if (nowShowXs < (getWidth() * 2)){
            expectScrollXs = getWidth() * 2;
        } else if (nowShowXs < (getWidth() * 3)){
            expectScrollXs = getWidth() * 3;
        }
        
        if (mState != STATE_SCROLLING) {
            scrollToTargetXSmooth(expectScrollXs);
        }
    }
    
    /**
     * Mirror of scrollToNextPage. With width 1080, scrollX 3240 targets 2160, scrollX 2160 targets
     * 1080, and 1080 or less stays at mScrollMinWidth.
     */
    public void scrollToPrevPage() {
        int expectScrollXs = mScrollMinWidth;
        final int nowShowXs = getScrollX();
        if (nowShowXs > (getWidth() * 2)) {
            expectScrollXs = getWidth() * 2;
        } else if (nowShowXs > getWidth()) {
            expectScrollXs = getWidth();
        }
        
        if (mState != STATE_SCROLLING) {
            scrollToTargetXSmooth(expectScrollXs);
        }
    }
    
    /**
     * Snaps to the nearest page after a release that was not a fling, using the same half-width
     * boundaries as onPageChanged. With width 1080, scrollX 1700 animates to 2160. Past 3.5 widths
     * the target stays 0.
     */
    private void srcollToTargetPageSmooth() {
        int expectScrollXs = 0;
        final int nowShowXs = getScrollX();
        if (nowShowXs < (getWidth() / 2)) {
            expectScrollXs = 0;
        } else if (nowShowXs < (int)(getWidth() * 1.5)) {
            expectScrollXs = getWidth();
        } else if (nowShowXs < (int)(getWidth() * 2.5)) {
            expectScrollXs = getWidth() * 2;
        } else if (nowShowXs < (int)(getWidth() * 3.5)) {
            expectScrollXs = getWidth() * 3;
        }
        
        if (mState != STATE_SCROLLING) {
            scrollToTargetXSmooth(expectScrollXs);
        }
    }
    
    private void scrollToTargetXSmooth(int targetX) {
        mSmoothScroller.activeScroll(targetX, 0);
    }
    
    /**
     * True when scrollX is within one pixel of the maximum, which is the _gobar page's offset.
     */
    boolean wouldToShowToolBox() {
        if ((getScrollX() >= mScrollMaxWidth - 1) &&
                (getScrollX() <= mScrollMaxWidth + 1)) {
            return true;
        } else {
            return false;
        }
    }
    
    void setDefaultPage(String tag) {
        mShowTag = tag;
    }
    
    public int getMaxScrollWidth() {
        return mScrollMaxWidth;
    }
    
    public int getMinScrollWidth() {
        return mScrollMinWidth;
    }
    
    /**
     * Lays the pages out in a fixed horizontal order by tag instead of FrameLayout stacking:
     * _contact at 0, _session at one width, _tool_main at two and _gobar at three, each one width
     * wide. Children that are not HomePages, are GONE or carry another tag are not laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mScrollMaxWidth = getWidth() * 3;
        mScrollMinWidth = getWidth();
        
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof HomePage) ||
                    (child.getVisibility() == View.GONE)) {
                continue;
            }
            
            HomePage page = (HomePage)child;
            if ("_contact".equals(page.getTag())) {
                child.layout(0, 0, getWidth(), getHeight());
            } else if ("_session".equals(page.getTag())) {
                child.layout(getWidth(), 0, getWidth() * 2, getHeight());
            } else if ("_tool_main".equals(page.getTag())) {
                child.layout(getWidth() * 2, 0, getWidth() * 3, getHeight());
            } else if ("_gobar".equals(page.getTag())) {
                child.layout(getWidth() * 3, 0, getWidth() * 4, getHeight());
            }
        }
        
        // A page can only be positioned once the width is known, so showPage is posted to run
        // after this layout pass.
        if (mFirstLayout) {
            post(new Runnable() {
                @Override
                public void run() {
                    showPage(mShowTag);
                    mFirstLayout = false;
                }
            });
        }
    }
    
    /**
     * Logs each event and the dispatch result; the dispatch itself is left to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Debuger.logD(TAG, "dispatchTouchEvent Down x=" + ev.getX() + " y=" + ev.getY());
            break;
            
        case MotionEvent.ACTION_MOVE:
            Debuger.logD(TAG, "dispatchTouchEvent Move x=" + ev.getX() + " y=" + ev.getY());
            break;
    
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            Debuger.logD(TAG, "dispatchTouchEvent Up x=" + ev.getX() + " y=" + ev.getY());    
            break;
        }
        
        boolean rlt = super.dispatchTouchEvent(ev);
        Debuger.logD(TAG, "dispatchTouchEvent result=" + rlt);
        
        return rlt;
    }

    /**
     * Left of the minimum scroll nothing is intercepted. A down only starts velocity tracking.
     * Moves are added until more than three samples (two before KITKAT) have arrived; then, in
     * pixels per second, a horizontal velocity larger than the vertical one returns true, and the
     * rest of the gesture goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int nowShowXs = getScrollX();
        if (nowShowXs < mScrollMinWidth) {
            return false;
        }
        
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastInterceptDownX = ev.getX();
            mLastInterceptDownY = ev.getY();
            Debuger.logD(TAG, "onInterceptTouchEvent Down x=" + ev.getX() + " y=" + ev.getY());
            // Clearing first makes the velocity reflect only this gesture.
            mTracker.clear();
            mTracker.addMovement(ev);
            TrackerAddCount = 1;
            return false;
            
        case MotionEvent.ACTION_MOVE:
            mTracker.addMovement(ev);
            TrackerAddCount++;
            
            final int trackerCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 3 : 2;
            if (TrackerAddCount > trackerCount) {
                mTracker.computeCurrentVelocity(1000);
                Debuger.logD(TAG, "onInterceptTouchEvent Move x=" + ev.getX() + " y=" + ev.getY());
                Debuger.logD(TAG, "onInterceptTouchEvent Move XVelocity=" + mTracker.getXVelocity() +
                        " YVelocity=" + mTracker.getYVelocity() + "TrackerAddCount=" + TrackerAddCount);
                final float xVelocity = mTracker.getXVelocity();
                final float yVelocity = mTracker.getYVelocity();
                if (Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    return true;
                }
               return false;
            }
            return false;
    
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            Debuger.logD(TAG, "onInterceptTouchEvent Up x=" + ev.getX() + " y=" + ev.getY());
            mLastInterceptDownX = -1;
            mLastInterceptDownY = -1;
            mTracker.clear();
            TrackerAddCount = 0;
            return false;
        }
        
        return false;
    }
    
    /**
     * Always returns true so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Debuger.logD(TAG, "onTouchEvent Down x=" + event.getX() + " y=" + event.getY());
            mLastTouchDownX = event.getX();
            mLastTouchDownY = event.getY();
            mGestureDetector.onTouchEvent(event);
            break;
            
        case MotionEvent.ACTION_MOVE:
            Debuger.logD(TAG, "onTouchEvent Move x=" + event.getX() + " y=" + event.getY());
            // When a gesture is taken from a child by interception, no down reaches this method.
            // The first move therefore only seeds the positions and scrolls nothing.
            if ((mLastTouchDownX < 0) || (mLastTouchDownY < 0)) {
                mLastTouchDownX = event.getX();
                mLastTouchDownY = event.getY();
                mLastTouchMoveX = event.getX();
                mLastTouchMoveY = event.getY();
                break;
            }
            if ((mLastTouchMoveX < 0) || (mLastTouchMoveY < 0)) {
                mLastTouchMoveX = mLastTouchDownX;
                mLastTouchMoveY = mLastTouchDownY;
            }
            
            // Scrolls opposite to the finger: moving the finger 30 px right lowers scrollX by 30.
            int targetX = (int)(getScrollX() - (event.getX() - mLastTouchMoveX));

            // Without login the strip cannot go left of two widths, so dragging reaches only
            // _tool_main and _gobar. When logged in, the range is one to three widths.
            if (!mUserInfos.hasLogin()) {
                if (targetX < (getWidth() * 2)) {
                    targetX = getWidth() * 2;
                } else if (targetX > mScrollMaxWidth) {
                    targetX = mScrollMaxWidth;
                }
            } else {
                if (targetX < mScrollMinWidth) {
                    targetX = mScrollMinWidth;
                } else if (targetX > mScrollMaxWidth) {
                    targetX = mScrollMaxWidth;
                }
            }

            // While SmoothScroller runs, the drag target is computed but not applied. The state
            // becomes NORMAL_SHOW only when the clamped target is exactly 0 or two widths.
            if (mState != STATE_SCROLLING) {
                if ((targetX == 0) || (targetX == getWidth() * 2)) {
                    changeScrollState(STATE_NORMAL_SHOW);
                } else {
                    changeScrollState(STATE_DRAGING);
                }
                scrollTo(targetX, 0);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // At a limit, the pull distance feeds that side's glow as a fraction of the width,
                // with the touch height as the displacement. The opposite glow is released so only
                // one shows.
                if (getScrollX() == mScrollMinWidth) {
                    mEdgeGlowLeft.onPull((event.getX() - mLastTouchMoveX) / (float) getWidth(),
                            1.f - event.getY() / getHeight());
                    if (!mEdgeGlowRight.isFinished()) {
                        mEdgeGlowRight.onRelease();
                    }
                } else if (getScrollX() == mScrollMaxWidth) {
                    mEdgeGlowRight.onPull((mLastTouchMoveX - event.getX()) / (float) getWidth(),
                            event.getY() / getHeight());
                    if (!mEdgeGlowLeft.isFinished()) {
                        mEdgeGlowLeft.onRelease();
                    }
                }
                if ((!mEdgeGlowLeft.isFinished()) || (!mEdgeGlowRight.isFinished())) {
                    invalidate();  
                }
            }

            // Only X is updated between moves; mLastTouchMoveY keeps its seeded value.
            mLastTouchMoveX = event.getX();
            
            mGestureDetector.onTouchEvent(event);
            break;
            
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            Debuger.logD(TAG, "onTouchEvent Up x=" + event.getX() + " y=" + event.getY());
            mLastTouchDownX = -1;
            mLastTouchDownY = -1;
            mLastTouchMoveX = -1;
            mLastTouchMoveY = -1;
            // A fling handled by onFling returns true and starts its own scroll; otherwise the
            // strip snaps to the nearest page.
            if (!mGestureDetector.onTouchEvent(event)) {
                srcollToTargetPageSmooth();
            }
            break;
        }
        
        return true;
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

    /**
     * The threshold is 500 px/s. A negative X velocity (finger moving left) goes to the next page
     * and a positive one to the previous page, except that without login a backward fling is
     * ignored on _tool_main. Both directions return true, so the release does not also snap.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        boolean rlt = false;
        Debuger.logD(TAG, "velocityX=" + velocityX);
        if (velocityX < -500) { // speed scroll to right
            scrollToNextPage();
            rlt = true;
        } else if (velocityX > 500) { // speed scroll to left
            if (mUserInfos.hasLogin() || !"_tool_main".equals(mShowTag)) {
                scrollToPrevPage();
            }
            rlt = true;
        }
        
        return rlt;
    }
    
    /**
     * Marks SCROLLING so drags and new smooth scrolls wait until onScrollFinish.
     */
    @Override
    public void onScrollStart(int finalX, int finalY) {
        changeScrollState(STATE_SCROLLING);
    }

    /**
     * SmoothScroller applies each animation step through this callback.
     */
    @Override
    public void smoothScrollTo(int x, int y) {
        scrollTo(x, y);
    }

    /**
     * Back at rest, the page under the final scrollX becomes the shown one.
     */
    @Override
    public void onScrollFinish(int finalX, int finalY) {
        changeScrollState(STATE_NORMAL_SHOW);
        onPageChanged();
    }

    /**
     * Advances SmoothScroller one step each time the framework calls computeScroll during drawing.
     */
    @Override
    public void computeScroll() {
        mSmoothScroller.onStep();
        super.computeScroll();
    }

    /**
     * Pairs with onDetachedFromWindow: the tracker is recycled on detach and obtained again here,
     * and the user-info listener is registered only while attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mUserInfos.registerOnUserInfosChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
        TrackerAddCount = 0;
        mUserInfos.unregisterOnUserInfosChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onChange() {
    }

    @Override
    public void onUserLoginCompleted() {
    }
}
