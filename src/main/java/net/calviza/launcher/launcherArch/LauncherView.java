/*
 * Hosts a main panel and a sub panel in one frame and slides between them: a drag from the left
 * edge, a fling, or showSub/showMain move a scroll offset between 0 and a maximum, and each offset
 * is turned into positions and sizes for both panels. Touch handling and the OverScroller both
 * feed onScrollValue, which stores the new rectangles, tells each panel the progress and posts a
 * relayout; onLayout then places the panels and, while the scroller runs, advances it and calls
 * onScrollValue again, so the animation drives itself frame by frame. mState records whether main
 * or sub is active, a drag is in progress or an animation runs, and gates which touches are taken.
 * The most recently constructed instance is published in sImpl so panels can reach it.
 */
package net.calviza.launcher.launcherArch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;

import net.calviza.launcher.GuideLayout;
import net.calviza.launcher.TouristLayout;
import net.calviza.launcher.UserLayout;
import net.calviza.launcher.baseViews.BaseFrameLayout;
import net.calviza.launcher.baseViews.UiAdaptInfos;

public class LauncherView extends BaseFrameLayout implements GestureDetector.OnGestureListener, ILauncherView {
    /**
     * Set by the constructor to the newest instance; MainPannel calls showMain through it.
     */
    public static ILauncherView sImpl = null;

    /**
     * Pixels the sub panel sits left of the view's edge when fully hidden; it slides to x 0 as
     * progress reaches 1.
     */
    private static final int SUB_OUT_VALUE = 68;

    /**
     * Fraction of the width the main panel moves right when the sub panel is fully open, e.g.
     * 734.4 px on a 1080-wide view.
     */
    public static final float SUB_WIDTH_SCALE = 0.68f;

    /**
     * Fraction of the view's width and height the main panel loses at full slide and the sub panel
     * lacks at zero slide.
     */
    private static final float SCALE = 0.25f;

    public static final int STATE_MAIN_ACTIVE = 1;

    private static final int STATE_SUB_ACTIVE = 2;

    private static final int STATE_DRAGING = 3;

    private static final int STATE_ANIMING = 4;

    private View mMainPannel = null;

    private View mSubPannel = null;

    private int mCurrMainLayoutX = 0;
    private int mCurrMainLayoutY = 0;
    private int mCurrMainLayoutW = 0;
    private int mCurrMainLayoutH = 0;

    private int mCurrSubLayoutX = 0;
    private int mCurrSubLayoutY = 0;
    private int mCurrSubLayoutW = 0;
    private int mCurrSubLayoutH = 0;

    /**
     * Left-edge drag zone: a down is intercepted only left of the X value and below the Y value;
     * the constructor rescales both from the screen.
     */
    private int mTiggerValueX = 56;
    private int mTiggerValueY = 56;

    private UiAdaptInfos mAdaptInfos = null;
    private float mLastTouchDownX = -1;
    private float mLastTouchMoveX = -1;
    private float mLastInterceptTouchDownX = -1;

    /**
     * Current slide offset in pixels, kept between 0 and mMaxScrollAble by touch moves and set
     * from the scroller during animation.
     */
    private float mScrollRightValue = 0;
    private float mMaxScrollAble = 0;
    private float mMaxScaleHeight = 0;
    private float mMaxScaleWidth = 0;

    /**
     * Holds one of the STATE_ constants; starts with the main panel active.
     */
    public volatile int mState = STATE_MAIN_ACTIVE;

    private Activity mAttachActiviy = null;

    /**
     * Sizes depend on the laid-out view, so they are computed on the first layout pass rather than
     * in the constructor; initSomething sets this back to force that again.
     */
    private boolean mIsFirstLayout = true;

    private OverScroller mScroller = null;

    private GestureDetector mGestureDetector = null;

    /**
     * Views recoloured together by setSkinColor; adds and iteration both lock on the list.
     */
    private ArrayList<View> mSkinViews = new ArrayList<>();

    private int mSkinColor = 0;

    private int mShowType = SHOW_TYPE_TOURIST;

    private NotifyManager mNotifyManager = null;

    public LauncherView(Activity context, int showType) {
        super(context);
        this.mAttachActiviy = context;
        this.mShowType = showType;

        sImpl = this;

        mAdaptInfos = new UiAdaptInfos(context);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, this);

        mNotifyManager = new NotifyManager();
        this.setBackgroundColor(Color.rgb(0x77, 0xcc, 0xe1));
        this.addSkinView(this);

        // Trigger zone from design sizes: on a 1080×1920 screen it is 50 px wide and starts 240 px
        // from the top.
        mTiggerValueX = mAdaptInfos.getValueScaleW(50);
        mTiggerValueY = mAdaptInfos.getValueScaleH(240);

        // Each branch adds the sub panel first and the main panel second, so the main panel is
        // drawn above the sub panel.
        if (showType == ILauncherView.SHOW_TYPE_GUIDE) {
            setSubPannel(new UserLayout(context));
            setMainPannel(new GuideLayout(context));
        } else if (showType == ILauncherView.SHOW_TYPE_MANAGER) {
            setSubPannel(new UserLayout(context));
            setMainPannel(new TouristLayout(context));
        } else {
            setSubPannel(new UserLayout(context));
            setMainPannel(new TouristLayout(context));
        }
    }

    /**
     * Clears the cached rectangles and makes the next layout pass run onFirstLayout again; the
     * scroll offset and state are left unchanged.
     */
    public void initSomething() {
        mCurrMainLayoutX = 0;
        mCurrMainLayoutY = 0;
        mCurrMainLayoutW = 0;
        mCurrMainLayoutH = 0;

        mCurrSubLayoutX = 0;
        mCurrSubLayoutY = 0;
        mCurrSubLayoutW = 0;
        mCurrSubLayoutH = 0;

        mIsFirstLayout = true;
    }

    /**
     * Rebuilds the helpers and replaces both panels for the given show type without recreating the
     * view; the setters remove the previous panels before adding the new ones.
     */
    public void reset(int showType, Context context) {
        mAdaptInfos = new UiAdaptInfos(context);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, this);

        mNotifyManager = new NotifyManager();
        this.setBackgroundColor(Color.rgb(0x77, 0xcc, 0xe1));
        this.addSkinView(this);

        if (showType == ILauncherView.SHOW_TYPE_GUIDE) {
            setSubPannel(new UserLayout(context));
            setMainPannel(new GuideLayout(context));
        } else if (showType == ILauncherView.SHOW_TYPE_MANAGER) {
            setSubPannel(new UserLayout(context));
            setMainPannel(new TouristLayout(context));
        } else {
            setSubPannel(new UserLayout(context));
            setMainPannel(new TouristLayout(context));
        }
    }

    /**
     * On a 1080×1920 view: max slide 734.4, shrink 270 wide and 480 high; main fills the view; sub
     * starts at x −68, 550×1440, centred vertically at y 240.
     */
    private void onFirstLayout() {
        mMaxScrollAble = getWidth() * SUB_WIDTH_SCALE;
        mMaxScaleHeight = getHeight() * SCALE;
        mMaxScaleWidth = getWidth() * SCALE;

        mCurrMainLayoutX = 0;
        mCurrMainLayoutY = 0;
        mCurrMainLayoutW = getWidth();
        mCurrMainLayoutH = getHeight();

        mCurrSubLayoutX = -SUB_OUT_VALUE;
        mCurrSubLayoutH = (int) (getHeight() * (1 - SCALE));
        mCurrSubLayoutW = (int) (mMaxScrollAble * (1 - SCALE));
        mCurrSubLayoutY = (int) ((getHeight() - mCurrSubLayoutH) * 0.5f);

        // The layout params carry the first sizes so the panels measure against them; onLayout
        // keeps them in step afterwards.
        mSubPannel.setLayoutParams(new LayoutParams(mCurrSubLayoutW, mCurrSubLayoutH));
        mMainPannel.setLayoutParams(new LayoutParams(mCurrMainLayoutW, mCurrMainLayoutH));

        mIsFirstLayout = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mIsFirstLayout) {
            onFirstLayout();
        }

        // Places both panels from the rectangles last computed by onFirstLayout or onScrollValue,
        // and mirrors the sizes into their layout params.
        mSubPannel.layout(mCurrSubLayoutX, mCurrSubLayoutY, mCurrSubLayoutX + mCurrSubLayoutW, mCurrSubLayoutY + mCurrSubLayoutH);
        mSubPannel.getLayoutParams().width = mCurrSubLayoutW;
        mSubPannel.getLayoutParams().height = mCurrSubLayoutH;

        mMainPannel.layout(mCurrMainLayoutX, mCurrMainLayoutY, mCurrMainLayoutX + mCurrMainLayoutW, mCurrMainLayoutY + mCurrMainLayoutH);
        mMainPannel.getLayoutParams().width = mCurrMainLayoutW;
        mMainPannel.getLayoutParams().height = mCurrMainLayoutH;

        // While a startScroll animation runs, this advances it and applies the new offset;
        // onScrollValue posts another requestLayout, so layout passes repeat until the scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            mScrollRightValue = mScroller.getCurrX();
            onScrollValue(mScrollRightValue);
        }
    }

    /**
     * Maps an offset to progress perent = value / mMaxScrollAble and recomputes both rectangles:
     * the main panel moves right and shrinks while the sub panel slides in and grows, both centred
     * vertically. Example on 1080×1920 at value 367.2 (perent 0.5): main at x 367, 945×1680, y
     * 120; sub at x −34, 599×1680, y 120.
     */
    private void onScrollValue(float value) {
        float perent = value / mMaxScrollAble;

        mCurrMainLayoutX = (int) (perent * mMaxScrollAble);
        mCurrMainLayoutW = (int) (getWidth() - perent * mMaxScaleWidth);
        mCurrMainLayoutH = (int) (getHeight() - perent * mMaxScaleHeight);
        mCurrMainLayoutY = (int) ((getHeight() - mCurrMainLayoutH) * 0.5);

        mCurrSubLayoutX = (int) ((perent - 1.0f) * SUB_OUT_VALUE);
        mCurrSubLayoutH = (int) (getHeight() + (perent - 1.0f) * mMaxScaleHeight);
        mCurrSubLayoutW = (int) (mMaxScrollAble + (perent - 1.0f) * mMaxScaleWidth);
        mCurrSubLayoutY = (int) ((getHeight() - mCurrSubLayoutH) * 0.5f);

        ((IPannel) mSubPannel).onTransact(perent);
        ((IPannel) mMainPannel).onTransact(perent);

        // The relayout is posted rather than requested in place, because this method also runs
        // from inside onLayout.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Animates from the current offset to mMaxScrollAble over 250 ms, then after the same delay
     * marks the sub panel active and interactive; meanwhile STATE_ANIMING makes onTouchEvent
     * refuse touches.
     */
    private void flingToSub(float currValue) {
        mState = STATE_ANIMING;
        mScroller.startScroll((int) currValue, 0, (int) (mMaxScrollAble - currValue), 0, 250);

        // Starts the layout loop that steps the scroller.
        requestLayout();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_SUB_ACTIVE;
                ((IPannel) (mSubPannel)).onInteractiveAble();
            }
        }, 250);
    }

    /**
     * Mirror of flingToSub: animates back to 0 over 250 ms, then makes the main panel active and
     * interactive.
     */
    private void flingToMain(float currValue) {
        mState = STATE_ANIMING;
        mScroller.startScroll((int) currValue, 0, -(int) currValue, 0, 250);

        requestLayout();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_MAIN_ACTIVE;
                ((IPannel) (mMainPannel)).onInteractiveAble();
            }
        }, 250);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging or animating, every event goes to onTouchEvent instead of the children.
        if (mState == STATE_ANIMING || mState == STATE_DRAGING) {
            return true;
        }

        // A down is taken from the children only inside the left edge zone while the main panel is
        // active; its x is kept as the drag's starting point, since onTouchEvent may not see that
        // down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getX() < mTiggerValueX && ev.getY() > mTiggerValueY && mState == STATE_MAIN_ACTIVE) {
                mLastInterceptTouchDownX = ev.getX();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During animation touches are not consumed.
        if (mState == STATE_ANIMING) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchDownX = event.getX();
                mGestureDetector.onTouchEvent(event);
                break;

            // On release the gesture detector gets first say: a fast fling has already started an
            // animation; otherwise the panels snap by position, to sub once the offset reaches 36%
            // of the maximum (264.4 px on a 1080-wide view), else back to main.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastTouchDownX = -1;
                mLastTouchMoveX = -1;

                if (!mGestureDetector.onTouchEvent(event)) {
                    if (mScrollRightValue >= mMaxScrollAble * 0.36) {
                        flingToSub(mScrollRightValue);
                    } else {
                        flingToMain(mScrollRightValue);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a down picks its reference x: the down seen here if any,
                // else the one recorded when the down was intercepted.
                if (mLastTouchMoveX < 0) {
                    mLastTouchMoveX = mLastTouchDownX > 0 ? mLastTouchDownX : mLastInterceptTouchDownX;
                }

                float scoll = event.getX() - mLastTouchMoveX;

                // Moves that push past an end while resting there are consumed but ignored, so a
                // left swipe on the main panel or a right swipe on the open sub panel starts no
                // drag.
                if ((scoll < 0 && mState == STATE_MAIN_ACTIVE && ((int) mScrollRightValue) <= 0) || (scoll > 0 && mState == STATE_SUB_ACTIVE && ((int) mScrollRightValue) >= ((int) mMaxScrollAble))) {
                    return true;
                }

                // Accumulates the delta and clamps it to [0, mMaxScrollAble]; e.g. at 700 of
                // 734.4, a +50 move stops at 734.4.
                mScrollRightValue += scoll;
                if (mScrollRightValue < 0) {
                    mScrollRightValue = 0;
                } else if (mScrollRightValue > mMaxScrollAble) {
                    mScrollRightValue = mMaxScrollAble;
                }

                mLastTouchMoveX = event.getX();

                onScrollValue(mScrollRightValue);

                // The first real move tells the resting panel it is losing interaction; later
                // moves skip this because the state is then STATE_DRAGING.
                if (mState == STATE_MAIN_ACTIVE) {
                    ((IPannel) (mMainPannel)).onUninteractiveAble();
                } else if (mState == STATE_SUB_ACTIVE) {
                    ((IPannel) (mSubPannel)).onUninteractiveAble();
                }

                mState = STATE_DRAGING;

                // Moves are fed to the detector so it can measure fling velocity at release.
                mGestureDetector.onTouchEvent(event);
                break;
        }
        return true;
    }

    @Override
    public void addSkinView(View v) {
        synchronized (mSkinViews) {
            mSkinViews.add(v);
        }
    }

    @Override
    public int getSkinColor() {
        return this.mSkinColor;
    }

    @Override
    public Activity getAttachedActivity() {
        return this.mAttachActiviy;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        ((IPannel) (mMainPannel)).onActivityResult(requestCode, responseCode, data);
        ((IPannel) (mSubPannel)).onActivityResult(requestCode, responseCode, data);
    }

    /**
     * Only the sub panel receives permission results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        ((IPannel) (mSubPannel)).onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Velocities are in pixels per second: below −500 returns to main, above 500 opens sub; slower
     * gestures return false so onTouchEvent snaps by position.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (velocityX < -500) {
            flingToMain(mScrollRightValue);
        } else if (velocityX > 500) {
            flingToSub(mScrollRightValue);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int getCurrWidth() {
        return getWidth();
    }

    @Override
    public int getCurrHeight() {
        return getHeight();
    }

    @Override
    public int getCurrShowType() {
        return mShowType;
    }

    @Override
    public void setCurrShowType(int type) {
        mShowType = type;
    }

    @Override
    public NotifyManager getNotifyManager() {
        return this.mNotifyManager;
    }

    /**
     * Lifecycle calls go to both panels, main first.
     */
    public void onResueme() {
        ((IPannel) (mMainPannel)).onResueme();
        ((IPannel) (mSubPannel)).onResueme();
    }

    /**
     * Throwables from the panels are caught and ignored; a throw from the main panel skips the sub
     * panel's call.
     */
    public void onStop() {

        try {
            ((IPannel) (mMainPannel)).onStop();
            ((IPannel) (mSubPannel)).onStop();
        } catch (Throwable t) {

        }

    }

    public void onDestory() {
        try {
            ((IPannel) (mMainPannel)).onDestory();
            ((IPannel) (mSubPannel)).onDestory();
        } catch (Throwable t) {

        }
    }

    @Override
    public void setSubPannel(IPannel pannel) {
        // The cast requires every panel passed in to also be a View.
        if (mSubPannel != null) {
            removeView(mSubPannel);
        }
        mSubPannel = (View) pannel;
        addView(mSubPannel);
    }

    @Override
    public void setMainPannel(IPannel pannel) {
        if (mMainPannel != null) {
            removeView(mMainPannel);
        }
        mMainPannel = (View) pannel;
        addView(mMainPannel);
    }

    /**
     * Acts only from the resting main state: freezes the main panel and animates from offset 0 to
     * the full offset.
     */
    @Override
    public void showSub() {
        if (mState == STATE_MAIN_ACTIVE) {
            ((IPannel) (mMainPannel)).onUninteractiveAble();
            flingToSub(0);
        }
    }

    /**
     * Acts only from the resting sub state: freezes the sub panel and animates from the full
     * offset back to 0.
     */
    @Override
    public void showMain() {
        if (mState == STATE_SUB_ACTIVE) {
            ((IPannel) (mSubPannel)).onUninteractiveAble();
            flingToMain(mMaxScrollAble);
        }
    }

    /**
     * Lays the panels out for offset 0 at once, without the scroller or any change of state.
     */
    @Override
    public void showMainDirect() {
        onScrollValue(0);
    }

    @Override
    public void setSkinColor(int color) {
        this.mSkinColor = color;

        // Status bar colouring needs API 21 (Lollipop) or later; older versions only recolour the
        // skin views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAttachActiviy.getWindow().setStatusBarColor(color);
        }

        synchronized (mSkinViews) {
            for (View v : mSkinViews) {
                v.setBackgroundColor(color);
            }
        }
    }
}
