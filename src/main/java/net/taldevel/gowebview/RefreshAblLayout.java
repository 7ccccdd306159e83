/*
 * Wraps one content view in a frame that can be pulled from any edge enabled in a bitmask to start
 * a refresh. onInterceptTouchEvent watches each gesture until maybeDrag picks an edge.
 * onTouchEvent then adds up the finger travel in mDragValue and passes it to the inner
 * ProgressPannel, which scrolls itself so an off-screen spinner slides in and changes its image
 * with the pull distance. On release the panel either settles at the refresh offset, spins the
 * spinner and calls the listener, or scrolls back. Outer and inner classes share mActiveMode and
 * mState, and refreshCompleted ends a refresh by scrolling the panel home and returning to the
 * normal state 600 ms later.
 */
package net.taldevel.gowebview;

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

import net.calviza.gowebview.R;

public class RefreshAblLayout extends FrameLayout {
    /**
     * Content view under the panel; the first layout adds it if it is set by then, and
     * ensureTargetView then replaces it with the first child that is not the panel.
     */
    private View mTargetView = null;
    /**
     * Built in the first layout and null before it, which is why the touch paths and
     * refreshCompleted check it.
     */
    private ProgressPannel mProgressPannel = null;

    private CircleImageView mCircleView = null;
    /**
     * Background colour given to every spinner circle.
     */
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;

    /**
     * Edge bits; combine them with | for setMode, and maybeDrag tests each one with &.
     */
    public static final int MODE_NONE = 0x0000;
    public static final int MODE_PULL_TOP = 0x0001;
    public static final int MODE_PULL_BOTTOM = 0x0002;
    public static final int MODE_PULL_LEFT = 0x0004;
    public static final int MODE_PULL_RIGHT = 0x0008;
    /**
     * Enabled edges; with MODE_NONE no pull can start.
     */
    private int mMode = MODE_NONE;

    /**
     * Moves NORMAL to DRAGING on the first handled move, then to REFRESHING on a release past the
     * threshold or back to NORMAL otherwise, then to RELEASING while refreshCompleted scrolls
     * back, and to NORMAL 600 ms later; showProgressDirect jumps from NORMAL straight to
     * REFRESHING.
     */
    private int mState = STATE_NORMAL;
    public static final int STATE_NORMAL = 0x00;
    public static final int STATE_DRAGING = 0x01;
    public static final int STATE_REFRESHING = 0x02;
    public static final int STATE_RELEASING = 0x03;
    /**
     * Set until the first onLayout has added the target and built the panel.
     */
    private boolean mFirstLayout = true;

    /**
     * Edge chosen by maybeDrag or showProgressDirect. It stays set after a release so the panel's
     * onDraw knows which axis to animate, and only the delayed step of onRefreshCompleted puts it
     * back to MODE_NONE.
     */
    private int mActiveMode = MODE_NONE;
    /**
     * Signed pull in pixels summed over moves, positive for a rightward or downward pull, so left
     * and top pulls refresh only when it is positive and right and bottom pulls only when it is
     * negative.
     */
    private float mDragValue = 0;

    private static final int INVALID_POINTER = -1;
    /**
     * Id of the pointer whose coordinates drive the gesture; INVALID_POINTER between gestures.
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * Positions seen by onInterceptTouchEvent; the down point is the base both for the slop test
     * and for the first delta in onTouchEvent.
     */
    private float mInterceptDownX = 0;
    private float mInterceptDownY = 0;
    private float mInterceptMoveX = 0;
    private float mInterceptMoveY = 0;

    /**
     * Positions seen by onTouchEvent. Both -1 and the initial 0 mean no move has been seen yet,
     * because the move code tests > 0 before using the last position as its base.
     */
    private float mTouchDownX = 0;
    private float mTouchDownY = 0;
    private float mTouchMoveX = 0;
    private float mTouchMoveY = 0;

    public RefreshAblLayout(Context context) {
        super(context);
    }

    /**
     * Takes a bitmask of MODE_PULL_* values; it is read only when maybeDrag chooses an edge, so it
     * affects gestures that have not started yet.
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    private OnRefreshListener mListener = null;

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    /**
     * Ends the refresh only if it was started from the given edge; calls for another edge are
     * ignored.
     */
    public void refreshCompleted(int whichMode) {
        if (mActiveMode == whichMode && mState == STATE_REFRESHING) {
            refreshCompleted();
        }
    }

    /**
     * Starts the panel's 600 ms return scroll only when a refresh is running and the panel exists,
     * and in every case clears the summed drag.
     */
    public void refreshCompleted() {
        if (mProgressPannel != null && mState == STATE_REFRESHING) {
            if (mState == STATE_RELEASING) {
                return;
            }
            mProgressPannel.onRefreshCompleted(mActiveMode);
        }
        mDragValue = 0;
    }

    /**
     * Shows the spinner for an edge with no gesture and no listener call. The work is posted
     * because mProgressPannel is built in the first layout and is null until then; nothing happens
     * unless the layout is in STATE_NORMAL when this is called.
     */
    public void showProgress(final int whichMode) {

        if (mState == STATE_NORMAL) {
            post(new Runnable() {
                @Override
                public void run() {
                    mProgressPannel.showProgressDirect(whichMode);
                }
            });
        }
    }

    /**
     * True from a release past the threshold, or from showProgressDirect, until refreshCompleted
     * starts its return scroll.
     */
    public boolean isProgressing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * Called once per refresh with the MODE_PULL_* edge that was pulled; the layout stays in
     * STATE_REFRESHING, swallowing every touch, until refreshCompleted is called.
     */
    public interface OnRefreshListener {
        public void onRefresh(int whichMode);
    }

    /**
     * Transparent full-size overlay with one spinner just outside each edge; it brings a spinner
     * into view by scrolling its own content, with scrollTo while dragging and with mScroller for
     * animated moves.
     */
    public class ProgressPannel extends FrameLayout {
        /**
         * Spinner side length and the unit for all offsets: both the refresh threshold and the
         * resting offset are 2 * mSize.
         */
        private int mSize = 0;

        private RefreshProgress mLeftProgress = null;
        private RefreshProgress mRightProgress = null;
        private RefreshProgress mTopProgress = null;
        private RefreshProgress mBottomProgress = null;

        /**
         * Separate from the outer flag so the panel builds its spinners on its own first layout.
         */
        private boolean mFirstLayout = true;
        private OverScroller mScroller = null;

        public ProgressPannel(Context context) {
            super(context);
            // A background, even a transparent one, makes the framework draw this view, and onDraw
            // is what steps mScroller.
            setBackgroundColor(Color.TRANSPARENT);
            mScroller = new OverScroller(getContext());
        }

        /**
         * Advances mScroller one frame per draw and applies it along the active edge's axis;
         * postInvalidate asks for the next frame until the scroller finishes. With mActiveMode at
         * MODE_NONE the offset is computed but not applied.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mScroller.computeScrollOffset()) {
                if (mActiveMode == MODE_PULL_LEFT || mActiveMode == MODE_PULL_RIGHT) {
                    scrollTo(mScroller.getCurrX(), 0);
                } else if (mActiveMode == MODE_PULL_TOP || mActiveMode == MODE_PULL_BOTTOM) {
                    scrollTo(0, mScroller.getCurrY());
                }
                postInvalidate();
            }
        }

        private void onFirstLayout() {
            // Spinner size is 8% of the panel height; a 1250 px tall panel gives 100 px spinners
            // and a 200 px refresh threshold.
            mSize = (int) (getHeight() * 0.08f);
            // Each spinner starts on the last wheel image; onLayout below places it with explicit
            // bounds, not by these gravities.
            mLeftProgress = new RefreshProgress(getContext(), CIRCLE_BG_LIGHT, mSize);
            mLeftProgress.setImageResource(R.mipmap.rainbow_wheel7);
            mLeftProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);

            FrameLayout.LayoutParams leftLps = new FrameLayout.LayoutParams(mSize, mSize);
            leftLps.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mLeftProgress.setLayoutParams(leftLps);
            addView(mLeftProgress);

            mRightProgress = new RefreshProgress(getContext(), CIRCLE_BG_LIGHT, mSize);
            mRightProgress.setImageResource(R.mipmap.rainbow_wheel7);
            mRightProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);

            FrameLayout.LayoutParams rightLps = new FrameLayout.LayoutParams(mSize, mSize);
            rightLps.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mRightProgress.setLayoutParams(rightLps);
            addView(mRightProgress);

            mTopProgress = new RefreshProgress(getContext(), CIRCLE_BG_LIGHT, mSize);
            mTopProgress.setImageResource(R.mipmap.rainbow_wheel7);
            mTopProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);

            FrameLayout.LayoutParams topLps = new FrameLayout.LayoutParams(mSize, mSize);
            topLps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            mTopProgress.setLayoutParams(topLps);
            addView(mTopProgress);

            mBottomProgress = new RefreshProgress(getContext(), CIRCLE_BG_LIGHT, mSize);
            mBottomProgress.setImageResource(R.mipmap.rainbow_wheel7);
            mBottomProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);

            FrameLayout.LayoutParams bottomLps = new FrameLayout.LayoutParams(mSize, mSize);
            bottomLps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mBottomProgress.setLayoutParams(bottomLps);
            addView(mBottomProgress);

            // All start hidden; onDragged or showProgressDirect shows the one needed.
            hideAllProgress();

        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Spinners are made here rather than in the constructor because their size depends on
            // the laid-out height.
            if (mFirstLayout) {
                onFirstLayout();
                mFirstLayout = !mFirstLayout;
            }
            // Each spinner sits one mSize outside its edge, so none shows at scroll 0. Left spans
            // x -mSize to 0 at y mSize to 2 * mSize and top spans y -mSize to 0 at x mSize to 2 *
            // mSize; right and bottom mirror them near the opposite corner. A scroll of 2 * mSize
            // brings a spinner fully in, mSize away from its edge.
            mLeftProgress.layout(-mSize, mSize, 0, 2 * mSize);
            mRightProgress.layout(getWidth(), getHeight() - 2 * mSize, getWidth() + mSize, getHeight() - mSize);
            mTopProgress.layout(mSize, -mSize, 2 * mSize, 0);
            mBottomProgress.layout(getWidth() - 2 * mSize, getHeight(), getWidth() - mSize, getHeight() + mSize);
        }


        /**
         * Follows the finger directly, since scrolling to -value moves the content the way the
         * finger moves. A top pull of 150 with mSize 100 gives scrollY -150, so the top spinner is
         * drawn at y 50 to 150.
         */
        private void onDragged(int activeMode, float value) {
            if (activeMode == MODE_PULL_LEFT) {
                scrollTo((int) (-value), 0);
                mLeftProgress.setVisibility(View.VISIBLE);
                updateProgress(mLeftProgress, value);
            } else if (activeMode == MODE_PULL_RIGHT) {
                scrollTo((int) (-value), 0);
                mRightProgress.setVisibility(View.VISIBLE);
                updateProgress(mRightProgress, value);
            } else if (activeMode == MODE_PULL_TOP) {
                scrollTo(0, (int) (-value));
                mTopProgress.setVisibility(View.VISIBLE);
                updateProgress(mTopProgress, value);
            } else if (activeMode == MODE_PULL_BOTTOM) {
                scrollTo(0, (int) (-value));
                mBottomProgress.setVisibility(View.VISIBLE);
                updateProgress(mBottomProgress, value);
            }
            invalidate();
        }

        private void updateProgress(RefreshProgress progressirv, float value) {
            // Maps the pull to a percentage of the 2 * mSize threshold and picks one of seven
            // images, the last only past 100. With mSize 100, a pull of 150 gives 75 and wheel5,
            // while exactly 200 gives 100 and still wheel6 even though a release at 200 refreshes.
            float progressValue = (Math.abs(value) / (2 * mSize)) * 100.0f;
            if (progressValue > 100) {
                progressirv.setImageResource(R.mipmap.rainbow_wheel7);
            } else if (progressValue > 84) {
                progressirv.setImageResource(R.mipmap.rainbow_wheel6);
            } else if (progressValue > 70) {
                progressirv.setImageResource(R.mipmap.rainbow_wheel5);
            } else if (progressValue > 56) {
                progressirv.setImageResource(R.mipmap.rainbow_wheel4);
            } else if (progressValue > 42) {
                progressirv.setImageResource(R.mipmap.rainbow_wheel3);
            } else if (progressValue > 28) {
                progressirv.setImageResource(R.mipmap.rainbow_wheel2);
            } else {
                progressirv.setImageResource(R.mipmap.rainbow_wheel1);
            }
        }

        /**
         * Animates from scroll 0 to the resting refresh offset of 2 * mSize, the offset
         * onRefreshCompleted starts its return from. It sets STATE_REFRESHING itself but does not
         * call notifyOnRefreshing, so the listener is not told.
         */
        public void showProgressDirect(int activeMode) {
            if (activeMode == MODE_PULL_LEFT) {
                mScroller.startScroll(0, 0, -2 * mSize, 0);
                mLeftProgress.setVisibility(View.VISIBLE);
                mActiveMode = activeMode;
                mState = STATE_REFRESHING;
                onRefresh(activeMode);
            } else if (activeMode == MODE_PULL_RIGHT) {
                mScroller.startScroll(0, 0, 2 * mSize, 0);
                mRightProgress.setVisibility(View.VISIBLE);
                mActiveMode = activeMode;
                mState = STATE_REFRESHING;
                onRefresh(activeMode);
            } else if (activeMode == MODE_PULL_TOP) {
                mScroller.startScroll(0, 0, 0, -2 * mSize);
                mTopProgress.setVisibility(View.VISIBLE);
                mActiveMode = activeMode;
                mState = STATE_REFRESHING;
                onRefresh(activeMode);
            } else if (activeMode == MODE_PULL_BOTTOM) {
                mScroller.startScroll(0, 0, 0, 2 * mSize);
                mBottomProgress.setVisibility(View.VISIBLE);
                mActiveMode = activeMode;
                mState = STATE_REFRESHING;
                onRefresh(activeMode);
            }
            postInvalidate();
        }

        /**
         * Refreshes only if the pull reached 2 * mSize toward the edge's own direction; a pull
         * that reversed past zero takes the return branch. Left pull of 260 with mSize 100: the
         * scroll starts at -260 and moves by 60 to rest at -200 over the scroller's default
         * duration. Otherwise it scrolls from -value back to 0 in 250 ms and hides the spinners
         * after the same delay.
         */
        private void onRelease(int activeMode, float value) {
            boolean goRefresh = Math.abs(value) >= 2 * mSize;
            if (activeMode == MODE_PULL_LEFT) {
                if (goRefresh && value > 0) {
                    mScroller.startScroll((int) (-value), 0, (int) (value - 2 * mSize), 0);
                    // onRefresh only posts the animation, and the posted check of mState runs
                    // after notifyOnRefreshing below has set STATE_REFRESHING, so this order still
                    // starts the spin.
                    onRefresh(activeMode);
                    notifyOnRefreshing();
                } else {
                    mScroller.startScroll((int) (-value), 0, (int) (value), 0, 250);
                    // The state returns to NORMAL at once, so a new gesture can be intercepted
                    // while the return scroll is still running.
                    setState(STATE_NORMAL);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideAllProgress();
                        }
                    }, 250);
                }
            } else if (activeMode == MODE_PULL_RIGHT) {
                if (goRefresh && value < 0) {
                    // Right pull of -260 with mSize 100: the scroll starts at 260 and moves by -60
                    // to rest at 200.
                    mScroller.startScroll((int) (-value), 0, (int) (2 * mSize + value), 0);
                    onRefresh(activeMode);
                    notifyOnRefreshing();
                } else {
                    mScroller.startScroll((int) (-value), 0, (int) (value), 0, 250);
                    setState(STATE_NORMAL);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideAllProgress();
                        }
                    }, 250);
                }
            } else if (activeMode == MODE_PULL_TOP) {
                if (goRefresh && value > 0) {
                    mScroller.startScroll(0, (int) (-value), 0, (int) (value - 2 * mSize));
                    onRefresh(activeMode);
                    notifyOnRefreshing();
                } else {
                    mScroller.startScroll(0, (int) (-value), 0, (int) (value), 250);
                    setState(STATE_NORMAL);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideAllProgress();
                        }
                    }, 250);
                }
            } else if (activeMode == MODE_PULL_BOTTOM) {
                if (goRefresh && value < 0) {
                    mScroller.startScroll(0, (int) (-value), 0, (int) (2 * mSize + value));
                    onRefresh(activeMode);
                    notifyOnRefreshing();
                } else {
                    mScroller.startScroll(0, (int) (-value), 0, (int) (value), 250);
                    setState(STATE_NORMAL);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideAllProgress();
                        }
                    }, 250);
                }
            }
            postInvalidate();
        }

        /**
         * Dispatches to the spinner of the given edge; any other mode does nothing.
         */
        private void onRefresh(int activeMode) {
            if (activeMode == MODE_PULL_LEFT) {
                doRefreshAnim(mLeftProgress);
            } else if (activeMode == MODE_PULL_RIGHT) {
                doRefreshAnim(mRightProgress);
            } else if (activeMode == MODE_PULL_TOP) {
                doRefreshAnim(mTopProgress);
            } else if (activeMode == MODE_PULL_BOTTOM) {
                doRefreshAnim(mBottomProgress);
            }

        }

        /**
         * Spins the view once every 680 ms with no end. Posting moves the mState check to a later
         * message, and the spin is skipped if the layout is not refreshing by then.
         */
        private void doRefreshAnim(final RefreshProgress view) {
            if (view != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        RotateAnimation rota = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF
                                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rota.setDuration(680);
                        rota.setRepeatCount(Animation.INFINITE);
                        if (mState == STATE_REFRESHING) {
                            view.startAnimation(rota);
                        }
                    }
                });
            }
        }

        /**
         * Expects the panel to rest at the full 2 * mSize offset left by onRelease or
         * showProgressDirect, and scrolls from there back to 0 over 600 ms. STATE_RELEASING keeps
         * touches swallowed until the delayed step, timed to match the scroll, clears the edge and
         * state and hides the spinners.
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
            mState = STATE_RELEASING;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActiveMode = MODE_NONE;
                    mState = STATE_NORMAL;
                    hideAllProgress();
                }
            }, 600);
            postInvalidate();
        }

        /**
         * GONE hides them; each onDragged call makes the active one visible again.
         */
        private void hideAllProgress() {
            mLeftProgress.setVisibility(View.GONE);
            mRightProgress.setVisibility(View.GONE);
            mTopProgress.setVisibility(View.GONE);
            mBottomProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Before the first layout the view is added as a full-size child; later calls only change
     * which view onLayout and the scroll checks use, without adding it.
     */
    protected void setTargetView(View view) {
        this.mTargetView = view;
    }

    /**
     * Picks the first child in index order that is not the panel, keeping the old value when there
     * is none, and turns off that child's overscroll effect.
     */
    private void ensureTargetView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ProgressPannel)) {
                mTargetView = getChildAt(i);
                break;
            }
        }
        if (mTargetView != null) {
            ViewCompat.setOverScrollMode(mTargetView, ViewCompat.OVER_SCROLL_NEVER);
        }
    }

    private synchronized void setState(int state) {
        if (mState != state) {
            mState = state;
        }
    }

    /**
     * Adds the target before the panel so the panel is the later child and is drawn over it.
     */
    private void onFirstLayout() {
        if (mTargetView != null) {
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lps.gravity = Gravity.CENTER;
            mTargetView.setLayoutParams(lps);
            addView(mTargetView);
        }
        mProgressPannel = new ProgressPannel(getContext());
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lps.gravity = Gravity.CENTER;
        mProgressPannel.setLayoutParams(lps);
        addView(mProgressPannel);
        ensureTargetView();
    }

    /**
     * Both children fill the layout; with no target view nothing is placed, the panel included.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mFirstLayout) {
            onFirstLayout();
            mFirstLayout = !mFirstLayout;
        }
        if (mTargetView != null) {
            mTargetView.layout(0, 0, getWidth(), getHeight());
            mProgressPannel.layout(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * A ViewPager answers from its own page position and other views go through ViewCompat.
     * Direction -1 asks about scrolling toward the left, 1 toward the right.
     */
    private boolean canTargetViewScrollHorizontally(int direction) {
        if (mTargetView instanceof ViewPager) {
            ViewPager pager = (ViewPager) mTargetView;
            return pager.canScrollHorizontally(direction);
        } else {
            return ViewCompat.canScrollHorizontally(mTargetView, direction);
        }
    }

    private boolean canTargetViewScrollVertically(int direction) {
        return ViewCompat.canScrollVertically(mTargetView, direction);
    }

    private boolean maybeDrag(float dx, float dy) {
        boolean isDragged = false;
        // The dominant axis decides the pull once the move passes the touch slop, and a tie counts
        // as horizontal. dx > 0 means the finger moves right, which pulls out the left edge. A pull
        // is allowed only if its mode bit is set and the target cannot scroll further that way.
        // Direction -1 is toward the left or top.
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
            return isDragged;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            //横向拖动
            if (dx > 0) {
                // 向右拖动
                if ((mMode & MODE_PULL_LEFT) > 0 && !canTargetViewScrollHorizontally(-1)) {
                    mActiveMode = MODE_PULL_LEFT;
                    isDragged = true;
                }
            } else {//向左拖动
                if ((mMode & MODE_PULL_RIGHT) > 0 && !canTargetViewScrollHorizontally(1)) {
                    mActiveMode = MODE_PULL_RIGHT;
                    isDragged = true;
                }
            }
        } else {
            if (dy > 0) {
                //下拉
                if ((mMode & MODE_PULL_TOP) > 0 && !canTargetViewScrollVertically(-1)) {
                    mActiveMode = MODE_PULL_TOP;
                    isDragged = true;
                }
            } else {
                //上拉
                if ((mMode & MODE_PULL_BOTTOM) > 0 && !canTargetViewScrollVertically(1)) {
                    mActiveMode = MODE_PULL_BOTTOM;
                    isDragged = true;
                }
            }
        }

        return isDragged;
    }

    /**
     * Returns -1 when the pointer is not in this event; callers store that value as is.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    private float getMotionEventX(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, index);
    }

    /**
     * When the lifted pointer was the active one, the other of the first two pointers takes over.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * While dragging, refreshing or releasing, every event is taken from the target. Otherwise it
     * only watches: down stores the start, each move passes the total offset from that start to
     * maybeDrag, and the first true result takes over the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        if ((mState == STATE_DRAGING || mState == STATE_REFRESHING || mState == STATE_RELEASING)) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                setState(STATE_NORMAL);
                mInterceptDownX = getMotionEventX(ev, mActivePointerId);
                mInterceptDownY = getMotionEventY(ev, mActivePointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down is ignored.
                if (mActivePointerId == INVALID_POINTER) {
                    return intercept;
                }
                mInterceptMoveX = getMotionEventX(ev, mActivePointerId);
                mInterceptMoveY = getMotionEventY(ev, mActivePointerId);
                float dx = mInterceptMoveX - mInterceptDownX;
                float dy = mInterceptMoveY - mInterceptDownY;
                intercept = maybeDrag(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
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
        return intercept;
    }

    /**
     * Handles events only once an edge has been chosen; with MODE_NONE it returns false and
     * consumes nothing here. While refreshing or releasing every event is swallowed so the target
     * cannot be touched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        if (mActiveMode == MODE_NONE) {
            return consumed;
        }
        if (mState == STATE_REFRESHING || mState == STATE_RELEASING) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down point stored here is not read by the move branch, which bases itself on
                // the last move or the intercept down point.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                int downIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                mTouchDownX = MotionEventCompat.getX(ev, downIndex);
                mTouchDownY = MotionEventCompat.getY(ev, downIndex);
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the travel since the previous move along the edge's axis. The first move
                // after interception measures from the intercept down point, so the slop distance
                // is included: a top pull with down at y 300 and first move at 340 adds 40, a next
                // move at 355 adds 15, giving 55.
                int moveIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (moveIndex >= 0) {
                    if (mActiveMode == MODE_PULL_LEFT) {
                        final float startX = mTouchMoveX > 0 ? mTouchMoveX : mInterceptDownX;
                        mDragValue += MotionEventCompat.getX(ev, moveIndex) - startX;
                    } else if (mActiveMode == MODE_PULL_RIGHT) {
                        final float startX = mTouchMoveX > 0 ? mTouchMoveX : mInterceptDownX;
                        mDragValue += MotionEventCompat.getX(ev, moveIndex) - startX;
                    } else {
                        if (mActiveMode == MODE_PULL_TOP) {
                            final float startY = mTouchMoveY > 0 ? mTouchMoveY : mInterceptDownY;
                            mDragValue += MotionEventCompat.getY(ev, moveIndex) - startY;
                        } else if (mActiveMode == MODE_PULL_BOTTOM) {
                            final float startY = mTouchMoveY > 0 ? mTouchMoveY : mInterceptDownY;
                            mDragValue += MotionEventCompat.getY(ev, moveIndex) - startY;
                        }
                    }

                    // Saved as the base for the next move.
                    mTouchMoveX = MotionEventCompat.getX(ev, moveIndex);
                    mTouchMoveY = MotionEventCompat.getY(ev, moveIndex);
                    // From here onInterceptTouchEvent takes every event until the release changes
                    // the state.
                    setState(STATE_DRAGING);
                    if (mProgressPannel != null) {
                        mProgressPannel.onDragged(mActiveMode, mDragValue);
                    }
                    consumed = true;
                } else {
                    return consumed;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the pointer data and hands the total pull to onRelease, which chooses
                // between refresh and return; mActiveMode stays set for the panel's animation.
                int upIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (upIndex >= 0) {
                    mTouchDownX = -1;
                    mTouchDownY = -1;
                    mTouchMoveX = -1;
                    mTouchMoveY = -1;
                    mActivePointerId = INVALID_POINTER;
                    if (mProgressPannel != null) {
                        mProgressPannel.onRelease(mActiveMode, mDragValue);
                    }
                    mDragValue = 0;
                } else {
                    return consumed;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over and its position becomes the base, so the drag goes on
                // from where that finger is instead of jumping.
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (pointerIndex >= 0) {
                    mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                    mTouchMoveX = MotionEventCompat.getX(ev, pointerIndex);
                    mTouchMoveY = MotionEventCompat.getY(ev, pointerIndex);
                    consumed = true;
                } else {
                    return consumed;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                consumed = true;
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Releases with 0, which always takes the return branch: the scroll starts and
                // ends at 0, snapping the panel back, and the spinners hide after 250 ms.
                mTouchDownX = -1;
                mTouchDownY = -1;
                mTouchMoveX = -1;
                mTouchMoveY = -1;
                mActivePointerId = INVALID_POINTER;
                if (mProgressPannel != null) {
                    mProgressPannel.onRelease(mActiveMode, 0);
                }
                mDragValue = 0;
                break;
            default:
                consumed = true;
                break;
        }
        return consumed;
    }

    /**
     * The state is set before the listener runs, so a listener that calls refreshCompleted at once
     * finds STATE_REFRESHING and ends the refresh.
     */
    private void notifyOnRefreshing() {
        mState = STATE_REFRESHING;
        if (mListener != null) {
            mListener.onRefresh(mActiveMode);
        }
    }

    /**
     * Spinner type; passes the colour and the mSize value through to CircleImageView.
     */
    public class RefreshProgress extends CircleImageView {

        public RefreshProgress(Context context, int color, float radius) {
            super(context, color, radius);
        }
    }
}
