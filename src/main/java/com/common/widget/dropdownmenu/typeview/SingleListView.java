/*
 * ListView subclass for a one-column filter. adapter() attaches the SimpleTextAdapter that setList
 * and clicks read from, so it must be called first. The view listens to its own item clicks:
 * single-choice mode checks the tapped row, and then that row's item goes to the
 * OnFilterItemClickListener.
 */
package com.common.widget.dropdownmenu.typeview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.widget.dropdownmenu.adapter.SimpleTextAdapter;
import com.common.widget.dropdownmenu.interfaces.OnFilterItemClickListener;

import java.util.List;

/**
 * Single-choice filter list: a tap checks the row and reports its item.
 */
public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {
    private SimpleTextAdapter<T> mAdapter;
    private OnFilterItemClickListener<T> mOnItemClickListener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(null);
        setBackgroundColor(0xFFFFFFFF);
        setOnItemClickListener(this);
    }

    public SingleListView<T> adapter(SimpleTextAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public SingleListView<T> onItemClick(OnFilterItemClickListener<T> listener) {
        mOnItemClickListener = listener;
        return this;
    }

    /**
     * Shows list with the row at checkedPosition checked; a position outside the list checks none.
     */
    public void setList(List<T> list, int checkedPosition) {
        mAdapter.setList(list);
        // Clearing after the new list is set stops an old checked index from marking a row of the
        // new list; setList(items, 5) on a three-item list checks none.
        clearChoices();
        if (checkedPosition >= 0 && checkedPosition < mAdapter.getCount()) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the tap still checks the row but reports nothing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mAdapter.getItem(position));
        }
    }
}
