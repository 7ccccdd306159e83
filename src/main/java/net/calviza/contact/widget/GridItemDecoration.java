/*
 * The constructor reads the theme's android:listDivider drawable. getItemOffsets reserves room
 * below each item, and to its right with drawVertical. onDraw paints the divider into that room,
 * so the reserved sizes and the drawn sizes must stay the same.
 */
package net.calviza.contact.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider under every item, and with drawVertical also at each item's
 * right edge (for grids).
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final boolean mDrawVertical;

    public GridItemDecoration(Context context, boolean drawVertical) {
        // Asks only for listDivider, so the drawable is at index 0; recycle returns the TypedArray
        // once it has been read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mDrawVertical = drawVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // E.g. a divider 1 px high and 1 px wide gives each item 1 px below, and 1 px on the right
        // only with drawVertical.
        outRect.set(0, 0, mDrawVertical ? mDivider.getIntrinsicWidth() : 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children laid out at this moment are visited, so dividers follow the views on
        // screen as they scroll.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int bottom = child.getBottom();
            // The horizontal line spans the item's width and starts at its bottom, filling the gap
            // reserved beneath it.
            mDivider.setBounds(child.getLeft(), bottom, child.getRight(), bottom + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            if (mDrawVertical) {
                int right = child.getRight();
                // The vertical line runs from the item's top to its bottom, beside it in the gap
                // reserved on the right.
                mDivider.setBounds(right, child.getTop(), right + mDivider.getIntrinsicWidth(), bottom);
                mDivider.draw(c);
            }
        }
    }
}
