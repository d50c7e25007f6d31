/*
 * Marks the container as animating while an Animation runs, then clears the flag and hides the
 * container with GONE, so any animation using this listener ends with the container hidden.
 */
package com.pritevik.navi.infozone;

import android.view.View;
import android.view.animation.Animation;

class ContainerAnimationListener implements Animation.AnimationListener {
    final NavilInfoZoneContainerView view;
    ContainerAnimationListener(NavilInfoZoneContainerView view) {
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
        view.setAnimating(true);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        view.setAnimating(false);
        view.setVisibility(View.GONE);
    }
}
