/*
 * ImageView whose measured size can be fixed through setMeasureSize. Each negative axis uses the
 * spec's size and ignores its mode, and ImageView's own drawable-based measuring runs only when
 * both values are negative, as with the initial -1 pair.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;
import android.widget.ImageView;

public class BaseImageView extends ImageView {
    public BaseImageView(Context context) {
        super(context);
    }

    private int mMeasureSizeW = -1, mMeasureSizeH = -1;
    public void setMeasureSize(int w, int h) {
        mMeasureSizeW = w;
        mMeasureSizeH = h;
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMeasureSizeW < 0 && mMeasureSizeH < 0) {
            super.onMeasure(widthSpec, heightSpec);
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
