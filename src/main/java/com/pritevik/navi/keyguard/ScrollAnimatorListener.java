package com.pritevik.navi.keyguard;

import android.animation.ValueAnimator;

/**
 * Scrolls the paged view vertically in step with the animator, from 0 up to its max bound.
 * Example: fraction 0.25 with maxBound 1600 scrolls to y = 400.
 */
class ScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final PagedView  pagedView;

    ScrollAnimatorListener(PagedView view) {
        this.pagedView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        int maxBound = pagedView.getMaxBound();
        pagedView.scrollTo(0, (int) (fraction * maxBound));
    }
}
