/*
 * Declares the per-item animation callback that AppearAnimationUtils calls for each cell.
 */
package com.pritevik.navi.animator;

import android.view.animation.Interpolator;

public interface ItemAnimator<T> {
    void animateItem(T item, long delay, long duration, float translationY, Interpolator interpolator, Runnable endRunnable);
}
