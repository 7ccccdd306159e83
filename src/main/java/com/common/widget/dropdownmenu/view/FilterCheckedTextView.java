package com.common.widget.dropdownmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Text row of a filter list; the checked row is drawn in the highlight colour.
 */
public class FilterCheckedTextView extends CheckedTextView {
    private static final int NORMAL_COLOR = 0xFF333333;
    private static final int CHECKED_COLOR = 0xFF00B5FF;

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(NORMAL_COLOR);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setTextColor(checked ? CHECKED_COLOR : NORMAL_COLOR);
    }
}
