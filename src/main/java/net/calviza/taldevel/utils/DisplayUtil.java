/*
 * Converts dp to px with density, and px to sp with scaledDensity.
 */
package net.calviza.taldevel.utils;

import android.content.Context;

/**
 * Conversions between pixels and dp / sp with the screen's density.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
