package com.pelrevia.shapeimageview.mask;

import android.content.Context;
import android.util.AttributeSet;

import net.calviza.taldevel.widget.RoundImageView;

/**
 * ImageView whose picture is masked by a shape; the app only uses the circle, which
 * RoundImageView already draws.
 */
public class PorterShapeImageView extends RoundImageView {

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
