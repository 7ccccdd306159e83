package net.calviza.user.utils;

import android.content.Context;

/**
 * Height of the screens' head (title) bar: 150 px on the 1920 px tall design, scaled to the
 * screen's height.
 */
public class DimensionUtil {

    public static int getHeadLayoutHeight(Context context) {
        return (int) (150 * context.getResources().getDisplayMetrics().heightPixels / 1920f);
    }
}
