/*
 * A GridView sized from a 1080 by 1920 design that measures itself tall enough for every row and
 * lets a listener hear taps on empty space between items. Touch events that land off any item are
 * fed to both the grid and a gesture detector, whose single-tap-up callback forwards the event to
 * the listener.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

public class RoomMemberGrid extends GridView {

    //gestures detectors
    private GestureDetectorCompat mDetector;
    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public interface OnTouchInvalidPositionListener {
        void onClick(MotionEvent e);
    }

    public RoomMemberGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomMemberGrid(Context context) {
        super(context);
        init();
    }
    public RoomMemberGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        mDetector = new GestureDetectorCompat(this.getContext(), myGestureDetector);
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int mScreenWidth = wm.getDefaultDisplay().getWidth();
        float mScaleWidth = mScreenWidth / 1080.0f;
        int mScreenHeight = wm.getDefaultDisplay().getHeight();
        float mScaleHeight = mScreenHeight / 1920.0f;
        // Example: on a 720 by 1280 screen, columns are 96 pixels wide, with 20 pixels of
        // horizontal and 13 of vertical spacing.
        setColumnWidth((int) (145 * mScaleWidth));
        setHorizontalSpacing((int) (30 * mScaleWidth));
        setVerticalSpacing((int) (20 * mScaleHeight));
    }

    private GestureDetector.OnGestureListener myGestureDetector = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Fires for any tap the detector sees, and the detector only gets events landing off
            // an item, so a tap counts here only when its down and up both fall on blank space.
            if (mTouchInvalidPosListener != null) {
                mTouchInvalidPosListener.onClick(e);
            }
            return true;
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so that all rows are shown
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (mTouchInvalidPosListener == null) {
            handled = super.onTouchEvent(event);
        } else if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        } else {

            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // Over blank space the grid still processes the event, but true is returned so the
            // rest of the gesture keeps arriving and the detector can complete a tap.
            if (position == INVALID_POSITION) {
                super.onTouchEvent(event);
                mDetector.onTouchEvent(event);
                handled = true;
            } else {
                handled = super.onTouchEvent(event);
            }

        }
        return handled;
    }

}
