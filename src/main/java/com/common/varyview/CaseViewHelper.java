/*
 * Runs every swap through one slot in the data view's parent: showCaseLayout reads the index and
 * params from currentView, puts the new view there and records it, so restoreLayout is just a swap
 * back.
 */
package com.common.varyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps a case view into the place of the data view: same parent, same index, same layout
 * params. restoreLayout puts the data view back.
 */
public class CaseViewHelper implements ICaseViewHelper {

    private final View dataView;
    /**
     * The view now in the slot; the data view until the first swap.
     */
    private View currentView;

    public CaseViewHelper(View dataView) {
        this.dataView = dataView;
        this.currentView = dataView;
    }

    @Override
    public View inflate(int id) {
        return LayoutInflater.from(getContext()).inflate(id, null, false);
    }

    @Override
    public void showCaseLayout(int id) {
        showCaseLayout(inflate(id));
    }

    @Override
    public void showCaseLayout(View view) {
        // Showing the view already in place is a no-op, e.g. restoreLayout while the data view
        // shows.
        if (view == currentView) {
            return;
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        // With no parent there is no slot, so nothing changes.
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(currentView);
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        parent.removeViewAt(index);
        // addView rejects a child that still has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, params);
        currentView = view;
    }

    @Override
    public void restoreLayout() {
        showCaseLayout(dataView);
    }

    @Override
    public Context getContext() {
        return dataView.getContext();
    }

    @Override
    public View getCurrentView() {
        return currentView;
    }

    @Override
    public View getDataView() {
        return dataView;
    }
}
