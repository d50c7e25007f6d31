/*
 * Forwards the position of a clicked settings menu item to the activity, then closes the settings
 * dialog.
 */
package com.pritevik.navi;

import android.view.View;

import com.pritevik.navi.setting.SettingDialog;

class SettingItemClickListener implements SettingDialog.MenuClickListener {
	final NavilLauncherActivity activity;

	SettingItemClickListener(NavilLauncherActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onMenuItemClick(View v, int pos) {
		activity.onSettingItemSelected(pos);
		// The dialog is cancelled after the selection is handled, so the handler runs while the
		// dialog is still open.
		activity.settingDialog.cancel();
	}
}
