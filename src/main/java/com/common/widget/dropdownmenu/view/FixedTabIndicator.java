/*
 * Horizontal row of equal-width text tabs built from a MenuAdapter, each reporting its fixed
 * position to OnTabClickListener. mTextColors keeps each tab's closed colour by child index, and
 * mOpenPosition keeps the highlighted tab. setOpenPosition repaints every tab from these two, so a
 * colour change made while a tab is open lasts until it closes. setTitles must run before the
 * position setters, which index existing children and colours.
 */
package com.common.widget.dropdownmenu.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.dropdownmenu.adapter.MenuAdapter;

/**
 * The row of tabs of a DropDownMenu, one per menu, sharing the width equally. The tab whose panel
 * is open is drawn in the highlight colour.
 */
public class FixedTabIndicator extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private static final int NORMAL_COLOR = 0xFF333333;
    private static final int HIGHLIGHT_COLOR = 0xFF00B5FF;

    private OnTabClickListener mOnTabClickListener;
    /**
     * Same length and order as the tabs after setTitles.
     */
    private int[] mTextColors = new int[0];
    private int mOpenPosition = -1;

    public FixedTabIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void setTitles(MenuAdapter adapter) {
        removeAllViews();
        int count = adapter.getMenuCount();
        mTextColors = new int[count];
        // New tabs all start closed, so the old open position is dropped.
        mOpenPosition = -1;
        for (int i = 0; i < count; i++) {
            // Copied to a final local so that each tab's listener reports its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setText(adapter.getMenuTitle(i));
            mTextColors[i] = NORMAL_COLOR;
            tab.setTextColor(NORMAL_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onTabClick(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Highlights the tab at position as open; -1 highlights none.
     */
    public void setOpenPosition(int position) {
        // Kept so that setPositionTextColor can repaint without losing the highlight.
        mOpenPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? HIGHLIGHT_COLOR : mTextColors[i]);
        }
    }

    public void setPositionText(int position, String text) {
        ((TextView) getChildAt(position)).setText(text);
    }

    /**
     * Colour of the tab's text while its panel is closed.
     */
    public void setPositionTextColor(int position, int color) {
        // With tab 1 open, a new colour for tab 1 is stored but tab 1 stays highlighted;
        // setOpenPosition(-1) later shows the stored colour.
        mTextColors[position] = color;
        setOpenPosition(mOpenPosition);
    }

    /**
     * A GONE tab drops out of the weighted row, so the remaining tabs widen to share its space.
     */
    public void setDropMenuItemVisibility(int position, int visibility) {
        getChildAt(position).setVisibility(visibility);
    }
}
