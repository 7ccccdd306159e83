/*
 * A plain View subclass that adds no drawing or behavior of its own.
 */
package com.common.util.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {
    /**
     * Android calls this constructor when the view is inflated from an XML layout.
     */
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }
}
