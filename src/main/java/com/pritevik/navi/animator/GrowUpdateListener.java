/*
 * Grows an icon's drawn size from the base size to 1.3 times it as the animated value goes from 0
 * to 1. It writes the size into the owning IconAnimator and asks both attached views to redraw.
 */
package com.pritevik.navi.animator;

import android.animation.ValueAnimator;

class GrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final IconAnimator animator;
    final int baseSize;

    GrowUpdateListener(IconAnimator owner, int baseSize) {
        this.animator = owner;
        this.baseSize = baseSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent = ((Float) animation.getAnimatedValue()).floatValue();
        // Example: percent 0.5 and baseSize 100 give (0.15+1)*100 = 115.
        this.animator.scaledWidth = (percent * 0.3F + 1.0f) * this.baseSize;
        this.animator.scaledHeight = (percent * 0.3F + 1.0f) * this.baseSize;
        if (this.animator.folderIcon != null) {
            this.animator.folderIcon.invalidate();
        }
        if (this.animator.titleView != null) {
            this.animator.titleView.invalidate();
        }
    }
}
