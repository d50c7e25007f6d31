/*
 * Eases an animation out with the curve 1 + (t - 1)^3.
 */
package com.pritevik.navi.keyguard;

import android.view.animation.Interpolator;

class EaseOutCubicInterpolator implements Interpolator {

    final PagedView pagedView;

    EaseOutCubicInterpolator(PagedView view) {
        this.pagedView = view;
    }

    @Override
    public float getInterpolation(float t) {
        // For example, t = 0.5 gives -0.125 + 1 = 0.875, while t = 0 maps to 0 and t = 1 maps to
        // 1.
        t -= 1.0f;
        return t * t * t + 1.0f;
    }
}
