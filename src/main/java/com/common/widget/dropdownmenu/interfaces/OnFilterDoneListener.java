package com.common.widget.dropdownmenu.interfaces;

/**
 * Receives the item finally chosen in a drop-down filter panel.
 */
public interface OnFilterDoneListener {
    void onFilterDone(Object item);
}
