package com.velrivex.clip;

import android.content.Context;

/**
 * The zoomable picture of ClipImageLayout: the clip view of the goservice module with a square
 * frame, as wide as the screen less the padding on both sides.
 */
public class ClipZoomImageView extends net.calviza.goservice.widget.clip.ClipZoomImageView {

    public ClipZoomImageView(Context context) {
        super(context);
    }

    @Override
    public void setHorizontalPadding(int horizontalPadding) {
        super.setHorizontalPadding(horizontalPadding);
        setBorderViewHeight(getResources().getDisplayMetrics().widthPixels - 2 * horizontalPadding);
    }
}
