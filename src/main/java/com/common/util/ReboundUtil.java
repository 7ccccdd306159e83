package com.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.List;

/**
 * Springy animations: the motion overshoots its end and settles back.
 */
public class ReboundUtil {

    private static final long DURATION = 600;
    /**
     * Delay between the starts of consecutive views in TransYAnim.
     */
    private static final long STAGGER = 80;

    private ReboundUtil() {
    }

    /**
     * Shrinks view to half its size and springs it back; endAction, when given, runs afterwards.
     */
    public static void ScaleAnim(Context context, View view, @Nullable final Runnable endAction) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1f));
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(DURATION);
        addEndAction(set, endAction);
        set.start();
    }

    /**
     * Moves each view in from translationY distance (pixels) to its place with a spring, one
     * after another in list order; endAction, when given, runs when the last one settles.
     */
    public static void TransYAnim(List<View> views, int distance, @Nullable Runnable endAction) {
        AnimatorSet set = new AnimatorSet();
        Animator[] animators = new Animator[views.size()];
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            view.setTranslationY(distance);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, distance, 0f);
            animator.setStartDelay(i * STAGGER);
            animators[i] = animator;
        }
        set.playTogether(animators);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(DURATION);
        addEndAction(set, endAction);
        set.start();
    }

    private static void addEndAction(AnimatorSet set, @Nullable final Runnable endAction) {
        if (endAction == null) {
            return;
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endAction.run();
            }
        });
    }
}
