/*
 * Vertical layout with a fixed-height tab row above a frame that stacks the XML content, a dimming
 * mask and a container with one panel per tab. A tap goes from FixedTabIndicator to the listener
 * built in the constructor, which reports the position to iCheck and then opens or closes panels.
 * mCurrentPosition records the open panel, with -1 meaning none, and show and close keep the
 * panels, the mask and the tab highlight in step with it. setMenuAdapter rebuilds the tabs and
 * panels together.
 */
package com.common.widget.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.widget.dropdownmenu.adapter.MenuAdapter;
import com.common.widget.dropdownmenu.view.FixedTabIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter menu: a row of tabs above the content given as the single XML child. Tapping a tab opens
 * its panel over the content with a dimmed background; tapping the same tab or the dimmed area
 * closes it. Tabs and panels come from the MenuAdapter.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * Told about every tab tap, with the tab's position.
     */
    public interface iCheck {
        void Check(int i);
    }

    private final FixedTabIndicator mTabIndicator;
    private final FrameLayout mFrame;
    private final View mMask;
    private final FrameLayout mPanelContainer;
    /**
     * Index of the open panel, which is also the highlighted tab; -1 while closed.
     */
    private int mCurrentPosition = -1;
    private iCheck mICheck;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 45 dp in pixels, truncated: at density 1.5, 67.5 becomes 67.
        int tabHeight = (int) (45 * getResources().getDisplayMetrics().density);

        mTabIndicator = new FixedTabIndicator(context);
        mTabIndicator.setOnTabClickListener(new FixedTabIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Every tap is reported, including one that closes the menu, and before the panel
                // changes, so isShowing still gives the earlier state.
                if (mICheck != null) {
                    mICheck.Check(position);
                }
                // Tapping the open tab closes it; any other tab switches straight to its own panel
                // without closing first.
                if (position == mCurrentPosition) {
                    close();
                } else {
                    show(position);
                }
            }
        });
        addView(mTabIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));

        mFrame = new FrameLayout(context);
        // Zero height with weight 1 gives the frame all the height left under the tab row.
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mMask = new View(context);
        // Semi-transparent black drawn over the content while a panel is open; it covers the whole
        // frame and catches taps outside the panel.
        mMask.setBackgroundColor(0x88000000);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mFrame.addView(mMask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mPanelContainer = new FrameLayout(context);
        // Full-size container stacked over the mask; the panels sit at its top, and taps on its
        // empty part fall through to the mask.
        mFrame.addView(mPanelContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs after the XML child is added, which follows the tab row (index 0) and the frame (index
     * 1) added in the constructor, hence index 2. The content goes to index 0 of mFrame so the
     * mask and panels are drawn over it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML child becomes the content under the panels.
        View content = getChildAt(2);
        removeView(content);
        mFrame.addView(content, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        // Closing first resets mCurrentPosition and the highlight, because the new adapter's tab
        // count may differ.
        close();
        mTabIndicator.setTitles(adapter);
        // Panels are gathered before the old ones are removed, so getView can still find the
        // existing panel for a position in mPanelContainer and return it.
        List<View> panels = new ArrayList<>();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            View panel = adapter.getView(i, mPanelContainer);
            // A null panel is replaced by an empty view so that child index i stays equal to menu
            // position i, which show relies on.
            panels.add(panel == null ? new View(getContext()) : panel);
        }
        mPanelContainer.removeAllViews();
        for (int i = 0; i < panels.size(); i++) {
            View panel = panels.get(i);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin limits how far down the panel can reach, which keeps that strip of dimmed
            // mask open to a tap that closes the menu.
            params.bottomMargin = adapter.getBottomMargin(i);
            panel.setVisibility(GONE);
            mPanelContainer.addView(panel, params);
        }
    }

    private void show(int position) {
        // Only the panel at position is shown; any panel that was open before is hidden.
        for (int i = 0; i < mPanelContainer.getChildCount(); i++) {
            mPanelContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        mMask.setVisibility(VISIBLE);
        mTabIndicator.setOpenPosition(position);
        mCurrentPosition = position;
    }

    public void close() {
        for (int i = 0; i < mPanelContainer.getChildCount(); i++) {
            mPanelContainer.getChildAt(i).setVisibility(GONE);
        }
        mMask.setVisibility(GONE);
        // -1 makes the tab row restore every tab's own closed colour.
        mTabIndicator.setOpenPosition(-1);
        mCurrentPosition = -1;
    }

    public boolean isShowing() {
        return mCurrentPosition != -1;
    }

    public boolean isClosed() {
        return !isShowing();
    }

    public void setPositionIndicatorText(int position, String text) {
        mTabIndicator.setPositionText(position, text);
    }

    /**
     * The colour becomes the tab's closed colour; an open tab keeps the highlight until it closes.
     */
    public void setPositionIndicatorTextAndTextColor(int position, String text, int color) {
        mTabIndicator.setPositionText(position, text);
        mTabIndicator.setPositionTextColor(position, color);
    }

    public FixedTabIndicator getFixedTabIndicator() {
        return mTabIndicator;
    }

    public void setiCheck(iCheck iCheck) {
        mICheck = iCheck;
    }
}
