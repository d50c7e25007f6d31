/*
 * Makes the paged view's indicator INVISIBLE when the animation ends normally. A cancel sets a
 * flag that is never reset, so after any cancel this listener no longer hides the indicator.
 */
package com.pritevik.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
	final PagedView view ;
	private boolean cancelled = false;

	VisibilityAnimatorListener(PagedView view) {
		this.view = view;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		this.cancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!this.cancelled) {
			this.view.indicator.setVisibility(View.INVISIBLE);
		}
	}
}
