package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reads the common widgets' own XML attributes (declared in values/common_widget.xml) by name, so
 * the widgets do not depend on generated styleable arrays.
 */
public class WidgetAttrs {

    private static int indexOf(AttributeSet attrs, String name) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A literal string or a string resource; null when the attribute is absent.
     */
    public static CharSequence getText(Context context, AttributeSet attrs, String name) {
        int index = indexOf(attrs, name);
        if (index < 0) {
            return null;
        }
        int resId = attrs.getAttributeResourceValue(index, 0);
        return resId != 0 ? context.getText(resId) : attrs.getAttributeValue(index);
    }

    /**
     * A resource reference such as a drawable; 0 when the attribute is absent.
     */
    public static int getResourceId(AttributeSet attrs, String name) {
        int index = indexOf(attrs, name);
        return index < 0 ? 0 : attrs.getAttributeResourceValue(index, 0);
    }

    public static boolean getBoolean(AttributeSet attrs, String name, boolean defValue) {
        int index = indexOf(attrs, name);
        return index < 0 ? defValue : attrs.getAttributeBooleanValue(index, defValue);
    }
}
