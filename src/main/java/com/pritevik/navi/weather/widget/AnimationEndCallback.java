/*
 * Handles a city-dialog result: on a true result the controller starts its weather download, and
 * the controller's city dialog is cancelled whatever the result.
 */
package com.pritevik.navi.weather.widget;

class AnimationEndCallback implements CityDialog.OnResultListener {
	final Widget41Controller outer;

	AnimationEndCallback(Widget41Controller outer) {
		this.outer = outer;
	}

	@Override
	public void onResult(boolean bool) {
		if (bool) {
			outer.openWeatherDownload();
		}
		outer.cityDialog.cancel();
	}
}
