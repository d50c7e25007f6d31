/*
 * Listener that runs when a spring-loaded transition animation ends. It finishes the view's
 * animation at the target visibility, runs an optional end action, and then records the end state
 * in the helper.
 */
package com.pritevik.navi.keyguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SpringLoadedEndListener extends AnimatorListenerAdapter {
    final View view;
    final boolean visible;
    final Runnable endAction;
    final SpringLoadedHelper.State endState;
    final SpringLoadedHelper helper;
    SpringLoadedEndListener ( SpringLoadedHelper helper,View view,boolean visible,Runnable endAction,SpringLoadedHelper.State endState) {
        this.helper=helper;
        this.view=view;
        this.visible=visible;
        this.endAction=endAction;
        this.endState=endState;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        helper.finishViewAnimation(view, visible, true);
        if (endAction != null) {
            endAction.run();
        }
        // The state is assigned last, so the end action still sees the helper's previous state.
        helper.state = endState;
    }
    
}
