/*
 * Base ListView adapter for filter lists: subclasses supply each row's text and a one-time styling
 * step. The adapter holds the item list, which setList can swap at any time, and builds or reuses
 * FilterCheckedTextView rows for it.
 */
package com.common.widget.dropdownmenu.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

/**
 * List adapter showing each item as one FilterCheckedTextView with the text from provideText.
 * A null list shows no rows.
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> list;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public abstract String provideText(T item);

    /**
     * Styles a newly created row.
     */
    protected abstract void initCheckedTextView(FilterCheckedTextView checkedTextView);

    public void setList(List<T> list) {
        this.list = list;
        // Tells the attached list view to rebind its rows for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // ListView asks only for positions below getCount, which is 0 for a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come from this adapter, so they are FilterCheckedTextView rows that are
        // already styled. Only new rows get the default 14 sp size and then initCheckedTextView,
        // which may override that size.
        FilterCheckedTextView view = (FilterCheckedTextView) convertView;
        if (view == null) {
            view = new FilterCheckedTextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            initCheckedTextView(view);
        }
        view.setText(provideText(getItem(position)));
        return view;
    }
}
