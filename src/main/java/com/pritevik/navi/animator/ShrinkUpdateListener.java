/*
 * Shrinks the drawn size from 1.3 times the base back to the base by inverting the animated
 * fraction, then asks both attached views to redraw.
 */
package com.pritevik.navi.animator;

import android.animation.ValueAnimator;

class ShrinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final IconAnimator animator;
    final int baseSize;

    ShrinkUpdateListener(IconAnimator owner, int targetSize) {
        this.animator = owner;
        this.baseSize = targetSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent = ((Float) animation.getAnimatedValue()).floatValue();
        // Example: percent 0.25 and baseSize 100 give (0.75*0.3+1)*100 = 122.5; at percent 1 the
        // size is back to 100.
        this.animator.scaledWidth = ((1.0F - percent) * 0.3F + 1.0F) * this.baseSize;
        this.animator.scaledHeight = ((1.0F - percent) * 0.3F + 1.0F) * this.baseSize;
        if (this.animator.folderIcon != null) {
            this.animator.folderIcon.invalidate();
        }
        if (this.animator.titleView != null) {
            this.animator.titleView.invalidate();
        }
    }
}
