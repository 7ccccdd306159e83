// Working replacement for the FlycoDialog library: rounded backgrounds for dialogs and their
// buttons, built as drawables in code.
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CornerUtils {

    public static Drawable cornerDrawable(int bgColor, float cornerRadius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(cornerRadius);
        bg.setColor(bgColor);
        return bg;
    }

    /**
     * postion picks the rounded corners: 0 bottom-left, 1 bottom-right, -1 both bottom corners,
     * anything else none.
     */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int postion) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, bottomCorners(pressColor, radius, postion));
        bg.addState(new int[]{}, bottomCorners(normalColor, radius, postion));
        return bg;
    }

    private static Drawable bottomCorners(int color, float r, int postion) {
        float left = postion == 0 || postion == -1 ? r : 0;
        float right = postion == 1 || postion == -1 ? r : 0;
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        return d;
    }
}
