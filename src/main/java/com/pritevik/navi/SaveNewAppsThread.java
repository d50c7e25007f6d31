/*
 * Background thread that writes the shared set of new apps to preferences under apps.new.list
 * while holding the set's monitor. When the set is empty it also sets apps.new.page to -1.
 */
package com.pritevik.navi;

import android.content.SharedPreferences;

import java.util.Set;

final class SaveNewAppsThread extends Thread {

	final Set apps;
	final SharedPreferences preferences;

	SaveNewAppsThread(String name, Set apps, SharedPreferences sharedPrefs) {
		super(name);
		this.apps = apps;
		this.preferences = sharedPrefs;
	}

	@Override
	public void run() {
		synchronized (this.apps) {
			SharedPreferences.Editor editor = this.preferences.edit();
			editor.putStringSet("apps.new.list", this.apps);
			if (this.apps.isEmpty()) {
				editor.putInt("apps.new.page", -1);
			}
			editor.commit();
		}
	}
}
