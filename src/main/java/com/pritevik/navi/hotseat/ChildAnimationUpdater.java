/*
 * Per-frame listener for a child's position animator: each frame it writes the animated float as
 * the child's x, logs, and requests a layout. HotseatCellLayout attaches it together with
 * ChildAnimationListener to the same animator.
 */
package com.pritevik.navi.hotseat;

import android.animation.ValueAnimator;
import android.view.View;

import com.pritevik.navi.CellLayout;
import com.pritevik.navi.debug.DebugLog;

class ChildAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final HotseatCellLayout layout;

    final CellLayout.LayoutParams params;

    final View childView;

    ChildAnimationUpdater(HotseatCellLayout layout, CellLayout.LayoutParams params, View childView) {
        this.layout = layout;
        this.params = params;
        this.childView = childView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be a Float, so the animator has to produce floats or this cast
        // throws.
        float i = (Float) animation.getAnimatedValue();
        // Sets x on the stored childView.
        childView.setX(i);
        DebugLog.d("asdf", "animateChildToPosition:lp.x:" + params.x);
        childView.requestLayout();
    }

}
