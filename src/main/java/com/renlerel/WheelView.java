/*
 * Custom view that draws a column of adapter items around a centre slot marked by two lines. It
 * follows vertical drags by shifting a drawing offset, and on release it snaps to the nearest item
 * through setCurrentItem. mCurrentItem and mOffset are the shared state: touch handling changes
 * them and onDraw reads them. Only setCurrentItem notifies the changing listeners, and only when
 * the index actually changes.
 */
package com.renlerel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the current item sits in the middle between two lines; dragging
 * turns the wheel and it settles on the nearest item, telling the changing listeners.
 */
public class WheelView extends View {

    /**
     * Number of item rows the default measured height is sized for.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners =
            new ArrayList<OnWheelChangedListener>();
    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private boolean mCyclic = false;
    private int mItemHeight;
    /**
     * Pixel shift applied to every row during a drag; it is positive when the finger has moved
     * down and is reset to zero whenever an item is selected.
     */
    private float mOffset = 0;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Each row is 36 dp high, which is 72 px at density 2.
        mItemHeight = (int) (36 * density);
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.rgb(0, 179, 239));
        mLinePaint.setStrokeWidth(density);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Selects index (wrapped round on a cyclic wheel) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            // The double modulo keeps negative indexes in range: with 12 items, -1 becomes ((-1 %
            // 12) + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        } else {
            // Non-cyclic wheels clamp instead of wrapping, so index 15 on 12 items selects 11.
            index = Math.max(0, Math.min(index, count - 1));
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        mOffset = 0;
        invalidate();
        // Listeners run synchronously after the new index is stored, and they are skipped when the
        // index is unchanged.
        if (old != index) {
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is four times the text size; 18 dp text gives 72 dp.
        int width = (int) (mTextPaint.getTextSize() * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        // Draws one extra row on each side of the visible five (i runs from -3 to 3), so rows
        // pulled into view by a drag are painted too.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = center + i * mItemHeight + mOffset;
            // Only the centred row at rest is black; while the wheel is being dragged, every row
            // is grey.
            mTextPaint.setColor(i == 0 && mOffset == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on y.
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f,
                    y - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Counts the rows dragged, rounded, with an upward drag moving forward: at 72 px
                // per row, an offset of -100 gives round(1.39) = 1 step forward.
                int steps = Math.round(-mOffset / mItemHeight);
                mOffset = 0;
                setCurrentItem(mCurrentItem + steps);
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
