package net.calviza.goservice.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout that shows all of its items at their full height and leaves scrolling to the
 * screen around it, for grids inside a scrolling page.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
