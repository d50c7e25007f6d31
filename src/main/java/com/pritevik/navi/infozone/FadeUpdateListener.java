/*
 * Per-frame update hook for a fade animation: each frame optionally takes the view's alpha from
 * the helper's computeAlpha, then has the helper invalidate the view.
 */
package com.pritevik.navi.infozone;

import android.animation.ValueAnimator;
import android.view.View;

class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final InfoZoneSwipeHelper helper;
	final boolean animateAlpha;
	final View view;

	FadeUpdateListener(final InfoZoneSwipeHelper helper,
			final boolean animateAlpha, final View view) {
		this.helper = helper;
		this.animateAlpha = animateAlpha;
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(final ValueAnimator animation) {
		if (animateAlpha) {
			view.setAlpha(helper.computeAlpha(view));
		}
		// Invalidation happens on every frame, even when animateAlpha is false.
		InfoZoneSwipeHelper.invalidateView(view);
	}
}
