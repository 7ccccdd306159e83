package net.calviza.launcher.baseViews;

import android.content.Context;

/**
 * The picture of a page of the tourist pager (a guide or city photo), sized with
 * setMeasureSize.
 */
public class PagerImageView extends BaseImageView {
    public PagerImageView(Context context) {
        super(context);
    }
}
