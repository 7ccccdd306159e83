/*
 * Supplies the flat line under each list item that FlexibleDividerDecoration draws.
 * getDividerBound spans the RecyclerView's width inside its padding, narrowed by the optional
 * MarginProvider, and starts just past the child's bottom margin. setItemOffsets reserves the same
 * thickness below the item so the line lands in that gap. The Builder holds both providers and is
 * passed to the private constructor, so build() is the only way to get an instance.
 */
package com.common.widget.recyclerdivider;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal line below each item of a vertical list, inset on the left and right by the
 * MarginProvider's margins (none without one). Paint defaults to a 1 px light grey line.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    /**
     * Null when the builder got no margin provider; the line then runs from padding to padding.
     */
    private final MarginProvider mMarginProvider;

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.paintProvider);
        mMarginProvider = builder.marginProvider;
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child, int size) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        if (mMarginProvider != null) {
            left += mMarginProvider.dividerLeftMargin(position, parent);
            right -= mMarginProvider.dividerRightMargin(position, parent);
        }
        // Adding translationY keeps the line with a child that an item animation is moving.
        // Example: bottom 200, bottomMargin 4, translation 0 and size 1 give a rect from y 204 to
        // 205.
        int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
        return new Rect(left, top, right, top + size);
    }

    @Override
    protected void setItemOffsets(Rect outRect, int size) {
        // Only the bottom is set, matching where getDividerBound puts the line.
        outRect.set(0, 0, 0, size);
    }

    public static class Builder {
        private PaintProvider paintProvider;
        private MarginProvider marginProvider;

        public Builder(Context context) {
            // Makes a new Paint on every call, both for drawing and for offsets.
            paintProvider = new PaintProvider() {
                @Override
                public Paint dividerPaint(int position, RecyclerView parent) {
                    Paint paint = new Paint();
                    paint.setColor(0xFFE7E7E7);
                    paint.setStrokeWidth(1);
                    return paint;
                }
            };
        }

        public Builder paintProvider(PaintProvider provider) {
            paintProvider = provider;
            return this;
        }

        public Builder marginProvider(MarginProvider provider) {
            marginProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
