/*
 * Main-looper handler for launcher messages; it acts on one message code and ignores all others.
 */
package com.pritevik.navi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritevik.navi.debug.DebugLog;

class LauncherHandler extends Handler {
	final NavilLauncherActivity activity;

	LauncherHandler(NavilLauncherActivity _activity, Looper loop) {
		super(loop);
		activity = _activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001: // work thread exception
			DebugLog.d("NavilLauncherActivity","handleMessage----WORK_THREAD_EXCEPTION----mWorkspaceLoading=="+activity.workspaceLoading);
			// Only while the workspace is loading does it restart the application's load and then
			// report the failure to the listener, if one is set. Otherwise the message only
			// produces the log line.
			if (activity.workspaceLoading) {
				// The application context is cast, so the app must run with LauncherApplication as
				// its application class.
				LauncherApplication launcherApp = (LauncherApplication) activity.getApplicationContext();
				launcherApp.restartLoading();
				if (activity.loadListener != null) {
					activity.loadListener.onLoadFailed();
				}

			}
			break;
		}
	}
}
