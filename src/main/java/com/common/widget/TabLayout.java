/*
 * A LinearLayout whose children act as single-choice tabs: after inflation every child gets this
 * layout as its click listener and the first child starts selected. Clicks and setSelectedIndex
 * both clear the old child's selected state, mark the new one, move the old index into
 * mPreviewSelectIndex and notify the listener. Clicks do all of this inside a Handler post, while
 * setSelectedIndex updates state at once and posts only the callback. resetSelect and
 * setSelectNumber set children's selected state directly, and the latter also turns off click
 * handling.
 */
package com.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 角标布局(可根据角标设置选中抬 单选)
 */
public class TabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Created without a Looper argument, so it binds to the constructing thread's looper and
     * posted runnables run after the current event finishes.
     */
    protected Handler handler = new Handler();

    /**
     * Holds -1 when nothing is selected; after setSelectNumber it holds the last child of the
     * selected run.
     */
    protected int mSelectedIndex = -1;
    protected int mPreviewSelectIndex = -1;

    protected OnSelectedIndexChangedListener mOnSelectedIndexChangedListener;

    /**
     * Only setSelectNumber sets this to false, and then onClick ignores every tap.
     */
    protected boolean canClick = true;

    public void setOnSelectedIndexChangedListener(OnSelectedIndexChangedListener listener) {
        mOnSelectedIndexChangedListener = listener;
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);
            view.setOnClickListener(this);
            // Only the first child is preselected, so a layout with no children keeps index -1.
            if (i == 0) {
                view.setSelected(true);
                mSelectedIndex = 0;
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if(canClick) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Tapping the tab that is already selected changes nothing and fires no
                    // callback.
                    if (mSelectedIndex != indexOfChild(view)) {
                        if (mSelectedIndex != -1) {
                            getChildAt(mSelectedIndex).setSelected(false);
                        }
                        getChildAt(indexOfChild(view)).setSelected(true);
                        mPreviewSelectIndex = mSelectedIndex;
                        mSelectedIndex = indexOfChild(view);
                        if (mOnSelectedIndexChangedListener != null) {
                            mOnSelectedIndexChangedListener.onSelectedIndexChanged(view, mSelectedIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取当前标签角标，无选中则为-1
     *
     * @return 当前标签角标，无选中则为-1
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * 设置当前选中角标
     *
     * @param selectedIndex 选中角标
     */
    public void setSelectedIndex(int selectedIndex) {
        // 可选
        boolean selectable = 0 <= selectedIndex && selectedIndex < getChildCount();
        // Out-of-range values are ignored; with three children, an index of 3 or -1 returns here.
        if (!selectable) {
            return;
        }
        if (mSelectedIndex != selectedIndex) {
            // 设置之前选中项
            if (mSelectedIndex >= 0) {
                getChildAt(mSelectedIndex).setSelected(false);
            }
            // 保存之前选中项
            mPreviewSelectIndex = mSelectedIndex;
            mSelectedIndex = selectedIndex;
            getChildAt(mSelectedIndex).setSelected(true);
            if (mOnSelectedIndexChangedListener != null) {
                // The runnable reads mSelectedIndex when it runs, so calling with 1 and then 2
                // before the looper runs reports index 2 twice.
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
    }

    /**
     * 获取之前选中项
     *
     * @return 之前选中项，无选中则为-1
     */
    public int getPreviewSelectedIndex() {
        return mPreviewSelectIndex;
    }

    /**
     * 设置选中事件
     */
    public interface OnSelectedIndexChangedListener {
        void onSelectedIndexChanged(View view, int position);
    }

    /**
     * 重置所有选中
     */
    public void resetSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        // mPreviewSelectIndex is left as it was.
        mSelectedIndex = -1;
    }

    /**
     * 选中的个数
     */
    public int getSelectCount() {
        int i = 0;
        for (int j = 0; j < getChildCount(); j++) {
            // This counts the children's selected flags rather than reading mSelectedIndex, so
            // after setSelectNumber(2) it returns 3.
            if (getChildAt(j).isSelected()) {
                i++;
            }
        }
        return i;
    }

    /**
     * 选中前几项并锁定点击
     */
    public void setSelectNumber(int selectedIndex) {
        resetSelect();
        // The bound is inclusive: an argument of 2 selects children 0, 1 and 2.
        for (int i = 0; i <= selectedIndex; i++) {
            getChildAt(i).setSelected(true);
        }
        mSelectedIndex = selectedIndex;
        canClick = false;
    }
}
