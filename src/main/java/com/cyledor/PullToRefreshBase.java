/*
 * Lays out the header, the refreshable view and the footer in a LinearLayout along the subclass's
 * scroll direction. Negative margins keep the header and footer out of sight, and the layout
 * scrolls itself to reveal them. onInterceptTouchEvent decides when a drag along the main axis is
 * a pull, and onTouchEvent follows it through pullEvent; on release it chooses between a refresh
 * and a reset. setState runs the hook for each state, and those hooks change the label of the side
 * in mCurrentMode. mState, mIsBeingDragged and mAnimator are shared by the touch path, bounce and
 * the hooks. Subclasses supply the view and report when it sits at its start or end.
 */
package com.cyledor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header, the refreshable view and a footer in a line. Pulling the
 * refreshable view past its start (or end) scrolls this layout to show the header (or footer);
 * releasing far enough starts a refresh, which onRefreshComplete ends.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Divides finger travel, so each pixel dragged scrolls the layout half a pixel.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_MS = 200;
    private static final String STATE_SUPER = "ptr_super";

    protected T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Side currently being pulled or refreshing: it picks the label, the sign of the scroll and
     * the listener callback.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private AnimationStyle mAnimationStyle = AnimationStyle.ROTATE;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private FrameLayout mHeaderLayout;
    private FrameLayout mFooterLayout;
    private TextView mHeaderText;
    private TextView mFooterText;
    /**
     * Header and footer size, 60 dp. It is also the scroll distance that arms a refresh, the
     * refreshing offset and the bounce limit.
     */
    private int mLoadingSize;

    private boolean mIsBeingDragged = false;
    private boolean mDisableTemp = false;
    /**
     * Positions along the main axis at the down event and at the last handled point; mLastOther is
     * the cross-axis position at the down event.
     */
    private float mInitialMotion, mLastMotion, mLastOther;
    private int mTouchSlop;
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mAnimationStyle = animStyle;
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    private void init(Context context, AttributeSet attrs) {
        // getPullToRefreshScrollDirection is called from the constructor, before subclass fields
        // are initialised, so it must not depend on them.
        setOrientation(isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: at density 2 this is 120 px.
        mLoadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);

        mHeaderText = new TextView(context);
        mHeaderLayout = newLoadingLayout(context, mHeaderText);
        mFooterText = new TextView(context);
        mFooterLayout = newLoadingLayout(context, mFooterText);

        mRefreshableView = createRefreshableView(context, attrs);
        // Zero size with weight 1 lets the refreshable view fill all the space the layout has.
        LinearLayout.LayoutParams lp = isVertical()
                ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f)
                : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        // Order of addView gives header, view, footer along the axis.
        addView(mHeaderLayout, loadingParams(true));
        addView(mRefreshableView, lp);
        addView(mFooterLayout, loadingParams(false));
        // An end-only mode starts on the footer; BOTH, start-only and DISABLED start on the
        // header.
        mCurrentMode = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart()
                ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        updateLabels();
    }

    private FrameLayout newLoadingLayout(Context context, TextView label) {
        FrameLayout layout = new FrameLayout(context);
        label.setGravity(Gravity.CENTER);
        layout.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** The header sits just before the visible area and the footer just after it. */
    private LinearLayout.LayoutParams loadingParams(boolean header) {
        LinearLayout.LayoutParams lp;
        if (isVertical()) {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize);
            if (header) {
                // With this margin the header lies just before the visible area, so a scroll of
                // -mLoadingSize shows it whole.
                lp.topMargin = -mLoadingSize;
            } else {
                lp.bottomMargin = -mLoadingSize;
            }
        } else {
            lp = new LinearLayout.LayoutParams(mLoadingSize, LayoutParams.MATCH_PARENT);
            if (header) {
                lp.leftMargin = -mLoadingSize;
            } else {
                lp.rightMargin = -mLoadingSize;
            }
        }
        return lp;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        // Same rule as in init, so an end-only mode labels and scrolls toward the footer.
        if (!mode.permitsPullFromStart() && mode.permitsPullFromEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
        } else {
            mCurrentMode = Mode.PULL_FROM_START;
        }
        updateLabels();
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final boolean isBeingDragged() {
        return mIsBeingDragged;
    }

    /** Stops pulling for a while without changing the mode. */
    public void setDisableTemp(boolean disable) {
        mDisableTemp = disable;
    }

    public View getHeaderLayout() {
        return mHeaderLayout;
    }

    public View getFooterLayout() {
        return mFooterLayout;
    }

    public void setHeaderLayoutBgColor(int color) {
        mHeaderLayout.setBackgroundColor(color);
    }

    public void setFooterLayoutBgColor(int color) {
        mFooterLayout.setBackgroundColor(color);
    }

    /** Ends a refresh and puts the header or footer away. */
    public final void onRefreshComplete() {
        // Does nothing unless refreshing, so repeated calls or a call during a pull change
        // nothing.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private boolean isPullEnabled() {
        return mMode != Mode.DISABLED && !mDisableTemp;
    }

    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel ends any drag here without taking the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a pull has begun, every later move is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        float main = isVertical() ? event.getY() : event.getX();
        float other = isVertical() ? event.getX() : event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            // Positions are recorded only when the view is at a pullable edge.
            if (isReadyForPull()) {
                mInitialMotion = mLastMotion = main;
                mLastOther = other;
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // While refreshing, moves are taken so the child cannot scroll under the shown header
            // or footer.
            if (isRefreshing()) {
                return true;
            }
            if (isReadyForPull()) {
                float diff = main - mLastMotion;
                // The move must pass the touch slop and beat cross-axis travel since the down
                // event. Example: slop 16, main travel 30 and cross travel 10 start a pull.
                if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(other - mLastOther)) {
                    // Positive diff (finger moving down or right) pulls from the start, and only
                    // if the view is at its start; negative diff pulls from the end.
                    if (mMode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                        // mInitialMotion stays at the down point, so the slop distance counts
                        // toward the first pull offset.
                        mLastMotion = main;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (mMode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                        mLastMotion = main;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        // During a refresh every event is consumed and ignored.
        if (isRefreshing()) {
            return true;
        }
        float main = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event makes later moves come here.
                if (isReadyForPull()) {
                    mInitialMotion = mLastMotion = main;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only a drag that onInterceptTouchEvent has started moves the layout.
                if (mIsBeingDragged) {
                    mLastMotion = main;
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A refresh starts only after release past the threshold with a listener set;
                    // otherwise the layout scrolls back.
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Follows the finger: scrolls by a share of the pull and flips between pull and release. */
    private void pullEvent() {
        int value;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Start pulls keep only downward or rightward travel (negative scroll, header), and
            // end pulls keep only the opposite (positive scroll, footer). Example: a start pull
            // from 100 to 300 gives round(-200 / 2) = -100.
            value = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
        } else {
            value = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
        }
        setScrollValue(value);
        if (value != 0) {
            // Below mLoadingSize the state becomes PULL_TO_REFRESH. It switches to
            // RELEASE_TO_REFRESH only from PULL_TO_REFRESH. A value of 0 leaves the state as it
            // is.
            if (Math.abs(value) < mLoadingSize) {
                if (mState != State.PULL_TO_REFRESH) {
                    setState(State.PULL_TO_REFRESH);
                }
            } else if (mState == State.PULL_TO_REFRESH) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setScrollValue(int value) {
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private int getScrollValue() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    private void smoothScrollTo(int target) {
        // Stops a running animation so two animators never drive the scroll at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        int from = getScrollValue();
        // Nothing to animate when already at the target.
        if (from == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(from, target);
        mAnimator.setDuration(SMOOTH_SCROLL_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScrollValue((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** Shows the header or footer by value pixels for a moment, then settles back. */
    void bounce(int value) {
        // A bounce never interrupts a refresh, a drag or a disabled pull.
        if (isRefreshing() || mIsBeingDragged || !isPullEnabled()) {
            return;
        }
        // Clamped to the header or footer size, e.g. 200 with size 120 becomes 120. It jumps
        // there, then animates back to 0 over SMOOTH_SCROLL_MS.
        value = Math.max(-mLoadingSize, Math.min(mLoadingSize, value));
        setScrollValue(value);
        smoothScrollTo(0);
    }

    private void setState(State state) {
        // The state is set before the hook, so hooks and isRefreshing see the new state.
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing(true);
                break;
        }
    }

    private TextView currentLabel() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterText : mHeaderText;
    }

    private void updateLabels() {
        mHeaderText.setText("下拉刷新");
        mFooterText.setText("上拉加载更多");
    }

    protected void onPullToRefresh() {
        // Restores the idle label of the side being pulled after a return from the release state.
        currentLabel().setText(mCurrentMode == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新");
    }

    protected void onReleaseToRefresh() {
        currentLabel().setText("松开立即刷新");
    }

    protected void onRefreshing(boolean doScroll) {
        currentLabel().setText("正在加载...");
        if (doScroll) {
            // Scrolls so the header (negative) or footer (positive) stays fully shown while
            // refreshing.
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mLoadingSize : -mLoadingSize);
        }
        // The listener hears which side was pulled: end means pull up, start means pull down.
        if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    protected void onReset() {
        // Clears the drag flag, restores both labels and scrolls back to 0.
        mIsBeingDragged = false;
        updateLabels();
        smoothScrollTo(0);
    }

    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        // Subclass state and the LinearLayout state travel in one Bundle, with the latter under
        // STATE_SUPER.
        Bundle bundle = new Bundle();
        onPtrSaveInstanceState(bundle);
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState is unpacked; any other state goes to super
        // unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
