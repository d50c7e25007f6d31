/*
 * One-shot pre-draw hook. On the first draw pass it schedules the activity's post-draw task 500 ms
 * later and unregisters itself.
 */
package com.pritevik.navi;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final ViewTreeObserver observer;
	final NavilLauncherActivity activity;

	PreDrawListener(NavilLauncherActivity _activity, ViewTreeObserver _observer) {
		activity = _activity;
		observer = _observer;
	}

	@Override
	public boolean onPreDraw() {
		final ViewTreeObserver.OnPreDrawListener preDrawListener = this;
		activity.mainView.postDelayed(activity.postDrawRunnable, 500);
		// Removal uses the observer captured at construction, and returning true lets the current
		// frame proceed.
		observer.removeOnPreDrawListener(preDrawListener);
		return true;
	}

}
