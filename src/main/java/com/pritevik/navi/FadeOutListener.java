/*
 * Sets the drag layer's dropView alpha to one minus the animated value, so a value of 0.25 gives
 * alpha 0.75. dropView must be non-null on each frame.
 */
package com.pritevik.navi;

import android.animation.ValueAnimator;

class FadeOutListener implements ValueAnimator.AnimatorUpdateListener {
    final DragLayer dragLayer;

    FadeOutListener(DragLayer dragLayer) {
        super();
        this.dragLayer = dragLayer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = 1 - (Float) animation.getAnimatedValue();
        dragLayer.dropView.setAlpha(alpha);
    }
}
