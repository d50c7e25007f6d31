/*
 * Runs after a fade, and only if the controller's weather layout has reached alpha 0. It then
 * swaps the controller's view states and starts a 0 to 90 degree flip.
 */
package com.pritevik.navi.weather.widget;

import android.view.View;

class HideAfterFadeTask implements Runnable {
	final Widget41Controller outer;

	HideAfterFadeTask(Widget41Controller outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (outer.weatherLayout.getAlpha() == 0f) {
			outer.setViewStates(false, View.GONE, View.VISIBLE);
			outer.startFlipAnimation(false, 0f, 90f);
		}
	}
}
