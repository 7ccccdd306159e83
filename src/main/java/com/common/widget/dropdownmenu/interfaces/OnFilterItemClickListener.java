package com.common.widget.dropdownmenu.interfaces;

/**
 * Receives the item tapped in a SingleListView.
 */
public interface OnFilterItemClickListener<T> {
    void onItemClick(T item);
}
