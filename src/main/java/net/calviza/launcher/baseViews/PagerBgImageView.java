package net.calviza.launcher.baseViews;

import android.content.Context;

/**
 * The full-page background picture of a page of the tourist pager.
 */
public class PagerBgImageView extends BaseImageView {
    public PagerBgImageView(Context context) {
        super(context);
    }
}
