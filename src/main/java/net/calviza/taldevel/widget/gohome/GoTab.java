/*
 * Builds a horizontal strip of equal-width tab cells, each a label over an underline, with a thin
 * progress bar laid over the bottom edge. The selection lives in mCurrentIndex and only
 * showSelection draws it, by recolouring every label and toggling every underline. A tap on a cell
 * goes through setTab, which redraws the selection and then tells the listener. The constructor
 * draws defIndex without telling anyone, since no listener can be set yet. showProgress and
 * hideProgress only show, hide and drive the bar and leave the tabs alone.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row of tab labels with an underline under the current one and a rainbow progress bar along the
 * bottom. Tapping a label selects it and tells the listener (index and the label text).
 */
public class GoTab extends FrameLayout {

    public interface onTabChangedListener {
        void onTabChanged(int index, String tag);
    }

    private static final int COLOR_SELECTED = Color.rgb(0, 179, 239);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    /**
     * Holds the caller's list itself, and setTab reads the tag from it by index, so it must keep
     * the same order and size as the labels built from it.
     */
    private final ArrayList<String> mTabs;
    private final ArrayList<TextView> mLabels = new ArrayList<TextView>();
    private final ArrayList<View> mUnderlines = new ArrayList<View>();
    private final RainbowProgressBar mProgressBar;
    /**
     * -1 means nothing is selected until the constructor's showSelection(defIndex) runs; an index
     * outside 0..size-1 also leaves every tab unselected.
     */
    private int mCurrentIndex = -1;
    private onTabChangedListener mListener;

    public GoTab(Context context, ArrayList<String> tabs, int defIndex) {
        super(context);
        mTabs = tabs;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            TextView label = new TextView(context);
            label.setText(tabs.get(i));
            label.setTextSize(16);
            label.setGravity(Gravity.CENTER);
            cell.addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            View underline = new View(context);
            underline.setBackgroundColor(COLOR_SELECTED);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    (int) (60 * density), (int) (2 * density));
            lineParams.topMargin = (int) (6 * density);
            cell.addView(underline, lineParams);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected does nothing, so the listener hears only
                    // real changes; setTab called from code has no such check.
                    if (index != mCurrentIndex) {
                        setTab(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every cell an equal share of the row.
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mLabels.add(label);
            mUnderlines.add(underline);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgressBar = new RainbowProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        // 3 dp tall and pinned to the bottom; it is added after the row, so it is drawn over it.
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * density));
        barParams.gravity = Gravity.BOTTOM;
        addView(mProgressBar, barParams);
        showSelection(defIndex);
    }

    public void setOnTabChangedListener(onTabChangedListener listener) {
        mListener = listener;
    }

    /** Selects the tab at index and tells the listener. */
    public void setTab(int index) {
        showSelection(index);
        if (mListener != null) {
            // index must lie in 0..size-1, or the list lookup throws after the selection has
            // already been redrawn.
            mListener.onTabChanged(index, mTabs.get(index));
        }
    }

    public int getmCurrentIndex() {
        return mCurrentIndex;
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.start();
    }

    public void hideProgress() {
        mProgressBar.stop();
        mProgressBar.setVisibility(View.GONE);
    }

    private void showSelection(int index) {
        mCurrentIndex = index;
        for (int i = 0; i < mLabels.size(); i++) {
            mLabels.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            // INVISIBLE, not GONE, keeps each underline's space, so the labels do not shift when
            // the selection moves.
            mUnderlines.get(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
