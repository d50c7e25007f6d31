/*
 * Runs deleteAppWidgetId for a single widget id on its own named thread, through the workspace's
 * app widget host.
 */
package com.pritevik.navi.keyguard;

class DeleteWidgetThread extends Thread {

	final KWWorkspace workspace;

	final int widgetId;

	DeleteWidgetThread(KWWorkspace workspace, String threadName, int id) {
		super(threadName);
		this.workspace = workspace;
		this.widgetId = id;
	}

	@Override
	public void run() {
		workspace.mAppWidgetHost.deleteAppWidgetId(widgetId);
	}
}
