package net.calviza.guide.ui.clip;

import android.content.Context;

/**
 * The frame of the guide module's clip screen: the same view as the service module's
 * (net.calviza.goservice.widget.clip.ClipImageBorderView).
 */
public class ClipImageBorderView extends net.calviza.goservice.widget.clip.ClipImageBorderView {

    public ClipImageBorderView(Context context) {
        super(context);
    }
}
