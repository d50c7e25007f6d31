/*
 * Listener that writes a fixed state into the helper when an animation stops, whether it ends or
 * is cancelled.
 */
package com.pritevik.navi.keyguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StateRestoreListener extends AnimatorListenerAdapter {
    final SpringLoadedHelper.State state;
    final SpringLoadedHelper helper;
    StateRestoreListener(SpringLoadedHelper helper,SpringLoadedHelper.State state){
        this.helper=helper;
        this.state = state;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        helper.state = state;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so the same value is written twice.
        helper.state = state;
    }
    
}
