/*
 * setMax and setProgress both clamp progress into 0..max and call invalidate. onDraw paints the
 * grey track over the whole view, then the blue part over the same share of the width as progress
 * has of max.
 */
package net.calviza.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat horizontal progress bar: a light track with a filled part for progress out of max.
 */
public class ProgressBarDeterminate extends View {
    private int mMax = 100;
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressBarDeterminate(Context context) {
        super(context);
    }

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        // Lowering max pulls progress down with it, e.g. progress 80 with a new max of 50 becomes
        // 50.
        mProgress = Math.max(0, Math.min(mProgress, mMax));
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // The float cast comes before the division, so progress 30 of 100 in a 200 px view fills
        // 60 px rather than 0.
        canvas.drawRect(0, 0, getWidth() * (float) mProgress / mMax, getHeight(), mPaint);
    }
}
