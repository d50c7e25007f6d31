/*
 * When growing starts, hides the real folder icon and hands the animator to the title view, with
 * each step skipped if its view is null.
 */
package com.pritevik.navi.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScaleStartListener extends AnimatorListenerAdapter {
    final IconAnimator animator;

    ScaleStartListener(IconAnimator owner) {
        this.animator = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (this.animator.folderIcon != null) {
            this.animator.folderIcon.hideIcon();
        }
        if (this.animator.titleView != null) {
            // This is the link that ScaleEndListener undoes later with clearAnimator.
            this.animator.titleView.setAnimator(this.animator);
        }
    }
}
