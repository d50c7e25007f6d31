/*
 * Animates one frame of a TimedToggleAnimator. Progress is the time since the flag last changed
 * divided by the duration, reversed when the flag is off and clamped to 0..1. The new value is
 * stored and passed to the callback along with the previous value. The ticker then reposts itself
 * on the animator's handler until the duration has passed, when it reports the end and clears
 * running.
 */
package com.pritevik.navi;

import android.os.SystemClock;

class AnimationTicker implements Runnable  {
    final TimedToggleAnimator animator;

    AnimationTicker( TimedToggleAnimator timedtoggleanimator) {
        animator = timedtoggleanimator;
    }

    @Override
    public void run() {
        float f;
        float f1;
        long lastFlagChangeTs = animator.lastFlagChangeTs;
        long delta = SystemClock.uptimeMillis() - lastFlagChangeTs;
        long duration = animator.duration;
        f = (float)delta / duration;
        
        if( !animator.flag ){
            f = 1.0F - f;
        } 
        
        if( f > 1.0F ){
            f = 1.0F;
        }else if( f < 0.0F ){
            f = 0.0F;
        }
        
        float animation = f;
        
        f1 = animator.animationValue;
        animator.animationValue = animation;
        animator.callback.onAnimationUpdate( animation, f1 );
        // The next tick is aligned to a 33 ms grid measured from the flag change: a delta of 50
        // gives the change time plus 66.
        long uptimeMillis =  lastFlagChangeTs + (1 + (long)delta/33L) * 33L;
        
        if( delta < duration ){
            animator.handler.postAtTime( this,  uptimeMillis);
        } 
        
        if( delta >= duration ) {
            animator.callback.onAnimationEnd();
            animator.running = false;
        } 
        return;
    }
    
}
