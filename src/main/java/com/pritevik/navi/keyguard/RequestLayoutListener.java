package com.pritevik.navi.keyguard;

import android.animation.ValueAnimator;

/**
 * Requests a new layout of the widget host on every animator frame, so each animated value is laid
 * out.
 */
class RequestLayoutListener implements ValueAnimator.AnimatorUpdateListener {
	final WidgetHostBinder host;

	RequestLayoutListener(WidgetHostBinder host) {
		this.host = host;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		host.requestLayout();
	}
}
