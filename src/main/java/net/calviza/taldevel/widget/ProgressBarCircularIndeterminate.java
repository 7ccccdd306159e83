/*
 * Draws an indeterminate spinner that redraws itself every animation frame while visible. Each
 * onDraw paints the arc from the current start angle and sweep, then steps both, so the drawing
 * and the animation share the three float fields.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress: an arc that turns and grows and shrinks while the view is shown.
 */
public class ProgressBarCircularIndeterminate extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStartAngle = 0;
    private float mSweep = 10;
    private float mSweepStep = 6;

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#1E88E5"));
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the whole stroke width keeps the stroke, which is centred on the oval's
        // edge, inside the view's top-left square.
        float inset = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        mOval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(mOval, mStartAngle, mSweep, false, mPaint);
        // The start turns 8 degrees a frame; the sweep moves 6 a frame, e.g. 10, 16, … 286, 292,
        // where the step flips to -6 and it shrinks back to 10.
        mStartAngle = (mStartAngle + 8) % 360;
        mSweep += mSweepStep;
        if (mSweep >= 290 || mSweep <= 10) {
            mSweepStep = -mSweepStep;
        }
        // Once the view is not VISIBLE, this draw posts no further frame, so the loop stops.
        if (getVisibility() == View.VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
