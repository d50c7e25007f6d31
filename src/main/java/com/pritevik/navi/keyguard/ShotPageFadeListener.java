/*
 * Animator update listener that slides the shot page's container up by offset and fades it out as
 * the animation goes. When hideOthers is true, it moves the launcher shot with it. It passes the
 * remaining alpha to the paged view.
 */
package com.pritevik.navi.keyguard;

import android.animation.ValueAnimator;

class ShotPageFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final KeyguardLauncherShotPage page;
    final int offset;
    final boolean hideOthers;
    final PagedView pagedView;

    ShotPageFadeListener(KeyguardLauncherShotPage page, int offset, boolean hideOthers, PagedView pagedView) {
        this.page = page;
        this.offset = offset;
        this.hideOthers = hideOthers;
        this.pagedView = pagedView;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        float frac = animator.getAnimatedFraction();
        // Skips all work once ShotPageAnimatorListener has set mContainer to null.
        if (page.mContainer != null) {
            // Example: offset 300 at fraction 0.5 gives translation -150 and alpha 0.5.
            page.mContainer.setTranslationY((float)(-offset) * frac);
            page.mContainer.setAlpha(1.0F - frac);
            if (hideOthers) {
                page.mLauncherShot.setTranslationY((float)(-offset) * frac);
            }
            pagedView.setAlphaFraction(hideOthers, 1.0F - frac);
        }
    }
}
