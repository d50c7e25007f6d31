/*
 * Finishes a child's layout animation in HideCellLayout: unless the animation was cancelled, it
 * locks the child's LayoutParams back to the grid and requests layout, and in every case it drops
 * that params entry from the layout's animators map.
 */
package com.pritevik.navi.hideapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LayoutAnimationEndListener extends AnimatorListenerAdapter {
    final HideCellLayout layout;
    final HideCellLayout.LayoutParams params;

    /**
     * Set by onAnimationCancel; Animator still calls onAnimationEnd after a cancel, so this flag
     * keeps a cancelled move from being locked to the grid.
     */
    boolean cancelled = false;
    final View view;

    LayoutAnimationEndListener(HideCellLayout hideCellLayout, HideCellLayout.LayoutParams layoutParams, View shortcutAndWidgetContainer) {
        super();
        this.layout = hideCellLayout;
        this.params = layoutParams;
        this.view = shortcutAndWidgetContainer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            params.isLockedToGrid = true;
            view.requestLayout();
        }
        if (layout.animators.containsKey(params)) {
            layout.animators.remove(params);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }
}
