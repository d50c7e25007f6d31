/*
 * Handles the start and end of the shrink animation. At start it jumps the size to 1.3 times the
 * default icon size and hides the folder icon. At end it removes the animator from its layout,
 * shows the folder icon again and clears the title view's animator.
 */
package com.pritevik.navi.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pritevik.navi.shortcut.ScreenMetricsCache;

class ScaleEndListener extends AnimatorListenerAdapter {
    final IconAnimator animator;

    ScaleEndListener(IconAnimator owner) {
        this.animator = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (this.animator.folderIcon != null) {
            // Jumps to the fully grown size so shrinking starts from it even if growing was
            // cancelled; for example, 48 * 1.3 = 62.4 is truncated to 62.
            this.animator.scaledWidth = (int) (((float) ScreenMetricsCache.getDefaultIconSize()) * 1.3F);
            this.animator.scaledHeight = (int) (((float) ScreenMetricsCache.getDefaultIconSize()) * 1.3F);
            this.animator.folderIcon.hideIcon();
            this.animator.folderIcon.invalidate();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each step is null-guarded, so a missing layout or view just skips that part of the
        // cleanup.
        if (this.animator.cellLayout != null) {
            this.animator.cellLayout.removeIconAnimator(this.animator);
        }
        if (this.animator.folderIcon != null) {
            this.animator.folderIcon.showIcon();
        }
        if (this.animator.titleView != null) {
            this.animator.titleView.clearAnimator();
        }
    }
}
