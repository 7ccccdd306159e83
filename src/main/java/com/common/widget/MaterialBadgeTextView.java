package com.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView drawn as a badge: white centred text on a red pill that is at least a circle. A text
 * colour or background given in XML is kept.
 */
public class MaterialBadgeTextView extends TextView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(0xFFFFFFFF);
        }
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFFF3B30);
            // A large radius keeps the ends fully round at any size.
            background.setCornerRadius(1000);
            setBackground(background);
        }
    }
}
