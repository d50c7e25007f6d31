/*
 * Animation listener that hides the paged view's fadeView when an animation finishes normally and
 * leaves it visible when the animation was cancelled.
 */
package com.pritevik.navi.keyguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PagedViewAnimListener extends AnimatorListenerAdapter {
    final KWPagedView pagedView;
    private boolean cancelled=false;
    PagedViewAnimListener ( KWPagedView pagedView ) {
        this.pagedView=pagedView;
    }
    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after a cancel too, and this flag stops the hide. It is
        // never cleared, so a reused instance hides nothing.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) pagedView.fadeView.setVisibility(View.INVISIBLE);    
    }
    
}
