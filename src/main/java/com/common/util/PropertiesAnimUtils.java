package com.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Small property animations.
 */
public class PropertiesAnimUtils {

    private static final long DURATION = 300;

    private PropertiesAnimUtils() {
    }

    /**
     * type 1 shrinks and fades view out and then makes it GONE; type 0 makes it VISIBLE and grows
     * and fades it in. endAction, when given, runs once the animation has finished.
     */
    public static void chatSendBtnAnim(final View view, final int type, @Nullable final Runnable endAction) {
        float from = type == 1 ? 1f : 0f;
        float to = type == 1 ? 0f : 1f;
        if (type != 1) {
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to),
                ObjectAnimator.ofFloat(view, View.ALPHA, from, to));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (type == 1) {
                    view.setVisibility(View.GONE);
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    view.setAlpha(1f);
                }
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        set.start();
    }

    /**
     * A short pulse: view grows by a fifth and returns to its size.
     */
    public static void scalAnim(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f));
        set.setDuration(DURATION);
        set.start();
    }
}
