/*
 * Tracks whether the user is present from screen-off and user-present broadcasts, updating the
 * activity's flag and notifying it. Screen-off also alerts the screen-off listener and closes an
 * open settings dialog.
 */
package com.pritevik.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {

	final NavilLauncherActivity activity;

	ScreenStateReceiver(NavilLauncherActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			activity.userPresent = false;
			activity.screenOffListener.onScreenOff();
			activity.onUserPresenceChanged();
			// The dialog may not exist yet, so it is null-checked before isShowing is tested.
			if (activity.settingDialog != null && activity.settingDialog.isShowing()) {
				activity.settingDialog.cancel();
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			activity.userPresent = true;
			activity.onUserPresenceChanged();
		}
	}

}
