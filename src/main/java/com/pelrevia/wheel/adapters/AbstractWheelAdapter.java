/*
 * Base for wheel adapters: it keeps the data-set observers that wheels register and supplies no
 * view for empty slots, so subclasses only provide the item count and the item views.
 */
package com.pelrevia.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Base wheel adapter: keeps the wheels' data observers and has no empty-item view.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    /**
     * Observers stay in registration order, and remove drops only the first equal entry, so an
     * observer registered twice must be unregistered twice.
     */
    private final List<DataSetObserver> mObservers = new LinkedList<DataSetObserver>();

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }
}
