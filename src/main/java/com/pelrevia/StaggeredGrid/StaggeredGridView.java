package com.pelrevia.StaggeredGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Two-column grid of cells of varying height (e.g. a photo wall). Cells are laid out row by row,
 * each row as tall as its tallest cell.
 */
public class StaggeredGridView extends GridView {

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
    }
}
