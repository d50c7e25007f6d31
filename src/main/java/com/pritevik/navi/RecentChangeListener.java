/*
 * Recent-list change listener bound to the launcher activity.
 */
package com.pritevik.navi;

import com.pritevik.navi.recent.RecentListener;

 class RecentChangeListener implements RecentListener {

	final NavilLauncherActivity activity;

	RecentChangeListener(NavilLauncherActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onChanged() {

	}

}
