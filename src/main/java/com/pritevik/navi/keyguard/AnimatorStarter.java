/*
 * Deferred task that starts the helper's state animator, but only while that animator is still the
 * one given here.
 */
package com.pritevik.navi.keyguard;

import android.animation.Animator;

class AnimatorStarter implements Runnable{
    final Animator animator;
    final SpringLoadedHelper helper;
    AnimatorStarter(SpringLoadedHelper helper,Animator animator) {
        this.helper=helper;
        this.animator=animator;
        
    }
    @Override
    public void run() {
        // If stateAnimator has been replaced since this object was created, the run does nothing.
        if (animator == helper.stateAnimator) {
            helper.stateAnimator.start();
        }
    }

}
