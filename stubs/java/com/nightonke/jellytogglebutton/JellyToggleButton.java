// Working replacement for the JellyToggleButton library: an on/off switch drawn as a rounded
// track with a round thumb (left = off, right = on). A tap flips it and reports the new state.
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class JellyToggleButton extends View {

    private static final int COLOR_ON = 0xFF8ECB54;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnStateChangeListener onStateChangeListener;

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckedImmediately(!checked, true);
            }
        });
    }

    /** Sets the state without animation; callListener says whether the listener hears of it. */
    public void setCheckedImmediately(boolean checked, boolean callListener) {
        this.checked = checked;
        invalidate();
        if (callListener && onStateChangeListener != null) {
            onStateChangeListener.onStateChange(checked ? 1 : 0, checked ? State.RIGHT : State.LEFT, this);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = checked ? getWidth() - r : r;
        canvas.drawCircle(cx, r, r - h / 10, paint);
    }

    public interface OnStateChangeListener {
        /** process is how far the thumb is to the right, 0 to 1. */
        void onStateChange(float process, State state, JellyToggleButton jtb);
    }
}
