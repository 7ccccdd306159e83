/*
 * Converts density-independent pixels to whole pixels for the screen of the given context.
 */
package com.common.widget.dropdownmenu.util;

import android.content.Context;
import android.util.TypedValue;

public class UIUtil {

    /**
     * dp to pixels.
     */
    public static int dp(Context context, int dp) {
        // Fractions are truncated, so 1 dp at density 1.5 gives 1 pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
