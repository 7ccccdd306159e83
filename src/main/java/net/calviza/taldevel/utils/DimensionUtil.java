package net.calviza.taldevel.utils;

import android.util.DisplayMetrics;

import net.calviza.taldevel.TaldeVel;

/**
 * Screen sizes and the height of the screens' head (title) bar: 150 px on the 1920 px tall
 * design, scaled to the screen's height.
 */
public class DimensionUtil {

    public static int getHeadLayoutHeight() {
        return (int) (150 * Tools.getScaleHeight(TaldeVel.getInstance()));
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return TaldeVel.getInstance().getResources().getDisplayMetrics();
    }
}
