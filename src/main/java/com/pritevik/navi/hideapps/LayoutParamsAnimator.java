/*
 * Moves a child by rewriting the x and y of its HideCellLayout LayoutParams on each frame,
 * linearly from start to end, then requests layout on the given view so the new position takes
 * effect.
 */
package com.pritevik.navi.hideapps;

import android.animation.ValueAnimator;
import android.view.View;

class LayoutParamsAnimator implements ValueAnimator.AnimatorUpdateListener {
    final HideCellLayout layout;
    final HideCellLayout.LayoutParams params;
    final int startX;
    final int endX;
    final int startY;
    final int endY;
    final View view;
    
    LayoutParamsAnimator(HideCellLayout layout, HideCellLayout.LayoutParams params, int startX, int endX, int startY, int endY, View view) {
        super();
        this.layout = layout;
        this.params = params;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float percent = (Float) animation.getAnimatedValue();

        // The cast to int truncates: with startX 0, endX 100 and percent 0.333, x becomes 33 (from
        // 33.3).
        params.x = (int) ((1 - percent) * startX + percent * endX);
        params.y = (int) ((1 - percent) * startY + percent * endY);

        view.requestLayout();
    }
}
