/*
 * LinearLayout with a size override set by setMeasureSize. While either value is non-negative,
 * onMeasure reports that value, or the raw spec size for a negative axis, instead of letting
 * LinearLayout size itself from its children; setting both back to negative restores normal
 * measuring.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;
import android.widget.LinearLayout;

public class BaseLinearLayout extends LinearLayout {
    public BaseLinearLayout(Context context) {
        super(context);
    }


    private int mMeasureSizeW = -1, mMeasureSizeH = -1;
    public void setMeasureSize(int w, int h) {
        mMeasureSizeW = w;
        mMeasureSizeH = h;
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMeasureSizeW < 0 && mMeasureSizeH < 0) {
            super.onMeasure(
                    widthSpec,
                    heightSpec);
        } else {
            int wx = mMeasureSizeW, hx = mMeasureSizeH;
            if (wx < 0) {
                wx = MeasureSpec.getSize(widthSpec);
            }
            if (hx < 0) {
                hx = MeasureSpec.getSize(heightSpec);
            }

            setMeasuredDimension(wx, hx);
        }

    }
}
