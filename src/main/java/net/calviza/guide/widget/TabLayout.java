/*
 * A LinearLayout whose children act as tabs: after inflation each child gets this as its click
 * listener and the first is selected. Clicks and setSelectedIndex move the selected state from the
 * old child to the new one, record the old index and notify an optional listener through a Handler
 * post. setSelectNumber instead marks a run of children from 0 and turns clicks off.
 */
package net.calviza.guide.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 用于点击切换的layout
 */
public class TabLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Bound to the looper of the thread that builds the view; used so selection changes and
     * callbacks run after the current event.
     */
    protected Handler handler = new Handler();
    /**
     * -1 means no child is selected, as with no children or after resetSelect.
     */
    protected int mSelectedIndex = -1;
    protected int mPreviewSelectIndex = -1;
    /**
     * Set false only by setSelectNumber; nothing in this class sets it back.
     */
    protected boolean canClick = true;

    public void setOnSelectedIndexChangedListener(OnSelectedIndexChangedListener listener) {
        mOnSelectedIndexChangedListener = listener;
    }

    protected OnSelectedIndexChangedListener mOnSelectedIndexChangedListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View item = getChildAt(i);
            item.setOnClickListener(this);
            if (i == 0) {
                item.setSelected(true);
                mSelectedIndex = 0;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (canClick) {
            // The child index is read inside run, when the post executes; a tap on the tab already
            // selected changes nothing and fires no callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSelectedIndex != indexOfChild(v)) {
                        if (mSelectedIndex != -1) {
                            getChildAt(mSelectedIndex).setSelected(false);
                        }
                        getChildAt(indexOfChild(v)).setSelected(true);
                        mPreviewSelectIndex = mSelectedIndex;
                        mSelectedIndex = indexOfChild(v);
                        if (mOnSelectedIndexChangedListener != null) {
                            mOnSelectedIndexChangedListener.onSelectedIndexChanged(v, mSelectedIndex);
                        }
                    }
                }
            });
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex < 0 || selectedIndex >= getChildCount() || mSelectedIndex == selectedIndex) {
            return;
        }

        if (mSelectedIndex >= 0) {
            getChildAt(mSelectedIndex).setSelected(false);
        }

        mPreviewSelectIndex = mSelectedIndex;
        mSelectedIndex = selectedIndex;
        getChildAt(mSelectedIndex).setSelected(true);

        if (mOnSelectedIndexChangedListener != null) {
            // State changes at once but the callback is posted; it reads mSelectedIndex when it
            // runs, so two quick calls both report the later index.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnSelectedIndexChangedListener != null) {
                        mOnSelectedIndexChangedListener.onSelectedIndexChanged(getChildAt(mSelectedIndex), mSelectedIndex);
                    }
                }
            });
        }
    }


    public int getPreviewSelectedIndex() {
        return mPreviewSelectIndex;
    }


    public void resetSelect() {
        int size = getChildCount();
        int i = 0;
        while (i < size) {
            getChildAt(i).setSelected(false);
            i++;
        }
        // mPreviewSelectIndex is left unchanged here.
        mSelectedIndex = -1;
    }

    public int getSelectCount() {
        int selectItem = 0;
        int size = getChildCount();
        int i = 0;
        while (i < size) {
            if (getChildAt(i).isSelected()) {
                selectItem++;
            }
            i++;
        }
        return selectItem;
    }

    /**
     * Example: index 2 selects children 0, 1 and 2, so getSelectCount returns 3; index must be
     * below getChildCount(), or getChildAt returns null and the call throws. No listener is
     * called.
     */
    public void setSelectNumber(int index) {
        resetSelect();
        for (int i = 0; i <= index; i++) {
            getChildAt(i).setSelected(true);
        }
        mSelectedIndex = index;
        canClick = false;
    }

    public interface OnSelectedIndexChangedListener {

        void onSelectedIndexChanged(View v, int selectedIndex);

    }

}
