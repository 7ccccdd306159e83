/*
 * A frame that hosts one ToolBox, sized 920 scaled-width units wide and full height. onLayout
 * places it so its left edge sits 552 scaled units in from the panel's right edge, leaving 368
 * scaled units beyond that edge. The touch overrides only log events and record coordinates; they
 * never intercept or consume anything, so touches pass through to the ToolBox.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.calviza.taldevel.utils.Debuger;

public class ToolPanel extends FrameLayout {
    public static final String TAG = "ToolPanel";

    private GoHome mHome = null;
    private UIAdaptInfo mAdaptInfo = null;
    private ToolBox mToolBox = null;
    private Context mContext = null;

    public ToolPanel(Context context, GoHome home) {
        super(context);
        mHome = home;
        mAdaptInfo = mHome.getAdaptInfo();
        mContext = context;
        init();
    }

    private void init() {
        mToolBox = new ToolBox(mContext, mHome, this);
        // The gravity and width set here are not what position the box, because onLayout sets its
        // bounds directly.
        LayoutParams params = new LayoutParams((int) (920 * mAdaptInfo.mScaleWidth), LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mToolBox.setLayoutParams(params);
        addView(mToolBox);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only ToolBox children are positioned; any other child is never laid out by this method.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof ToolBox) {
                // With mScaleWidth 1.0 and a 1080 px panel, left is 528 and right is 1448, so the
                // box extends past the panel.
                int theleft = getWidth() - (int) (552.0 * mAdaptInfo.mScaleWidth);
                v.layout(theleft, 0, theleft + (int) (920 * mAdaptInfo.mScaleWidth), getHeight());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean rlt = false;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Debuger.logD(TAG, "dispatchTouchEvent Down x=" + ev.getX() + " y=" + ev.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            Debuger.logD(TAG, "dispatchTouchEvent Move x=" + ev.getX() + " y=" + ev.getY());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            Debuger.logD(TAG, "dispatchTouchEvent Up x=" + ev.getX() + " y=" + ev.getY());
            break;
        default:
            break;
        }

        // Passes the event to the default dispatch and returns its result unchanged; the switch
        // above only logs.
        rlt = super.dispatchTouchEvent(ev);
        Debuger.logD(TAG, "dispatchTouchEvent result=" + rlt);
        return rlt;
    }

    /**
     * Down and move positions from the intercept pass; -1 means no gesture is in progress.
     */
    private float mLastInterceptDownX = -1;
    private float mLastInterceptDownY = -1;
    private float mLastInterceptMoveX = -1;
    private float mLastInterceptMoveY = -1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean rlt = false;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Debuger.logD(TAG, "onInterceptTouchEvent Down x=" + ev.getX() + " y=" + ev.getY());
            mLastInterceptDownX = ev.getX();
            mLastInterceptDownY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            Debuger.logD(TAG, "onInterceptTouchEvent Move x=" + ev.getX() + " y=" + ev.getY());
            // A move that arrives while the stored move is still -1 first copies the down
            // position, which the next two lines then overwrite with the current point.
            if (mLastInterceptMoveY < 0) {
                mLastInterceptMoveY = mLastInterceptDownY;
            }
            if (mLastInterceptMoveX < 0) {
                mLastInterceptMoveX = mLastInterceptDownX;
            }
            mLastInterceptMoveX = ev.getX();
            mLastInterceptMoveY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            Debuger.logD(TAG, "onInterceptTouchEvent Up x=" + ev.getX() + " y=" + ev.getY());
            // Up and cancel reset all four coordinates to -1 for the next gesture.
            mLastInterceptDownX = -1;
            mLastInterceptDownY = -1;
            mLastInterceptMoveX = -1;
            mLastInterceptMoveY = -1;
            break;
        default:
            break;
        }
        // Always false, so children receive every event.
        rlt = false;
        return rlt;
    }

    /**
     * Touch positions seen by this panel itself, reset to -1 on up or cancel.
     */
    private float mLastTouchDownX = -1;
    private float mLastTouchDownY = -1;
    private float mLastTouchMoveX = -1;
    private float mLastTouchMoveY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rlt = false;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Debuger.logD(TAG, "onTouchEvent Down x=" + event.getX() + " y=" + event.getY());
            mLastTouchDownX = event.getX();
            mLastTouchDownY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            Debuger.logD(TAG, "onTouchEvent Move x=" + event.getX() + " y=" + event.getY());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            Debuger.logD(TAG, "onTouchEvent Up x=" + event.getX() + " y=" + event.getY());
            mLastTouchDownX = -1;
            mLastTouchDownY = -1;
            mLastTouchMoveX = -1;
            mLastTouchMoveY = -1;
            break;
        default:
            break;
        }
        // Always false, so touches that reach the panel are left to its parent.
        rlt = false;
        return rlt;
    }

}
