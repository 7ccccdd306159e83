// Working replacement for the FlycoTabLayout library: a scrollable row of text tabs bound to a
// ViewPager, with an underline under the current tab and an optional unread badge per tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<View> indicators = new ArrayList<>();
    private final ArrayList<MsgView> msgViews = new ArrayList<>();
    private ViewPager viewPager;
    private int currentTab;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reach only HorizontalScrollView. The tl_ attributes that FlycoTabLayout reads are
     * ignored, so the colours, 14sp text, 15dp side padding and 2dp underline are fixed.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * FlycoTabLayout throws IllegalStateException when the pager or its adapter is null, when
     * titles is empty, or when its length differs from the page count. This stub makes none of
     * these checks.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        this.viewPager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only page selection is followed. FlycoTabLayout also tracks onPageScrolled, so
                // its indicator slides along with a swipe, whereas here the underline jumps once
                // the new page is selected.
                select(position);
            }
        });
        buildTabs(titles);
        select(vp.getCurrentItem());
    }

    /** Fills vp with the fragments, titled by titles, then binds to it. */
    public void setViewPager(ViewPager vp, final String[] titles, FragmentActivity fa,
                             final ArrayList<? extends Fragment> fragments) {
        vp.setAdapter(new FragmentPagerAdapter(fa.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        setViewPager(vp, titles);
    }

    private void buildTabs(String[] tabTitles) {
        tabsContainer.removeAllViews();
        titles.clear();
        indicators.clear();
        msgViews.clear();
        Context context = getContext();
        int pad = TabCells.dp(context, 15);
        for (int i = 0; i < tabTitles.length; i++) {
            final int position = i;
            RelativeLayout cell = new RelativeLayout(context);
            cell.setClipChildren(false);
            TextView title = new TextView(context);
            title.setId(View.generateViewId());
            title.setText(tabTitles[i]);
            title.setTextSize(14);
            title.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            cell.addView(title, titleLp);
            View indicator = new View(context);
            indicator.setBackgroundColor(TabCells.COLOR_SELECTED);
            RelativeLayout.LayoutParams indicatorLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, TabCells.dp(context, 2));
            indicatorLp.addRule(RelativeLayout.BELOW, title.getId());
            cell.addView(indicator, indicatorLp);
            msgViews.add(TabCells.addMsgView(cell, title));
            cell.setPadding(pad, 0, pad, 0);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            tabsContainer.addView(cell, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            titles.add(title);
            indicators.add(indicator);
        }
    }

    private void select(int position) {
        currentTab = position;
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == position ? TabCells.COLOR_SELECTED : TabCells.COLOR_UNSELECTED);
            indicators.get(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
        if (position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public void setCurrentTab(int currentTab) {
        viewPager.setCurrentItem(currentTab);
        select(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void showDot(int position) {
        UnreadMsgUtils.show(msgViews.get(position), 0);
    }

    public void hideMsg(int position) {
        msgViews.get(position).setVisibility(GONE);
    }

    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TabCells.setMsgMargin(msgViews.get(position), leftPadding, bottomPadding);
    }

    public MsgView getMsgView(int position) {
        return msgViews.get(position);
    }
}
