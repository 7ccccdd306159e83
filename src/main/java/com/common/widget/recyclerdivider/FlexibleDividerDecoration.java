package com.common.widget.recyclerdivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line after every item but the last, with the paint the PaintProvider gives for that
 * item; the line is as thick as the paint's stroke width (at least 1 px). Subclasses place the
 * line.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    protected final PaintProvider mPaintProvider;

    protected FlexibleDividerDecoration(PaintProvider paintProvider) {
        mPaintProvider = paintProvider;
    }

    /**
     * Where the line after child goes, given its thickness.
     */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child, int size);

    /**
     * Space the line takes after the item.
     */
    protected abstract void setItemOffsets(Rect outRect, int size);

    private static int size(Paint paint) {
        return Math.max(1, (int) paint.getStrokeWidth());
    }

    private static boolean isLast(int position, RecyclerView parent) {
        return position == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isLast(position, parent)) {
                continue;
            }
            Paint paint = mPaintProvider.dividerPaint(position, parent);
            Rect bound = getDividerBound(position, parent, child, size(paint));
            paint.setStyle(Paint.Style.FILL);
            c.drawRect(bound, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || isLast(position, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, size(mPaintProvider.dividerPaint(position, parent)));
    }
}
