/*
 * Draws a grey ring, a progress arc starting at the top and a centred percentage, all from
 * mProgress over mMax. The accessors share the object lock, and the setters use postInvalidate so
 * the redraw is scheduled even off the main thread.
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
 * Round progress bar: a grey ring, an arc over it for the progress and the percentage inside.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        mMax = max;
        // Re-clamps the current progress to the new max, e.g. progress 80 with setMax(50) becomes
        // 50; a negative max leaves progress at 0.
        mProgress = Math.max(0, Math.min(mProgress, mMax));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /** Clamped to 0..max; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float stroke = 5 * density;
        // Half the stroke is subtracted so the ring's outer edge touches the view's shorter side.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mPaint.setColor(Color.rgb(0, 179, 239));
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A zero max gives no arc instead of dividing by zero; e.g. 30 of 120 sweeps 90 degrees
        // clockwise from -90, the top.
        float sweep = mMax == 0 ? 0 : 360f * mProgress / mMax;
        canvas.drawArc(mOval, -90, sweep, false, mPaint);

        // The long multiplication keeps large progress values from overflowing int; the percent
        // truncates, e.g. 2 of 3 shows 66%.
        int percent = mMax == 0 ? 0 : (int) (100L * mProgress / mMax);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(16 * density);
        String text = percent + "%";
        // The text is centred horizontally by its measured width; the 6 dp drop lowers the
        // baseline toward the vertical centre.
        canvas.drawText(text, cx - mPaint.measureText(text) / 2f, cy + 6 * density, mPaint);
    }
}
