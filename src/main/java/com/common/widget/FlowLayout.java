package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Places children left to right and wraps to a new line when a child no longer fits, with a small
 * gap between children and between lines. After relayoutToAlign, every full line (all but the
 * last) is spread to the whole width by widening the gaps evenly.
 */
public class FlowLayout extends ViewGroup {
    private final int mGap;
    private boolean mAlign;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Spreads the full lines to the whole width and lays the children out again.
     */
    public void relayoutToAlign() {
        mAlign = true;
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Splits the visible, measured children into lines that fit in maxWidth.
     */
    private List<List<View>> buildLines(int maxWidth) {
        List<List<View>> lines = new ArrayList<>();
        List<View> line = new ArrayList<>();
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (!line.isEmpty() && x + w > maxWidth) {
                lines.add(line);
                line = new ArrayList<>();
                x = 0;
            }
            line.add(child);
            x += w + mGap;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private static int lineHeight(List<View> line) {
        int height = 0;
        for (View child : line) {
            height = Math.max(height, child.getMeasuredHeight());
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        List<List<View>> lines = buildLines(width - getPaddingLeft() - getPaddingRight());
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lines.size(); i++) {
            height += lineHeight(lines.get(i)) + (i > 0 ? mGap : 0);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        List<List<View>> lines = buildLines(maxWidth);
        int y = getPaddingTop();
        for (int i = 0; i < lines.size(); i++) {
            List<View> line = lines.get(i);
            float gap = mGap;
            if (mAlign && i < lines.size() - 1 && line.size() > 1) {
                int childrenWidth = 0;
                for (View child : line) {
                    childrenWidth += child.getMeasuredWidth();
                }
                gap = (maxWidth - childrenWidth) / (float) (line.size() - 1);
            }
            float x = getPaddingLeft();
            for (View child : line) {
                int left = Math.round(x);
                child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + gap;
            }
            y += lineHeight(line) + mGap;
        }
    }
}
