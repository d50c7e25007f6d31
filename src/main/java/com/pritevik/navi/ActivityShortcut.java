/*
 * Wraps an ActivityInfo as a launcher item; toString gives "Shortcut: " and the activity's package
 * name, not its class name.
 */
package com.pritevik.navi;

import android.content.pm.ActivityInfo;

class ActivityShortcut extends BaseItemInfo {
	ActivityInfo activityInfo;

	public ActivityShortcut(ActivityInfo activityinfo) {
		activityInfo = activityinfo;
	}

	@Override
	public String toString() {
		StringBuilder stringbuilder = (new StringBuilder()).append("Shortcut: ");
		String s = activityInfo.packageName;
		return stringbuilder.append(s).toString();
	}
}
