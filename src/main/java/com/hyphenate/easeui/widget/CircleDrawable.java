/*
 * Draws one anti-aliased filled circle centred in its bounds in the constructor's colour; alpha
 * and colour filter changes go to the same Paint and trigger a redraw.
 */
package com.hyphenate.easeui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled circle of one colour, as large as fits in the bounds (used for red dots).
 */
public class CircleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the shorter side, so 40 by 30 bounds give a radius of 15.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
