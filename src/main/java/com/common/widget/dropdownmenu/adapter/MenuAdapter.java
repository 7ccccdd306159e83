package com.common.widget.dropdownmenu.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the tabs and panels of a DropDownMenu.
 */
public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    /**
     * Space in pixels left free below the panel at position; tapping it closes the menu.
     */
    int getBottomMargin(int position);

    /**
     * The panel for position. parentContainer holds the current panels, one per position, so the
     * existing one can be returned unchanged.
     */
    View getView(int position, FrameLayout parentContainer);
}
