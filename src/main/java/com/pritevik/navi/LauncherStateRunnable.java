/*
 * Runs after a launcher state change. It notifies the main view, then either shows the layout or
 * resets the state to the workspace. When showing, it animates only if asked and the activity is
 * not paused. Finally it hides the soft keyboard.
 */
package com.pritevik.navi;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LauncherStateRunnable implements Runnable {
	final boolean showLayout;
	final boolean animate;
	final NavilLauncherActivity activity;

	LauncherStateRunnable(NavilLauncherActivity _activity, boolean _showLayout, boolean _animate) {
		activity = _activity;
		showLayout = _showLayout;
		animate = _animate;
	}

	@Override
	public void run() {
		activity.mainView.onLauncherStateChanged();
		if (showLayout) {
			// A paused activity skips the animation but still shows the layout.
			if (!activity.paused && animate) {
				activity.animateShow(true);
			}
			activity.showLayout(true);
		} else {
			activity.state = NavilLauncherActivity.LauncherState.WORKSPACE;
		}
		View v = activity.getWindow().peekDecorView();
		// A decor view with no window token is not attached, so there is no window whose keyboard
		// could be hidden.
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
