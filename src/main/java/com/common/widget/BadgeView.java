/*
 * Builds its own look and FrameLayout.LayoutParams in the constructor; setTargetView then adds the
 * badge to a FrameLayout, and setBadgeGravity and setBadgeMargin edit those same params, which
 * they cast to FrameLayout.LayoutParams.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red rounded count badge laid over a target view. setTargetView puts the badge in the target's
 * FrameLayout parent, or wraps the target in a new FrameLayout first. The badge shows the count
 * and hides itself for a count of 0 or less.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Sizes are in dp, e.g. at density 2 the 4dp padding is 8px and the 16dp minimum is 32px.
        int padding = dp2px(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp2px(16));
        setMinHeight(dp2px(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF3B30);
        // 8dp is half the 16dp minimum height, so a badge at its minimum size draws as a circle.
        background.setCornerRadius(dp2px(8));
        setBackground(background);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    private int dp2px(float dp) {
        // The cast truncates, e.g. 4dp at density 1.5 gives 6px and 5dp gives 7px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setTargetView(View target) {
        // Detaching first lets the badge move to a new target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The target must already have a parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            // The badge is then placed within the whole FrameLayout parent, not just the target's
            // bounds.
            parent.addView(this);
            return;
        }
        // The wrapper takes the target's index and layout params, and the target fills the
        // wrapper, so the surrounding layout sees no change.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        parent.addView(container, index, targetParams);
    }

    /**
     * Gravity of the badge within the target's area, e.g. Gravity.TOP | Gravity.LEFT.
     */
    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * Margins in dp.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        setLayoutParams(params);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Text is updated even when the badge hides, e.g. 0 sets "0" and GONE.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
