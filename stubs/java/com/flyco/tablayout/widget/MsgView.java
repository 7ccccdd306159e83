// Working replacement for the FlycoTabLayout library: the red unread badge of a tab, a small
// white-on-red pill that shows a count or, with no text, a dot.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FFF3484C"));
        bg.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }
}
