package net.calviza.taldevel.widget.gohome;

import android.view.View;
import android.widget.Scroller;

/**
 * Smooth scroll of a view's content to a target: activeScroll starts it, the view's
 * computeScroll calls onStep each frame, and the listener moves the content and hears when the
 * scroll starts and ends.
 */
public class SmoothScroller {

    public interface OnScrollingListener {
        void onScrollStart(int finalX, int finalY);

        void smoothScrollTo(int x, int y);

        void onScrollFinish(int finalX, int finalY);
    }

    private static final int DURATION = 300;

    private final View mView;
    private final Scroller mScroller;
    private OnScrollingListener mListener;
    private boolean mScrolling = false;

    public SmoothScroller(View view) {
        mView = view;
        mScroller = new Scroller(view.getContext());
    }

    public void setOnScrollingListener(OnScrollingListener listener) {
        mListener = listener;
    }

    /** Scrolls the view's content from where it is now to (targetX, targetY). */
    public void activeScroll(int targetX, int targetY) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        int startX = mView.getScrollX();
        int startY = mView.getScrollY();
        mScrolling = true;
        if (mListener != null) {
            mListener.onScrollStart(targetX, targetY);
        }
        mScroller.startScroll(startX, startY, targetX - startX, targetY - startY, DURATION);
        mView.postInvalidate();
    }

    /** Moves one frame on; ends the scroll when the target is reached. */
    public void onStep() {
        if (!mScrolling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            if (mListener != null) {
                mListener.smoothScrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            }
            mView.postInvalidate();
        }
        if (mScroller.isFinished()) {
            mScrolling = false;
            if (mListener != null) {
                mListener.onScrollFinish(mScroller.getFinalX(), mScroller.getFinalY());
            }
        }
    }
}
