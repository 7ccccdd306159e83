/*
 * Wraps one content view in a pull-to-refresh frame that supports pulls from any of four edges,
 * chosen by bit flags in setMode. onInterceptTouchEvent watches each gesture, and once maybeDrag
 * sees a move past the touch slop toward an enabled edge the content cannot scroll toward, it
 * takes over the touch stream. onTouchEvent then sums the signed drag distance and passes it to
 * the inner ProgressPannel, which scrolls its own content to slide a spinner in from that edge. On
 * release the panel either snaps back or, past twice the spinner size, parks the spinner, spins it
 * and reports the mode to the OnRefreshListener. Both classes share the outer mState and
 * mActiveMode, and callers end a refresh with refreshCompleted, which collapses the spinner and
 * returns to STATE_NORMAL after 600 ms.
 */
package net.calviza.launcher.launcherArch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.OverScroller;

import net.calviza.core.base.Debuger;
import net.calviza.launcher.R;

/**
 * Its only constructor takes just a Context. The content view is either set with setTargetView
 * before the first layout or is the first child that is not a ProgressPannel.
 */
public class RefreshAblLayout extends FrameLayout {

    /**
     * Direction flags are distinct bits, so setMode can enable several at once; for example
     * MODE_PULL_TOP | MODE_PULL_BOTTOM gives 3. mActiveMode, by contrast, holds exactly one flag
     * or MODE_NONE.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PULL_TOP = 1;
    public static final int MODE_PULL_BOTTOM = 1 <<1;
    public static final int MODE_PULL_LEFT = 1 << 2;
    public static final int MODE_PULL_RIGHT = 1 << 3;

    /**
     * Colour handed to each RefreshProgress spinner as its circle colour.
     */
    private static final int CIRCLE_BG_LIGHT = 0xfffafafa;
    private static final int INVALID_POINTER = -1;

    /**
     * A gesture moves from NORMAL to DRAGING on the first drag move. It moves to REFRESHING when a
     * release passes the threshold or showProgress runs, and to RELEASING while a finished refresh
     * collapses. A delayed task returns it to NORMAL after either the snap-back or the collapse.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DRAGING = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_RELEASING = 3;

    private View mTargetView = null;
    private ProgressPannel mProgressPannel = null;
    private CircleImageView mCircleView = null;
    /**
     * Enabled pull directions as a mask of the MODE_PULL_* flags; with MODE_NONE, maybeDrag never
     * claims a gesture.
     */
    private int mMode = MODE_NONE;
    private int mState = STATE_NORMAL;
    /**
     * True until the first onLayout adds the panel, so the children are added exactly once.
     */
    private boolean mFirstLayout = true;
    /**
     * The one direction of the current pull or refresh. It stays set until a delayed reset task
     * clears it, and onTouchEvent ignores touches while it is MODE_NONE.
     */
    private int mActiveMode = MODE_NONE;
    /**
     * Signed distance in pixels accumulated along the active axis since the drag began. It is
     * positive for rightward or downward finger movement, so MODE_PULL_LEFT and MODE_PULL_TOP
     * pulls are positive and the other two negative.
     */
    private float mDragValue = 0;
    /**
     * Id of the pointer being tracked, or INVALID_POINTER between gestures.
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * Where the intercepted gesture began. Besides giving maybeDrag its distance, it is the
     * baseline for the first delta in onTouchEvent, so the distance moved before interception
     * still counts toward the pull.
     */
    private float mInterceptDownX = 0f;
    private float mInterceptDownY = 0f;
    private float mInterceptMoveX = 0f;
    private float mInterceptMoveY = 0f;
    private float mTouchDownX = 0f;
    private float mTouchDownY = 0f;
    /**
     * Last pointer position handled by onTouchEvent, or -1 when none has been recorded since the
     * last up or cancel.
     */
    private float mTouchMoveX = 0f;
    private float mTouchMoveY = 0f;

    /**
     * May stay null, in which case refreshes still animate but no one is notified.
     */
    private OnRefreshListener mListener = null;

    public RefreshAblLayout(Context context) {
        super(context);
    }

    /**
     * Takes a bitmask of MODE_PULL_* flags and replaces the whole current mask.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Finishes the refresh only when whichMode is the direction currently refreshing, so a
     * completion for a different edge is ignored.
     */
    public void refreshCompleted(int whichMode) {
        if (mActiveMode == whichMode && mState == STATE_REFRESHING) {
            refreshCompleted();
        }
    }

    /**
     * Starts the panel's 600 ms collapse only while a refresh is running; the panel then sets
     * STATE_RELEASING and later STATE_NORMAL. A second call does nothing to the view because the
     * first one already left STATE_REFRESHING.
     */
    public void refreshCompleted() {
        if (mProgressPannel != null && mState == STATE_REFRESHING) {
            if (mState != STATE_RELEASING) {
                mProgressPannel.onRefreshCompleted(mActiveMode);
            }
        }
        // Cleared in every case, so the next drag starts from zero.
        mDragValue = 0;
    }

    /**
     * Shows a refreshing spinner at the given edge without a drag, but only from STATE_NORMAL.
     * Unlike a pulled refresh, it does not call the OnRefreshListener.
     */
    public void showProgress(final int whichMode) {
        if (mState == STATE_NORMAL) {
            // Posted rather than run at once. The panel exists only after the first layout, and
            // the null check inside skips the call if it still does not.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressPannel != null) {
                        mProgressPannel.showProgressDirect(whichMode);
                    }
                }
            });
        }
    }

    /**
     * True only while refreshing; dragging and the collapse after refreshCompleted both count as
     * not progressing.
     */
    public boolean isProgressing() {
        boolean ret = false;
        if (mState == STATE_REFRESHING) {
            ret = true;
        }
        return ret;
    }

    /**
     * Chooses the first child that is not the panel as the content view and turns off its
     * overscroll effect, so an edge pull shows only the spinner.
     */
    private void ensureTargetView() {
        for (int i = 0; i < getChildCount(); ++i) {
            // The panel is a child too, added by onFirstLayout, so it must be skipped here.
            if (!(getChildAt(i) instanceof ProgressPannel)) {
                mTargetView = getChildAt(i);
                break;
            }
        }
        if (mTargetView != null) {
            ViewCompat.setOverScrollMode(mTargetView, ViewCompat.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Must be called before the first layout for the view to be added as a child. After that, it
     * only replaces the reference used for scroll checks and layout.
     */
    protected void setTargetView(View targetView) {
        mTargetView = targetView;
    }

    /**
     * Adds the preset content view, if any, and then the panel; added last, the panel draws above
     * the content. ensureTargetView then picks the content from all children, which also covers
     * content added directly as a child.
     */
    private void onFirstLayout() {
        if (mTargetView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mTargetView.setLayoutParams(params);
            addView(mTargetView);
        }
        mProgressPannel = new ProgressPannel(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mProgressPannel.setLayoutParams(params);
        addView(mProgressPannel);
        ensureTargetView();
    }

    /**
     * Ignores the passed bounds: content and panel both fill the layout, and the panel is laid out
     * only when a content view exists.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mFirstLayout) {
            onFirstLayout();
            mFirstLayout = false;
        }
        if (mTargetView != null) {
            mTargetView.layout(0, 0, getWidth(), getHeight());
            mProgressPannel.layout(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Direction -1 asks about scrolling toward the left edge and 1 toward the right. A ViewPager
     * is asked through its own canScrollHorizontally, and any other view goes through ViewCompat.
     */
    private boolean canTargetViewScrollHorizontally(int direction) {
        boolean rst = false;
        if (mTargetView instanceof  ViewPager) {
            ViewPager viewPager = (ViewPager)mTargetView;
            rst = viewPager.canScrollHorizontally(direction);
        } else {
            rst = ViewCompat.canScrollHorizontally(mTargetView, direction);
        }
        return rst;
    }

    /**
     * Direction -1 asks whether the content can still scroll up, and 1 whether it can still scroll
     * down.
     */
    private boolean canTargetViewScrollVertically(int direction) {
        return ViewCompat.canScrollVertically(mTargetView, direction);
    }

    /**
     * Decides whether a move starts a pull and, if so, sets mActiveMode to exactly one direction
     * flag. A move within the touch slop, or with equal X and Y distance, starts nothing. The
     * named edge is the one being pulled away from: a rightward move (positive X) is
     * MODE_PULL_LEFT, and it is allowed only when that direction is enabled in mMode and the
     * target cannot scroll further toward that edge.
     */
    private boolean maybeDrag(float moveX, float moveY) {
        boolean bIsBeingDragged = false;
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (Math.abs(moveX) < touchSlop && Math.abs(moveY) < touchSlop) {
            return bIsBeingDragged;
        }
        // Suppose the touch slop is 16. A move of (40, 10) is horizontal and positive, so it
        // claims MODE_PULL_LEFT if that flag is enabled and the content is at its left end. A move
        // of (-5, -30) claims MODE_PULL_BOTTOM under the matching conditions.
        if (Math.abs(moveX) > Math.abs(moveY)) {
            if (moveX > 0) {
                if ((mMode & MODE_PULL_LEFT) > 0 && !canTargetViewScrollHorizontally(-1)) {
                    mActiveMode = MODE_PULL_LEFT;
                    bIsBeingDragged = true;
                }
            } else {
                if ((mMode & MODE_PULL_RIGHT) > 0 && !canTargetViewScrollHorizontally(1)) {
                    mActiveMode = MODE_PULL_RIGHT;
                    bIsBeingDragged = true;
                }
            }
        } else if (Math.abs(moveX) < Math.abs(moveY)) {
            if (moveY > 0) {
                if ((mMode & MODE_PULL_TOP) > 0 && !canTargetViewScrollVertically(-1)) {
                    mActiveMode = MODE_PULL_TOP;
                    bIsBeingDragged = true;
                }
            } else {
                if ((mMode & MODE_PULL_BOTTOM) > 0 && !canTargetViewScrollVertically(1)) {
                    mActiveMode = MODE_PULL_BOTTOM;
                    bIsBeingDragged = true;
                }
            }
        }
        return bIsBeingDragged;
    }

    /**
     * Returns -1 when the pointer id is not part of this event.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    private float getMotionEventX(MotionEvent ev, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, pointerIndex);
    }

    /**
     * Called on ACTION_POINTER_UP. If the lifting finger is the tracked one, tracking moves to
     * another finger that is still down.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // With the lifted pointer at index 0 the new one is index 1, otherwise index 0. A
            // pointer-up event always carries at least two pointers, so that index exists.
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Returning true claims the gesture for this layout; the content view then gets a cancel, and
     * later events go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean bIsBeingDragged = false;
        final float moveX;
        final float moveY;

        final int action = MotionEventCompat.getActionMasked(ev);
        // While a pull or refresh is active, every event is taken, so the content cannot be
        // touched until the state returns to STATE_NORMAL.
        if (mState == STATE_DRAGING || mState == STATE_REFRESHING || STATE_RELEASING == mState) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mState = STATE_NORMAL;
                // Stored as the start point for maybeDrag and, later, as the first-move baseline
                // in onTouchEvent.
                mInterceptDownX = getMotionEventX(ev, mActivePointerId);
                mInterceptDownY = getMotionEventY(ev, mActivePointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId != INVALID_POINTER) {
                    // Calculate the distance moved
                    mInterceptMoveX = getMotionEventX(ev, mActivePointerId);
                    mInterceptMoveY = getMotionEventY(ev, mActivePointerId);
                    // Distances are measured from the down point, not from the previous move, so a
                    // slow drag still passes the slop once its total does. Example: a down at y
                    // 300 and a move at y 330 give moveY 30.
                    moveX = mInterceptMoveX - mInterceptDownX;
                    moveY = mInterceptMoveY - mInterceptDownY;
                    bIsBeingDragged = maybeDrag(moveX, moveY);
                }
                break;
            // -1 marks that no gesture is in progress; mActiveMode is left untouched here.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mInterceptDownX = -1;
                mInterceptDownY = -1;
                mInterceptMoveX = -1;
                mInterceptMoveY = -1;
                mActivePointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        if (bIsBeingDragged) {
            Debuger.logD("casey", "catch user dragged");
        }
        return bIsBeingDragged;
    }

    /**
     * Handles events after interception. Each move adds its delta to mDragValue and reports it to
     * the panel, an up passes the total to the panel's onRelease, and a cancel releases with zero.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Without an active direction this layout has claimed nothing, so the event is left to
        // others.
        if (mActiveMode == MODE_NONE) {
            return false;
        }

        // During a refresh, and during the collapse after it, touches are consumed and ignored.
        if (mState == STATE_REFRESHING) {
            return true;
        }

        if (STATE_RELEASING == mState) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                mTouchDownX = MotionEventCompat.getX(ev, pointerIndex);
                mTouchDownY = MotionEventCompat.getY(ev, pointerIndex);
                break;
            // A new finger becomes the tracked pointer and its position becomes the last move. The
            // next delta is then measured from where that finger landed, so the pull does not
            // jump.
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (pointerIndex >= 0) {
                    mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                    mTouchMoveX = MotionEventCompat.getX(ev, pointerIndex);
                    mTouchMoveY = MotionEventCompat.getY(ev, pointerIndex);
                } else {
                    return false;
                }
                break;
            // A cancel ends the pull with a value of 0, however far the drag had gone. That sends
            // the panel back to its unscrolled position and resets the state after 250 ms.
            case MotionEvent.ACTION_CANCEL:
                mTouchDownX = -1;
                mTouchDownY = -1;
                mTouchMoveX = -1;
                mTouchMoveY = -1;
                mActivePointerId = INVALID_POINTER;
                if (mProgressPannel != null) {
                    mProgressPannel.onRelease(mActiveMode, 0);
                }
                mDragValue = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }

                float moveX;
                float moveY;
                if (mActiveMode == MODE_PULL_LEFT) {
                    // The previous position is the last recorded move or, on the first move after
                    // interception when that is still -1, the intercept down point. Example: a
                    // down at y 300, intercepted at 330, with a first move here at 340 gives lastY
                    // 300 and a delta of 40.
                    float lastX = mTouchMoveX > 0?mTouchMoveX:mInterceptDownX;
                    moveX = MotionEventCompat.getX(ev, pointerIndex);
                    mDragValue += moveX - lastX;
                } else if (mActiveMode == MODE_PULL_RIGHT) {
                    float lastX = mTouchMoveX > 0?mTouchMoveX:mInterceptDownX;
                    moveX = MotionEventCompat.getX(ev, pointerIndex);
                    mDragValue += moveX - lastX;
                } else if (mActiveMode == MODE_PULL_TOP) {
                    float lastY = mTouchMoveY > 0?mTouchMoveY:mInterceptDownY;
                    moveY = MotionEventCompat.getY(ev, pointerIndex);
                    mDragValue += moveY - lastY;
                } else if (mActiveMode == MODE_PULL_BOTTOM) {
                    float lastY = mTouchMoveY > 0?mTouchMoveY:mInterceptDownY;
                    moveY = MotionEventCompat.getY(ev, pointerIndex);
                    mDragValue += moveY - lastY;
                }
                // Both axes are recorded whatever the direction, keeping the baseline current for
                // the next move.
                mTouchMoveX = MotionEventCompat.getX(ev, pointerIndex);
                mTouchMoveY = MotionEventCompat.getY(ev, pointerIndex);
                // Setting DRAGING also makes onInterceptTouchEvent claim every later event until
                // the state is reset.
                mState = STATE_DRAGING;

                if (mProgressPannel != null) {
                    mProgressPannel.onDragged(mActiveMode, mDragValue);
                }
                break;
            // Releases only when the tracked pointer is part of this up event.
            case MotionEvent.ACTION_UP:
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex >= 0) {
                    mTouchDownX = -1;
                    mTouchDownY = -1;
                    mTouchMoveX = -1;
                    mTouchMoveY = -1;
                    mActivePointerId = INVALID_POINTER;

                    if (mProgressPannel != null) {
                        mProgressPannel.onRelease(mActiveMode, mDragValue);
                    }
                    mDragValue = 0;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return true;
    }

	/**
	 * Sets STATE_REFRESHING before calling the listener, so a listener that calls refreshCompleted
	 * from inside onRefresh passes that method's state check.
	 */
	private void notifyOnRefreshing(){
		mState = STATE_REFRESHING;
		if (mListener != null) {
            mListener.onRefresh(mActiveMode);
        }
	}
	
	/**
	 * Transparent full-size overlay holding four spinners laid out just outside its own bounds,
	 * one per edge; scrolling the panel's content slides the matching spinner into view. As an
	 * inner class, it reads and writes the outer layout's mActiveMode and mState directly.
	 */
	public class ProgressPannel extends FrameLayout {
        /**
         * Spinner edge in pixels, set on first layout to 8% of the panel height. Twice this value
         * is both the release threshold and the distance a parked spinner stays scrolled in.
         */
        private int mSize = 0;
        private RefreshProgress mLeftProgress;
        private RefreshProgress mRightProgress;
        private RefreshProgress mTopProgress;
        private RefreshProgress mBottomProgress;
        private boolean mFirstLayout = true;
        /**
         * Drives the settle, park and collapse animations; onDraw steps it each frame.
         */
        private OverScroller mScroller = null;

        public ProgressPannel(Context context) {
            super(context);
            mLeftProgress = null;
            mRightProgress = null;
            mTopProgress = null;
            mBottomProgress = null;
            // A background, even a transparent one, keeps FrameLayout from skipping its own
            // drawing, so onDraw runs and can step mScroller.
            setBackgroundColor(Color.TRANSPARENT);

            mScroller = new OverScroller(getContext());
        }

        /**
         * Applies the scroller's current position on the axis of the active mode and keeps
         * requesting frames until the scroll finishes.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mScroller.computeScrollOffset()) {
                if (mActiveMode == MODE_PULL_LEFT || mActiveMode == MODE_PULL_RIGHT) {
                    scrollTo(mScroller.getCurrX(),0);
                } else if (mActiveMode == MODE_PULL_TOP || mActiveMode == MODE_PULL_BOTTOM) {
                    scrollTo(0, mScroller.getCurrY());
                }

                postInvalidate();
            }
        }

        /**
         * Builds the four spinners once the panel height is known. All start on the seventh wheel
         * image and stay hidden until a drag or refresh shows one.
         */
        private void onFirstLayout() {
            // Example: a panel 1000 px tall gives mSize 80 and a release threshold of 160.
            mSize = (int)(getHeight() * 0.08f);
            mLeftProgress = new RefreshProgress(getContext(), CIRCLE_BG_LIGHT, mSize);
            mLeftProgress.setImageResource(R.mipmap.rainbow_wheel7);
            mLeftProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams lp = new LayoutParams(mSize, mSize);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            mLeftProgress.setLayoutParams(lp);
            addView(mLeftProgress);

            mRightProgress = new RefreshProgress(getContext(), CIRCLE_BG_LIGHT, mSize);
            mRightProgress.setImageResource(R.mipmap.rainbow_wheel7);
            mRightProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);
            lp = new LayoutParams(mSize, mSize);
            lp.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
            mRightProgress.setLayoutParams(lp);
            addView(mRightProgress);

            mTopProgress = new RefreshProgress(getContext(), CIRCLE_BG_LIGHT, mSize);
            mTopProgress.setImageResource(R.mipmap.rainbow_wheel7);
            mTopProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);
            lp = new LayoutParams(mSize, mSize);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            mTopProgress.setLayoutParams(lp);
            addView(mTopProgress);

            mBottomProgress = new RefreshProgress(getContext(), CIRCLE_BG_LIGHT, mSize);
            mBottomProgress.setImageResource(R.mipmap.rainbow_wheel7);
            mBottomProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);
            lp = new LayoutParams(mSize, mSize);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mBottomProgress.setLayoutParams(lp);
            addView(mBottomProgress);
            hideAllProgress();
        }

        /**
         * The explicit layout calls, not the gravities in the layout params, decide where each
         * spinner sits, one spinner width outside an edge. With width 600, height 1000 and mSize
         * 80: left at x -80..0, y 80..160; right at x 600..680, y 840..920; top at x 80..160, y
         * -80..0; bottom at x 440..520, y 1000..1080.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (mFirstLayout) {
                onFirstLayout();
                mFirstLayout = false;
            }
            mLeftProgress.layout(-mSize, mSize, 0, 2 * mSize);
            mRightProgress.layout(getWidth(), getHeight() - 2*mSize, getWidth() + mSize, getHeight() - mSize);
            mTopProgress.layout(mSize, -mSize, 2*mSize, 0);
            mBottomProgress.layout(getWidth() - 2 * mSize, getHeight(), getWidth() - mSize, getHeight() + mSize);
        }

        /**
         * Follows the finger by scrolling to the negative of the drag value, which moves the
         * content the same way as the finger and reveals the spinner beyond that edge. Example: a
         * MODE_PULL_LEFT drag of 100 with mSize 80 scrolls to x -100, so the left spinner shows at
         * x 20..100.
         */
        private void onDragged(int mode,float value) {
            if (mode == MODE_PULL_LEFT) {
                scrollTo((int) (-value), 0);
                mLeftProgress.setVisibility(View.VISIBLE);
                updateProgress(mLeftProgress, value);
            } else if (mode == MODE_PULL_RIGHT) {
                scrollTo((int) (-value), 0);
                mRightProgress.setVisibility(View.VISIBLE);
                updateProgress(mRightProgress, value);
            } else if (mode == MODE_PULL_TOP) {
                scrollTo(0, (int)(-value));
                mTopProgress.setVisibility(View.VISIBLE);
                updateProgress(mTopProgress, value);
            } else if (mode == MODE_PULL_BOTTOM) {
                scrollTo(0, (int)(-value));
                mBottomProgress.setVisibility(View.VISIBLE);
                updateProgress(mBottomProgress, value);
            }
            invalidate();
        }

        /**
         * Picks one of seven wheel images by how far the drag has got toward the threshold.
         * Example with mSize 80: a drag of 100 is 62.5 percent and shows wheel4, while anything
         * beyond 160 is over 100 percent and shows wheel7.
         */
        private void updateProgress(RefreshProgress image, float value) {
            float percent = Math.abs(value)/(2 * mSize)*100;
            if (percent > 100) {
                image.setImageResource(R.mipmap.rainbow_wheel7);
            } else if (percent > 84) {
                image.setImageResource(R.mipmap.rainbow_wheel6);
            } else if (percent > 70) {
                image.setImageResource(R.mipmap.rainbow_wheel5);
            } else if (percent > 56) {
                image.setImageResource(R.mipmap.rainbow_wheel4);
            } else if (percent > 42) {
                image.setImageResource(R.mipmap.rainbow_wheel3);
            } else if (percent > 28) {
                image.setImageResource(R.mipmap.rainbow_wheel2);
            } else {
                image.setImageResource(R.mipmap.rainbow_wheel1);
            }
        }

        /**
         * Moves straight from an unscrolled panel to the parked position over the scroller's
         * default duration, marks the refresh as running and starts the spin. Example: with mSize
         * 80, MODE_PULL_TOP scrolls y from 0 to -160.
         */
        public void showProgressDirect(int mode) {
            if (mode == MODE_PULL_LEFT) {
                mScroller.startScroll(0, 0, -2 * mSize, 0);
                mLeftProgress.setVisibility(View.VISIBLE);
                mActiveMode = mode;
                mState = STATE_REFRESHING;
                ProgressPannel.this.onRefresh(mode);
            } else if (mode == MODE_PULL_RIGHT) {
                mScroller.startScroll(0, 0, 2 * mSize, 0);
                mRightProgress.setVisibility(View.VISIBLE);
                mActiveMode = mode;
                mState = STATE_REFRESHING;
                ProgressPannel.this.onRefresh(mode);
            } else if (mode == MODE_PULL_TOP) {
                mScroller.startScroll(0, 0, 0, -2 * mSize);
                mTopProgress.setVisibility(View.VISIBLE);
                mActiveMode = mode;
                mState = STATE_REFRESHING;
                ProgressPannel.this.onRefresh(mode);
            } else if (mode == MODE_PULL_BOTTOM) {
                mScroller.startScroll(0, 0, 0, 2 * mSize);
                mBottomProgress.setVisibility(View.VISIBLE);
                mActiveMode = mode;
                mState = STATE_REFRESHING;
                ProgressPannel.this.onRefresh(mode);
            }
            postInvalidate();
        }

        /**
         * Decides between refreshing and snapping back. A refresh needs a distance of at least
         * twice mSize and a sign matching the direction: positive for left and top pulls, negative
         * for right and bottom. A finger that returned past its start is treated as a snap-back.
         */
        private void onRelease(int mode, float value) {
            boolean bRefresh = false;
            if (Math.abs(value) >= (2 * mSize)) {
                bRefresh = true;
            }

            if (mode == MODE_PULL_LEFT) {
                if (bRefresh && value > 0) {
                    // Scrolls from where the drag left the panel to the parked position at -2 *
                    // mSize. Example: value 200 with mSize 80 starts at -200 with dx 40, ending at
                    // -160.
                    mScroller.startScroll((int) (-value), 0, (int)(value - 2 * mSize), 0 );
                    ProgressPannel.this.onRefresh(mode);
                    RefreshAblLayout.this.notifyOnRefreshing();
                } else {
                    // Scrolls from the drag position back to 0 in 250 ms. The delayed task, using
                    // the same 250 ms, then resets the state and hides the spinners once the
                    // scroll is done.
                    mScroller.startScroll((int)(-value), 0, (int)(value), 0, 250);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mState = STATE_NORMAL;
                            mActiveMode = MODE_NONE;
                            ProgressPannel.this.hideAllProgress();
                        }
                    }, 250);
                }
            } else if (mode == MODE_PULL_RIGHT) {
                if (bRefresh && value < 0) {
                    // Mirror of the left case: value -200 with mSize 80 starts at 200 with dx -40,
                    // parking at 160.
                    mScroller.startScroll((int) (-value), 0, (int) (2 * mSize + value), 0);
                    ProgressPannel.this.onRefresh(mode);
                    RefreshAblLayout.this.notifyOnRefreshing();
                } else {
                    mScroller.startScroll((int)(-value), 0, (int)(value), 0, 250);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mState = STATE_NORMAL;
                            mActiveMode = MODE_NONE;
                            ProgressPannel.this.hideAllProgress();
                        }
                    }, 250);
                }
            } else if (mode == MODE_PULL_TOP) {
                if (bRefresh && value > 0) {
                    mScroller.startScroll(0, (int)(-value), 0, (int) (value - 2 * mSize));
                    ProgressPannel.this.onRefresh(mode);
                    RefreshAblLayout.this.notifyOnRefreshing();
                } else {
                    mScroller.startScroll(0, (int)(-value), 0, (int)(value), 250);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mState = STATE_NORMAL;
                            mActiveMode = MODE_NONE;
                            ProgressPannel.this.hideAllProgress();
                        }
                    }, 250);
                }
            } else if (mode == MODE_PULL_BOTTOM) {
                if (bRefresh && value < 0) {
                    mScroller.startScroll(0, (int)(-value), 0, (int) (2 * mSize + value));
                    ProgressPannel.this.onRefresh(mode);
                    RefreshAblLayout.this.notifyOnRefreshing();
                } else {
                    mScroller.startScroll(0, (int)(-value), 0, (int)(value), 250);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mState = STATE_NORMAL;
                            mActiveMode = MODE_NONE;
                            ProgressPannel.this.hideAllProgress();
                        }
                    }, 250);
                }
            }
            postInvalidate();
        }

        /**
         * Starts the spin on the spinner for the given edge; any other value, including MODE_NONE,
         * does nothing.
         */
        private void onRefresh(int mode) {
            if (mode == MODE_PULL_LEFT) {
                ProgressPannel.this.doRefreshAnim(mLeftProgress);
            } else if (mode == MODE_PULL_RIGHT) {
                ProgressPannel.this.doRefreshAnim(mRightProgress);
            } else if (mode == MODE_PULL_TOP) {
                ProgressPannel.this.doRefreshAnim(mTopProgress);
            } else if (mode == MODE_PULL_BOTTOM) {
                ProgressPannel.this.doRefreshAnim(mBottomProgress);
            }
        }

        /**
         * Repeats a 680 ms full turn about the spinner's centre until onRefreshCompleted clears
         * it.
         */
        private void doRefreshAnim(final RefreshProgress image) {
            if (image != null) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                        rotateAnimation.setDuration(680);
                        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                        // The state is read when the posted task runs, not when the spin is
                        // requested. On a pulled release, the outer notifyOnRefreshing sets
                        // STATE_REFRESHING right after this call and before the task runs.
                        if (mState == STATE_REFRESHING) {
                            image.startAnimation(rotateAnimation);
                        }
                    }
                });
            }
        }

        /**
         * Collapses the parked spinner back to an unscrolled panel over 600 ms and stops its spin.
         * Example: MODE_PULL_RIGHT with mSize 80 scrolls x from 160 to 0.
         */
        private void onRefreshCompleted(int mode) {
            if (mode == MODE_PULL_LEFT) {
                mScroller.startScroll(-2 * mSize, 0, 2 * mSize, 0, 600);
                mLeftProgress.clearAnimation();
            } else if (mode == MODE_PULL_RIGHT) {
                mScroller.startScroll(2 * mSize, 0, -2 * mSize, 0, 600);
                mRightProgress.clearAnimation();
            } else if (mode == MODE_PULL_TOP) {
                mScroller.startScroll(0, -2 * mSize, 0, 2 * mSize, 600);
                mTopProgress.clearAnimation();
            } else if (mode == MODE_PULL_BOTTOM) {
                mScroller.startScroll(0, 2 * mSize, 0, -2 * mSize, 600);
                mBottomProgress.clearAnimation();
            }
            // RELEASING keeps touches blocked during the collapse. The delayed task, timed to
            // match the scroll, then returns to STATE_NORMAL and clears the active mode.
            RefreshAblLayout.this.mState = STATE_RELEASING;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActiveMode = MODE_NONE;
                    mState = STATE_NORMAL;
                    ProgressPannel.this.hideAllProgress();
                }
            }, 600);
            postInvalidate();
        }
		
		/**
		 * Each later drag or refresh shows only the spinner for its own edge.
		 */
		private void hideAllProgress() {
			mLeftProgress.setVisibility(View.GONE);
			mRightProgress.setVisibility(View.GONE);
			mTopProgress.setVisibility(View.GONE);
			mBottomProgress.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Spinner view used for each edge. It adds nothing of its own and forwards the colour and the
	 * radius, mSize here, to CircleImageView.
	 */
	public class RefreshProgress extends CircleImageView {
		public RefreshProgress(Context context, int color, float radius) {
			super(context, color, radius);
		}
	}
	
	/**
	 * Receives the active MODE_PULL_* flag when a pulled refresh starts; the spinner keeps turning
	 * until refreshCompleted is called.
	 */
	public interface OnRefreshListener {
		public void onRefresh(int mode);
	}
}
