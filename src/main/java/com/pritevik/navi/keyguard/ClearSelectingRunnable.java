package com.pritevik.navi.keyguard;

/** Runs when a widget tapped in the selector is in place: the selector takes taps again. */
class ClearSelectingRunnable implements Runnable {
	final KWAppWidgetsSelectView view;

	ClearSelectingRunnable(KWAppWidgetsSelectView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Until this runs, the selector ignores taps.
		view.clickPending = false;
	}
}
