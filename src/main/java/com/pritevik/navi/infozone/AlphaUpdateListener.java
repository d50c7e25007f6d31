/*
 * Per-frame update hook for a swipe animation: on each frame it can set the view's alpha from the
 * helper's computeAlpha, then invalidates the view through the helper.
 */
package com.pritevik.navi.infozone;

import android.animation.ValueAnimator;
import android.view.View;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final InfoZoneSwipeHelper helper;
	final boolean animateAlpha;
	final View view;

	AlphaUpdateListener(final InfoZoneSwipeHelper helper, final boolean animateAlpha,
                        final View view) {
		this.helper = helper;
		this.animateAlpha = animateAlpha;
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(final ValueAnimator animation) {
		if (animateAlpha) {
			view.setAlpha(helper.computeAlpha(view));
		}
		// Runs on every frame, whether or not alpha is animated.
		InfoZoneSwipeHelper.invalidateView(view);
	}
}
