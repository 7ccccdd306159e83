/*
 * Lays its children out one below another, each exactly one view high, so that the vertical scroll
 * offset chooses which child faces the viewer. While drawing, each child gets a 3D rotation about
 * the edge it shares with its neighbour, and the angle comes from how far that child is from the
 * scroll position. Touch handling takes over a gesture once it moves past the touch slop, drags
 * the scroll offset within the children's range, and on release starts a Scroller that
 * computeScroll follows frame by frame until it reaches a whole child. mLastY and mDragging are
 * shared by onInterceptTouchEvent and onTouchEvent.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children one at a time as the faces of a cube turning about a horizontal axis: each
 * child fills the view, they are stacked top to bottom, and dragging vertically turns the cube to
 * the previous or next child, settling on the nearest one when released.
 */
public class StereoView extends ViewGroup {
    /**
     * Pixels per second, the unit produced by computeCurrentVelocity(1000) in onTouchEvent.
     */
    private static final int FLING_VELOCITY = 1000;

    /**
     * Reused for every child on every frame, and saved and restored around each rotation so angles
     * never add up.
     */
    private final Camera mCamera = new Camera();
    private final Matrix mMatrix = new Matrix();
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Obtained on the first touch event of a gesture, then recycled and cleared on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Y of the last event used for dragging; each move scrolls by the difference from it.
     */
    private float mLastY;
    /**
     * Used only to measure the distance against the touch slop.
     */
    private float mDownY;
    /**
     * Stays true from the moment a drag is detected until release.
     */
    private boolean mDragging;

    public StereoView(Context context) {
        this(context, null);
    }

    public StereoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the size of its largest child, resolved against the parent's specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is given the view's full size whatever it measured, and child i starts
            // at i * height; scrollY runs from 0 to (count - 1) * height.
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 0 when the child fills the view, -1 / 1 when it has turned away fully above / below.
            float offset = (child.getTop() - getScrollY()) / (float) height;
            // At most two children are drawn at once, and only one when scrollY is a whole
            // multiple of the height.
            if (Math.abs(offset) >= 1) {
                continue;
            }
            // The child turns about the edge it shares with the other visible face.
            float pivotY = offset < 0 ? child.getBottom() : child.getTop();
            float pivotX = getWidth() / 2f;
            mCamera.save();
            // The angle is proportional to the offset and reaches 90° at a full page; with height
            // 1000 and scrollY 400, child 1 (offset 0.6) turns 54° about its top and child 0
            // (offset -0.4) turns 36° about its bottom.
            mCamera.rotateX(-offset * 90f);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            // Moving the pivot to the origin before the rotation and back afterwards makes the
            // rotation turn about (pivotX, pivotY) rather than the canvas origin.
            mMatrix.preTranslate(-pivotX, -pivotY);
            mMatrix.postTranslate(pivotX, pivotY);
            canvas.save();
            canvas.concat(mMatrix);
            drawChild(canvas, child, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                // If a settle is still running, the down is intercepted at once so the finger
                // catches the turning cube.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    // Restarting from here rather than from mDownY keeps the cube from jumping by
                    // the slop distance.
                    mLastY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any settle where it is, so the drag continues from the current angle.
                mScroller.forceFinished(true);
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The top of the last child; it stays 0 with zero or one child.
                int maxScroll = Math.max(0, (getChildCount() - 1) * getHeight());
                // A finger moving up lowers Y and so raises scrollY, which turns towards the next
                // child.
                int y = getScrollY() + (int) (mLastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(maxScroll, y)));
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                settle(mVelocityTracker.getYVelocity());
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * Turns to the nearest child, or to the next / previous one after a fast upward / downward
     * fling.
     */
    private void settle(float velocityY) {
        int height = getHeight();
        // With height 1000 and scrollY 1400, this rounds to child 1; a fast upward fling gives
        // 1400 / 1000 + 1 = 2 and a fast downward one gives 1.
        int page = Math.round(getScrollY() / (float) height);
        if (velocityY < -FLING_VELOCITY) {
            page = getScrollY() / height + 1;
        } else if (velocityY > FLING_VELOCITY) {
            page = getScrollY() / height;
        }
        // Keeps the target a valid child index, or 0 when there are no children.
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        mScroller.startScroll(0, getScrollY(), 0, page * height - getScrollY(), 300);
        // Triggers a redraw, which calls computeScroll and runs the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and asks for another frame until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
