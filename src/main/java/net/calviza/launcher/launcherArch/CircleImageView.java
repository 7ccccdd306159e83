package net.calviza.launcher.launcherArch;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/**
 * Round progress badge of the pull-to-refresh layout: an ImageView on a filled circle of the
 * given colour, the circle's radius given in pixels.
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context, int color, float radius) {
        super(context);
        int diameter = (int) (radius * 2);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicWidth(diameter);
        circle.setIntrinsicHeight(diameter);
        circle.getPaint().setColor(color);
        setBackground(circle);
        setScaleType(ScaleType.CENTER_INSIDE);
    }
}
