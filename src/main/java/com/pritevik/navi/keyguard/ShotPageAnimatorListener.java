/*
 * Animator listener for the launcher-shot page's exit. At the start it turns on the paged view's
 * alpha override. At the end it exits the keyguard and launches the launcher with the shot when
 * the page's state is 1. It then resets the page and tears down its container.
 */
package com.pritevik.navi.keyguard;

import android.animation.Animator;

class ShotPageAnimatorListener implements Animator.AnimatorListener {
    final KeyguardLauncherShotPage page;
    final PagedView pagedView;

    ShotPageAnimatorListener(KeyguardLauncherShotPage page, PagedView pagedView) {
        this.page = page;
        this.pagedView = pagedView;
    }

    public void onAnimationStart(Animator animation) {
        pagedView.setUseAlphaOverride(true);
    }

    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * On Android, a cancelled animator also calls onAnimationEnd, so this teardown runs after a
     * cancel too.
     */
    public void onAnimationEnd(Animator animation) {
        pagedView.setUseAlphaOverride(false);
        pagedView.setHasAlphaOverride(false);
        pagedView.exitKeyguard();
        if (page.mState == 1) {
            pagedView.launchLauncherWithShot();
        }
        page.setTransitState(0);
        page.mContainer.removeAllViews();
        // After this, ShotPageFadeListener's null check makes its updates do nothing.
        page.mContainer = null;
        page.removeAllViews();
    }

    public void onAnimationCancel(Animator animation) {
    }
}
