package net.taldevel.gowebview;

import android.content.Context;

/**
 * Round progress badge of the pull-to-refresh layout: the launcher's
 * (net.calviza.launcher.launcherArch.CircleImageView).
 */
class CircleImageView extends net.calviza.launcher.launcherArch.CircleImageView {

    CircleImageView(Context context, int color, float radius) {
        super(context, color, radius);
    }
}
