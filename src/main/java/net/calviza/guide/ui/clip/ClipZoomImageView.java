package net.calviza.guide.ui.clip;

import android.content.Context;

/**
 * The picture of the guide module's clip screen: the same view as the service module's
 * (net.calviza.goservice.widget.clip.ClipZoomImageView).
 */
public class ClipZoomImageView extends net.calviza.goservice.widget.clip.ClipZoomImageView {

    public ClipZoomImageView(Context context) {
        super(context);
    }
}
