/*
 * Holds the state of one expanding circle. initParameters takes the host view and the largest
 * radius. start animates the radius from zero to that largest radius over 300 ms, invalidating the
 * host on each step so that its onDraw calls draw. When the animation ends on its own, the radius
 * drops to zero and the listener is told; stop cancels the animation without telling the listener.
 * setCircleCenter must follow initParameters, which resets the centre to the middle of the view.
 */
package net.calviza.taldevel.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A circle that grows from the touch point until it covers the host view, drawn by the host in
 * its onDraw; the listener hears when it has covered the view.
 */
public class JasonBreathCircle {

    public interface OnAnimationListener {
        void onAnimationEnd(View view);
    }

    private static final long DURATION = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAnimationListener mListener;
    private View mView;
    private int mCenterX;
    private int mCenterY;
    private float mMaxRadius;
    private float mRadius;
    private ValueAnimator mAnimator;

    public JasonBreathCircle(Context context, int color) {
        mPaint.setColor(color);
        // Set after setColor, which would otherwise replace the alpha with the colour's own; 120
        // of 255 keeps the circle see-through.
        mPaint.setAlpha(120);
    }

    public void setListener(OnAnimationListener listener) {
        mListener = listener;
    }

    /** Takes the host view and its current size. */
    public void initParameters(View view) {
        mView = view;
        mCenterX = view.getWidth() / 2;
        mCenterY = view.getHeight() / 2;
        // The diagonal reaches every corner from any point inside, so 1080×1920 gives about 2203
        // px; a view not yet laid out gives 0, so nothing grows.
        mMaxRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
    }

    public void setCircleCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    public void draw(Canvas canvas) {
        if (mRadius > 0) {
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
        }
    }

    public void start() {
        stop();
        mAnimator = ValueAnimator.ofFloat(0, mMaxRadius);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                if (mView != null) {
                    mView.invalidate();
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // stop nulls mAnimator before calling cancel, and cancel still fires
                // onAnimationEnd, so a cancelled or replaced animator returns here without calling
                // the listener.
                if (mAnimator != animation) {
                    return;
                }
                mRadius = 0;
                if (mView != null) {
                    mView.invalidate();
                }
                if (mListener != null) {
                    mListener.onAnimationEnd(mView);
                }
            }
        });
        mAnimator.start();
    }

    public void stop() {
        ValueAnimator animator = mAnimator;
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
        mRadius = 0;
        if (mView != null) {
            mView.invalidate();
        }
    }
}
