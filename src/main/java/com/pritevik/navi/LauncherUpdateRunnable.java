/*
 * Runs the activity's update controller once each time this runnable executes.
 */
package com.pritevik.navi;

class LauncherUpdateRunnable implements Runnable {
	final NavilLauncherActivity activity;

	LauncherUpdateRunnable(NavilLauncherActivity _activity) {
		activity = _activity;
	}

	@Override
	public void run() {
		activity.updateController.update();

	}
}
