/*
 * When the animation ends, switches the view back to layer type 0, which is View.LAYER_TYPE_NONE,
 * dropping any layer it used during the animation.
 */
package com.pritevik.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LayerTypeResetListener extends AnimatorListenerAdapter {
	final SearchDropTargetBar bar;
	final View view;

	LayerTypeResetListener(SearchDropTargetBar bar, View view) {
		this.bar = bar;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		this.view.setLayerType(0, null);
	}
}
