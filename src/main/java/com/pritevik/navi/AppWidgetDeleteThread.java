/*
 * Deletes one widget id from the activity's widget host on its own named thread, so the call does
 * not run on the caller's thread.
 */
package com.pritevik.navi;

class AppWidgetDeleteThread extends Thread {
	final int id;
	final NavilLauncherActivity activity;

	AppWidgetDeleteThread(NavilLauncherActivity _activity,String name,int _id) {
		super(name);
		activity = _activity;
		id = _id;
	}

	@Override
	public void run() {
		activity.appWidgetHost.deleteAppWidgetId(id);
	}

}
