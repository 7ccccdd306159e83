package com.velrivex.clip;

import android.content.Context;

/**
 * The frame drawn over ClipImageLayout's picture: the goservice module's frame, made square like
 * the clip region of ClipZoomImageView.
 */
public class ClipImageBorderView extends net.calviza.goservice.widget.clip.ClipImageBorderView {

    public ClipImageBorderView(Context context) {
        super(context);
    }

    @Override
    public void setHorizontalPadding(int horizontalPadding) {
        super.setHorizontalPadding(horizontalPadding);
        setBorderViewHeight(getResources().getDisplayMetrics().widthPixels - 2 * horizontalPadding);
    }
}
