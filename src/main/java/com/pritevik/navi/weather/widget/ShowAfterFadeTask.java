/*
 * Mirror of the hide task. Once the controller's time layout has faded to alpha 0, it shows the
 * weather side and starts a 0 to 90 degree flip.
 */
package com.pritevik.navi.weather.widget;

import android.view.View;

class ShowAfterFadeTask implements Runnable {
	final Widget41Controller outer;

	ShowAfterFadeTask(Widget41Controller outer) {
		this.outer = outer;
	}

	@Override
	public void run() {

		if (outer.timeLayout.getAlpha() == 0f) {
			outer.setViewStates(true, View.VISIBLE, View.GONE);
			outer.startFlipAnimation(true, 0f, 90f);
		}
	}
}
