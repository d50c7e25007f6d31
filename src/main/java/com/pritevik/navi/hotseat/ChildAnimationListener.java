/*
 * When a child's position animation ends without a cancel, sets isLockedToGrid on the child's
 * layout params and requests a layout so the next pass sees the flag.
 */
package com.pritevik.navi.hotseat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.pritevik.navi.CellLayout;

class ChildAnimationListener extends AnimatorListenerAdapter {
    final HotseatCellLayout layout;

    final CellLayout.LayoutParams params;

    final View childView;

    /**
     * Cancelling an Android animator calls onAnimationCancel before onAnimationEnd, so this flag
     * keeps a cancelled run from locking the child.
     */
    boolean cancelled = false;

    ChildAnimationListener(HotseatCellLayout layout, CellLayout.LayoutParams params, View childView) {
        this.layout = layout;
        this.params = params;
        this.childView = childView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            params.isLockedToGrid = true;
            childView.requestLayout();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

}
