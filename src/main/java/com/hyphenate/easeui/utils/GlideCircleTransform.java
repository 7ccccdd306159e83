package com.hyphenate.easeui.utils;

import android.content.Context;

/**
 * The circle crop of com.common.util, under the name the chat UI uses.
 */
public class GlideCircleTransform extends com.common.util.GlideCircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
