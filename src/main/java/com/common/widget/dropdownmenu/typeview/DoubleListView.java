/*
 * Horizontal pair of equal-width single-choice lists, each filled through its own
 * SimpleTextAdapter. A left tap asks OnLeftItemClickListener for the matching sub-items and loads
 * them into the right list with nothing checked. A right tap reads the left list's checked row and
 * reports both items to OnRightItemClickListener. Both adapters must be set before the lists are
 * filled or tapped, because setLeftList, setRightList and the click handlers use them directly.
 */
package com.common.widget.dropdownmenu.typeview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.widget.dropdownmenu.adapter.SimpleTextAdapter;

import java.util.List;

/**
 * Two side-by-side filter lists: tapping a left item checks it and fills the right list with the
 * sub-items the left listener provides; tapping a right item reports it with its left item.
 */
public class DoubleListView<L, R> extends LinearLayout {

    public interface OnLeftItemClickListener<L, R> {
        List<R> provideRightList(L item, int position);
    }

    public interface OnRightItemClickListener<L, R> {
        void onRightItemClick(L item, R subItem);
    }

    private final ListView mLeftListView;
    private final ListView mRightListView;
    private SimpleTextAdapter<L> mLeftAdapter;
    private SimpleTextAdapter<R> mRightAdapter;
    private OnLeftItemClickListener<L, R> mOnLeftItemClickListener;
    private OnRightItemClickListener<L, R> mOnRightItemClickListener;

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        mLeftListView = createListView(context);
        mRightListView = createListView(context);

        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By the time this runs, single-choice mode has already checked the tapped left
                // row, which the right-tap handler reads later. Without a left listener the right
                // list keeps its content.
                if (mOnLeftItemClickListener != null) {
                    // -1 clears any check on the right, since the old selection belonged to
                    // another left item.
                    setRightList(mOnLeftItemClickListener.provideRightList(mLeftAdapter.getItem(position), position), -1);
                }
            }
        });
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnRightItemClickListener != null) {
                    int leftPosition = mLeftListView.getCheckedItemPosition();
                    // No left row is checked if the lists were filled with -1 and the left side
                    // has not been tapped, so the left item can be null.
                    L leftItem = leftPosition == ListView.INVALID_POSITION ? null : mLeftAdapter.getItem(leftPosition);
                    mOnRightItemClickListener.onRightItemClick(leftItem, mRightAdapter.getItem(position));
                }
            }
        });
    }

    private ListView createListView(Context context) {
        ListView listView = new ListView(context);
        // Single-choice mode makes the list check the tapped row itself, and FilterCheckedTextView
        // shows that row in its highlight colour.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(null);
        // Zero width with weight 1 splits the width equally; the first list created is the left
        // one.
        addView(listView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return listView;
    }

    public DoubleListView<L, R> leftAdapter(SimpleTextAdapter<L> adapter) {
        mLeftAdapter = adapter;
        mLeftListView.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> rightAdapter(SimpleTextAdapter<R> adapter) {
        mRightAdapter = adapter;
        mRightListView.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> onLeftItemClickListener(OnLeftItemClickListener<L, R> listener) {
        mOnLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<L, R> onRightItemClickListener(OnRightItemClickListener<L, R> listener) {
        mOnRightItemClickListener = listener;
        return this;
    }

    /**
     * Shows list on the left with the row at checkedPosition checked; -1 checks none.
     */
    public void setLeftList(List<L> list, int checkedPosition) {
        setList(mLeftListView, mLeftAdapter, list, checkedPosition);
    }

    public void setRightList(List<R> list, int checkedPosition) {
        setList(mRightListView, mRightAdapter, list, checkedPosition);
    }

    private static <T> void setList(ListView listView, SimpleTextAdapter<T> adapter, List<T> list, int checkedPosition) {
        adapter.setList(list);
        // The choice is cleared after the new list is set, so an index that was checked in the old
        // list never carries over.
        listView.clearChoices();
        // Out-of-range positions check nothing: for a three-item list, both 3 and -1 leave every
        // row unchecked.
        if (checkedPosition >= 0 && checkedPosition < adapter.getCount()) {
            listView.setItemChecked(checkedPosition, true);
        }
    }

    public ListView getLeftListView() {
        return mLeftListView;
    }
}
