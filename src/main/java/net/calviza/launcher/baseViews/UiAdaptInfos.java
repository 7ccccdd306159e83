/*
 * Converts the display's pixel size into scale factors against a 1080×1920 reference layout and
 * uses them to resize design values or take fractions of the screen; each instance reads the
 * display metrics once, at construction.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;

import net.calviza.core.base.Debuger;

public class UiAdaptInfos {
    //标准尺寸
    public int STD_WIDTH = 1080;
    public int STD_HEIGHT = 1920;

    //屏幕实际尺寸
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    //比例尺寸
    public float mScaleWidth = 0;
    public float mScaleHeight = 0;

    public float mMaxScale = 0;
    public float mMinScale = 0;

    public UiAdaptInfos(Context cxt) {
        this.mScreenWidth = cxt.getResources().getDisplayMetrics().widthPixels;
        this.mScreenHeight = cxt.getResources().getDisplayMetrics().heightPixels;

        // Ratios of actual to reference size; e.g. a 1080×2340 screen gives 1.0 wide and 1.21875
        // high, so the max scale is 1.21875 and the min is 1.0.
        this.mScaleWidth = mScreenWidth / (float) (STD_WIDTH);
        this.mScaleHeight = mScreenHeight / (float) (STD_HEIGHT);
        this.mMaxScale = mScaleWidth > mScaleHeight ? mScaleWidth : mScaleHeight;
        this.mMinScale = mScaleWidth < mScaleHeight ? mScaleWidth : mScaleHeight;

        Debuger.logD(toString());
    }

    public int getScrWidthPrcent(float perent) {
        return (int) (mScreenWidth * perent);
    }

    public int getScrHeightPrcent(float perent) {
        return (int) (mScreenHeight * perent);
    }

    /**
     * Every getter below multiplies and then casts to int, which truncates toward zero:
     * getValueScaleH(240) on that screen gives 292, not 292.5.
     */
    public int getValueScaleW(int value) {
        return (int) (mScaleWidth * value);
    }

    public int getValueScaleH(int value) {
        return (int) (mScaleHeight * value);
    }

    public int getValueScaleMax(int value) {
        return (int) (mMaxScale * value);
    }

    public int getValueScaleMin(int value) {
        return (int) (mMinScale * value);
    }

    @Override
    public String toString() {
        return "mScreenWidth=" + mScreenWidth + " mScreenHeight=" + mScreenHeight + " mScaleWidth=" + mScaleWidth + " mScaleHeight=" + mScaleHeight + " mMaxScale=" + mMaxScale + " mMinScale=" + mMinScale;
    }
}
