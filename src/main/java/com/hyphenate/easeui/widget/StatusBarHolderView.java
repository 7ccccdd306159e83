/*
 * An empty view reserves room for the status bar when the theme draws content under a translucent
 * status bar. Its height is worked out once in the constructor and then used in onMeasure. The
 * height is nonzero only on KitKat or later, and only when the preview editor is running or the
 * theme sets windowTranslucentStatus.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarHolderView extends View {
    /**
     * Fixed at construction, so a later theme change is not picked up.
     */
    private final int height;

    public StatusBarHolderView(Context context) {
        // Every constructor ends in the three-argument one, so the height is always computed.
        this(context, null);
    }

    public StatusBarHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        height = determineStatusBarHeight();
    }

    private int determineStatusBarHeight() {
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The layout preview cannot read the system dimension, so it uses 25dp instead; at
            // density 2.0 that gives 50 pixels.
            if (isInEditMode()) {
                height = (int) (25 * getContext().getResources().getDisplayMetrics().density);
            } else {
                boolean transucentStatusBar;
                TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
                try {
                    transucentStatusBar = a.getBoolean(0, false);
                } finally {
                    // The TypedArray is recycled even if reading it throws.
                    a.recycle();
                }
                // Returns 0 when the platform has no status_bar_height resource, and the check
                // that follows then leaves the height at 0.
                int statusBarHeightId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (transucentStatusBar && (statusBarHeightId > 0)) {
                    height = getContext().getResources().getDimensionPixelSize(statusBarHeightId);
                }
            }
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's heightMeasureSpec is ignored, so the height comes only from the value
        // computed at construction.
        setMeasuredDimension(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }
}
