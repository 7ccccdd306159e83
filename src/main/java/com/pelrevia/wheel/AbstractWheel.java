/*
 * Draws up to seven adapter items stacked around the current one, shifted by the drag distance,
 * plus two lines around the centre slot. Touch input accumulates that offset. On release, a drag
 * is rounded to whole items and passed to setCurrentItem, which clamps the index, clears the
 * offset and notifies change listeners only if the item really changed. A tap is mapped to the
 * item under the finger and sent to the click listeners. Changes to the adapter's data just
 * trigger a redraw.
 */
package com.pelrevia.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelrevia.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel whose items are views from a WheelViewAdapter. The current item sits in the
 * middle between two lines; dragging turns the wheel, which settles on the nearest item and
 * tells the changing listeners; a tap on an item tells the clicking listeners.
 */
public class AbstractWheel extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> mChangingListeners =
            new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> mClickingListeners =
            new ArrayList<OnWheelClickedListener>();
    private final Paint mLinePaint = new Paint();
    /**
     * Fixed 40 dp per item in pixels; every item is measured to exactly this height.
     */
    private final int mItemHeight;
    private final int mTouchSlop;
    private WheelViewAdapter mAdapter;
    /**
     * One view reused for every item drawn, passed back to the adapter as the view to convert.
     */
    private View mItemView;
    private int mCurrentItem = 0;
    /**
     * Pixels the items are moved from their resting places during a drag; positive moves them
     * down.
     */
    private float mOffset = 0;
    private float mDownY, mLastY;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint.setColor(Color.rgb(0, 179, 239));
        mLinePaint.setStrokeWidth(density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregisters from the previous adapter so its changes no longer redraw this wheel.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        invalidate();
    }

    /** Selects index (kept within the items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamps, so with 10 items an index of 12 selects 9 and -1 selects 0.
        index = Math.max(0, Math.min(index, count - 1));
        int old = mCurrentItem;
        mCurrentItem = index;
        // Any partial drag is dropped, so the new item is drawn centred.
        mOffset = 0;
        invalidate();
        if (old != index) {
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mItemHeight * 2, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top of the centre slot; the current item is drawn between these two lines.
        float top = (getHeight() - mItemHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemsCount();
        // 3 items on each side, one more than the 2 fully visible, so items moving in from the
        // edge are drawn during a drag.
        int half = VISIBLE_ITEMS / 2 + 1;
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            mItemView = mAdapter.getItem(index, mItemView, null);
            if (mItemView == null) {
                continue;
            }
            mItemView.measure(widthSpec, heightSpec);
            mItemView.layout(0, 0, getWidth(), mItemHeight);
            int save = canvas.save();
            canvas.translate(0, top + i * mItemHeight + mOffset);
            mItemView.setAlpha(i == 0 ? 1f : 0.5f);
            mItemView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDragging = false;
                // Keeps a scrolling parent from taking over the gesture once the wheel has it.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                // The offset grows even inside the touch slop; the slop only decides between tap
                // and drag on release.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    float top = (getHeight() - mItemHeight) / 2f;
                    // Maps the release point to a slot relative to the centre: with 120 px items
                    // and a 600 px view the centre slot starts at 240, so y 400 gives floor(1.33)
                    // = 1, the next item, and y 100 gives floor(-1.17) = -2.
                    int clicked = mCurrentItem + (int) Math.floor((event.getY() - top) / mItemHeight);
                    mOffset = 0;
                    invalidate();
                    if (clicked >= 0 && clicked < mAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : mClickingListeners) {
                            listener.onItemClicked(this, clicked);
                        }
                    }
                    return true;
                }
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        // Rounds the drag to whole items, opposite to its direction: dragging down 130 px with 120
        // px items gives round(-1.08) = -1, the previous item.
        int steps = Math.round(-mOffset / mItemHeight);
        mOffset = 0;
        setCurrentItem(mCurrentItem + steps);
        invalidate();
    }
}
