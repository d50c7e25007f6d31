/*
 * Detaches a finished view Animation from the view it ran on, so that view no longer holds it; the
 * repeat and start callbacks do nothing.
 */
package com.pritevik.navi.hideapps;

import android.view.View;
import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {
    final HideWorkspace workspace;
    final View animatedView;
    
    ClearAnimationListener(HideWorkspace workspace, View animatedView) {
        super();
        this.workspace = workspace;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animatedView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
