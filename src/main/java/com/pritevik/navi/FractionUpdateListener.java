/*
 * Copies the animator's current fraction into the target's crossFadeProgress on each frame,
 * ignoring the animated values themselves.
 */
package com.pritevik.navi;

import android.animation.ValueAnimator;

class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DragBounds target;

    FractionUpdateListener(DragBounds target) {
        super();
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        target.crossFadeProgress = animation.getAnimatedFraction();
    }
}
