package net.calviza.taldevel.user.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the theme tab; screens use it as a plain ScrollView (smoothScrollTo).
 */
public class MonitorScrollView extends ScrollView {

    public MonitorScrollView(Context context) {
        super(context);
    }

    public MonitorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
