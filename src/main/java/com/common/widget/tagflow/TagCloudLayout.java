/*
 * Flows child views in rows. onMeasure walks the children to find how tall the rows make the
 * layout, and onLayout repeats the same walk to place each child, so both need the same wrap rule
 * and gap. The children come from a BaseAdapter: a DataSetObserver rebuilds them from scratch,
 * with no recycled views, each time the adapter reports a change.
 */
package com.common.widget.tagflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays out the adapter's views left to right, wrapping to a new line when a view no longer fits,
 * with a small gap between views and between lines. The views are rebuilt whenever the adapter's
 * data changes.
 */
public class TagCloudLayout extends ViewGroup {
    /**
     * Used both between tags on a row and between rows.
     */
    private final int mGap;
    private BaseAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildViews();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the adapter's views. With rebuildNow false they appear on the adapter's next
     * notifyDataSetChanged.
     */
    public void setAdapter(BaseAdapter adapter, boolean rebuildNow) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The adapter must not be null here. The observer is registered before any rebuild, so
        // later data changes also reach the layout.
        mAdapter.registerDataSetObserver(mObserver);
        if (rebuildNow) {
            rebuildViews();
        }
    }

    private void rebuildViews() {
        // All views are dropped and made again through getView with a null convertView, so no view
        // state survives a data change.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so all tags stay on one row and the width becomes
        // what they need.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag that starts a row is never moved, so a tag wider than the row sits alone on
            // its row.
            if (!unbounded && x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            // usedWidth counts the tag's right edge but not the trailing gap. Example: left
            // padding 0, tags 50 and 30 wide and an 8 px gap give right edges 50 and 88, so
            // usedWidth is 88.
            x += w;
            usedWidth = Math.max(usedWidth, x);
            x += mGap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // In a bounded mode the whole offered width is taken, even when the tags need less.
        int width = unbounded ? usedWidth + getPaddingRight() : widthSize;
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given, with the same test as onMeasure, so the rows
        // come out as measured when that width matches the measured one.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            // Each child sits at the top of its row; a shorter tag is not centred in a taller row.
            child.layout(x, y, x + w, y + h);
            x += w + mGap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
