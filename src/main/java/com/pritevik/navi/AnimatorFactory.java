/*
 * Creates value and object animators that each carry one shared listener. The listener adds an
 * animator to a static set when it starts and removes it when it ends. clear ends every animator
 * still in that set, so callers can stop them all at once. Animators that were created but never
 * started never enter the set.
 */
package com.pritevik.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes the launcher's animators and keeps those that run, so that clear can stop them all.
 */
public class AnimatorFactory {
    private static final Set<Animator> running = new HashSet<Animator>();

    private static final AnimatorListenerAdapter tracker = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            running.add(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            running.remove(animation);
        }
    };

    private static <T extends Animator> T track(T animator) {
        animator.addListener(tracker);
        return animator;
    }

    public static ValueAnimator ofFloat(float... values) {
        return track(ValueAnimator.ofFloat(values));
    }

    public static ObjectAnimator ofPropertyValuesHolder(Object target, PropertyValuesHolder... values) {
        return track(ObjectAnimator.ofPropertyValuesHolder(target, values));
    }

    /** Ends every animator that runs now. */
    public static void clear() {
        // Loops over a copy because end() fires onAnimationEnd, which removes the animator from
        // running during the loop.
        for (Animator animator : new HashSet<Animator>(running)) {
            animator.end();
        }
    }
}
