package com.common.util.status;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling: a solid color, or a transparent bar that the layout draws beneath.
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Colors the status bar. statusBarAlpha (0-255) darkens the color toward black; 0 keeps it.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    /**
     * Transparent status bar with the content laid out beneath it. The root view's background
     * fills the bar, and its content is pushed down by the bar's height.
     */
    public static void setTranslucentForRootView(Activity activity, View rootView) {
        setTransparent(activity);
        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + getStatusBarHeight(activity),
                rootView.getPaddingRight(), rootView.getPaddingBottom());
    }

    /**
     * Transparent status bar with the content laid out beneath it, so view (an image header, say)
     * shows through the bar.
     */
    public static void setTranslucentForImageView(Activity activity, View view) {
        setTransparent(activity);
    }

    private static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float factor = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * factor + 0.5f),
                (int) (Color.green(color) * factor + 0.5f), (int) (Color.blue(color) * factor + 0.5f));
    }
}
