// Working replacement for the FlycoTabLayout library: a fixed row of equal-width tabs, each an
// icon over a title, with an optional unread badge at the tab's top right. Not bound to a pager:
// callers pair it with one through setCurrentTab and the select listener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {

    private final LinearLayout tabsContainer;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<ImageView> icons = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<MsgView> msgViews = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reach only FrameLayout. FlycoTabLayout reads its tl_ attributes for colours, sizes and
     * the indicator, but this stub ignores them: title colours and the 11sp text size are fixed,
     * and there is no indicator.
     */
    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setClipChildren(false);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * FlycoTabLayout throws IllegalStateException for a null or empty list. This stub accepts an
     * empty list and builds no tabs.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        tabsContainer.removeAllViews();
        icons.clear();
        titles.clear();
        msgViews.clear();
        Context context = getContext();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            RelativeLayout cell = new RelativeLayout(context);
            cell.setClipChildren(false);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            column.setClipChildren(false);
            column.setId(View.generateViewId());
            RelativeLayout.LayoutParams columnLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            columnLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            cell.addView(column, columnLp);
            ImageView icon = new ImageView(context);
            column.addView(icon);
            TextView title = new TextView(context);
            title.setText(tabEntities.get(i).getTabTitle());
            title.setTextSize(11);
            column.addView(title);
            // The badge is placed against the icon-and-title column, at its top right.
            msgViews.add(TabCells.addMsgView(cell, column));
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
            tabsContainer.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            titles.add(title);
        }
        setCurrentTab(currentTab);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < tabEntities.size(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            icons.get(i).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            titles.get(i).setTextColor(selected ? TabCells.COLOR_SELECTED : TabCells.COLOR_UNSELECTED);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * FlycoTabLayout moves a position past the last tab onto the last tab. This stub passes the
     * position straight to ArrayList.get, which throws IndexOutOfBoundsException.
     */
    public void showMsg(int position, int num) {
        UnreadMsgUtils.show(msgViews.get(position), num);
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
