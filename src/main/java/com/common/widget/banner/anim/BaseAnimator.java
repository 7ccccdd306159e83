package com.common.widget.banner.anim;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation played on a view, e.g. on the indicator of the page that became selected.
 * Subclasses fill the AnimatorSet for the given view; they need a public no-argument constructor
 * because banners create them from their class.
 */
public abstract class BaseAnimator {
    protected long duration = 300;
    protected AnimatorSet animatorSet = new AnimatorSet();

    protected abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
