/*
 * ImageView that carries the CricBean it draws, so a parent layout can read each child's box from
 * its bean and rebind a reused view with setBean.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class CricImageView extends ImageView {
    private static final int COLORDRAWABLE_DIMENSION = 1;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private CricBean mBean = null;
    private Bitmap mBitmap = null;
    private int mW = 2;
    public CricImageView(Context context, CricBean bean) {
        super(context);
        mBean = bean;
        // mW becomes 2dp in whole pixels plus one; a density of 3.0 gives 2*3 + 1 = 7.
        mW = (int) (mW * Resources.getSystem().getDisplayMetrics().density) + 1;
    }

    public CricBean getCricBean() {
        return mBean;
    }

    public void setBean(CricBean bean) {
        this.mBean = bean;
    }
}
