/*
 * Lets a caller force this FrameLayout's measured size. A negative axis value takes that axis's
 * spec size, and when both are negative (the initial -1) FrameLayout measures itself as usual.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout {
    public BaseFrameLayout(Context context) {
        super(context);
    }

    private int mMeasureSizeW = -1, mMeasureSizeH = -1;
    public void setMeasureSize(int w, int h) {
        mMeasureSizeW = w;
        mMeasureSizeH = h;
    }

    protected void onMeasure(int w, int h) {
        if (mMeasureSizeW < 0 && mMeasureSizeH < 0) {
            super.onMeasure(w, h);
        } else {
            // For example, setMeasureSize(200, -1) under a 500px height spec measures 200x500,
            // whatever the spec mode.
            int wx = mMeasureSizeW, hx = mMeasureSizeH;
            if (wx < 0) {
                wx = MeasureSpec.getSize(w);
            }
            if (hx < 0) {
                hx = MeasureSpec.getSize(h);
            }

            setMeasuredDimension(wx, hx);
        }
    }
}
