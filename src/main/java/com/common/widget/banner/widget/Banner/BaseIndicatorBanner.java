/*
 * BaseBanner calls onCreateIndicator when data is shown and then setCurrentIndicator for each
 * selected page. The first builds one dot per item and the second recolours every dot and may play
 * an animation on the new one. mLastPosition is reset at each build, so the first selection
 * afterwards paints the dots without animating. Width, height and gap are read only when the dots
 * are built, so setting them after startScroll has no effect until the next build; the corner
 * radius is read on every recolour.
 */
package com.common.widget.banner.widget.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.banner.anim.BaseAnimator;
import com.common.widget.banner.widget.Banner.base.BaseBanner;

/**
 * Banner whose indicator is a row of rounded dots, one per page: white for the selected page,
 * translucent white for the others. An optional animation plays on the dot that becomes
 * selected. Sizes are in dp.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {
    private static final int SELECT_COLOR = 0xFFFFFFFF;
    private static final int UNSELECT_COLOR = 0x88FFFFFF;

    /**
     * Values in dp, converted with dp2px when used.
     */
    private float mIndicatorWidth = 6;
    private float mIndicatorHeight = 6;
    private float mIndicatorGap = 8;
    private float mIndicatorCornerRadius = 3;
    private Class<? extends BaseAnimator> mSelectAnimClass;
    private LinearLayout mIndicatorLayout;
    /**
     * -1 means no dot has been selected since the row was built.
     */
    private int mLastPosition = -1;

    public BaseIndicatorBanner(Context context) {
        this(context, null, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public T setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
        return self();
    }

    public T setIndicatorHeight(float indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        return self();
    }

    public T setIndicatorGap(float indicatorGap) {
        mIndicatorGap = indicatorGap;
        return self();
    }

    public T setIndicatorCornerRadius(float indicatorCornerRadius) {
        mIndicatorCornerRadius = indicatorCornerRadius;
        return self();
    }

    /**
     * Animation played on the dot of the newly selected page, created from its class.
     */
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return self();
    }

    @Override
    protected View onCreateIndicator() {
        mIndicatorLayout = new LinearLayout(mContext);
        // A new row has no selected dot yet, even if the old one had.
        mLastPosition = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(mIndicatorWidth), dp2px(mIndicatorHeight));
            // The gap is the left margin of every dot but the first, so n dots have n - 1 gaps.
            params.leftMargin = i == 0 ? 0 : dp2px(mIndicatorGap);
            mIndicatorLayout.addView(dot, params);
            dot.setBackground(createDot(UNSELECT_COLOR));
        }
        return mIndicatorLayout;
    }

    @Override
    protected void setCurrentIndicator(int position) {
        // Reselecting the same page does nothing, and positions without a dot (for example after
        // the data grew) are ignored.
        if (position == mLastPosition || position >= mIndicatorLayout.getChildCount()) {
            return;
        }
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            mIndicatorLayout.getChildAt(i).setBackground(createDot(i == position ? SELECT_COLOR : UNSELECT_COLOR));
        }
        // No animation runs on the first selection after a build, only on later changes.
        if (mSelectAnimClass != null && mLastPosition != -1) {
            try {
                // A new animator is made from the class each time, which needs a public
                // no-argument constructor; if that fails, the error is printed and the colours
                // stay as updated.
                mSelectAnimClass.newInstance().playOn(mIndicatorLayout.getChildAt(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recorded even when the animation failed.
        mLastPosition = position;
    }

    private GradientDrawable createDot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp2px(mIndicatorCornerRadius));
        return drawable;
    }
}
