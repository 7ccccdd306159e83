package com.common.widget.banner.anim.select;

import android.animation.ObjectAnimator;
import android.view.View;

import com.common.widget.banner.anim.BaseAnimator;

/**
 * The view grows from half size to full size while fading in.
 */
public class ZoomInEnter extends BaseAnimator {

    @Override
    protected void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
