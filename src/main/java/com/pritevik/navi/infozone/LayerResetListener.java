/*
 * When a swipe animation finishes, reports the swiped view to the helper's callback and then
 * returns the layer view to LAYER_TYPE_NONE, dropping the layer it used while animating.
 */
package com.pritevik.navi.infozone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LayerResetListener extends AnimatorListenerAdapter {
	final InfoZoneSwipeHelper helper;
	final View removedView;
	final View layerView;

	LayerResetListener(final InfoZoneSwipeHelper helper, final View removedView,
                       final View layerView) {
		super();
		this.helper = helper;
		this.removedView = removedView;
		this.layerView = layerView;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		helper.callback.onSwipeEnded(removedView);
		// Runs after the callback, so the callback still sees the layer in place.
		layerView.setLayerType(View.LAYER_TYPE_NONE, null);
	}
}
