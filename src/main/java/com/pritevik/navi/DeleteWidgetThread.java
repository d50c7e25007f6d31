/*
 * Named thread that frees one widget's appWidgetId in the widget host, so that call runs off the
 * thread that starts it.
 */
package com.pritevik.navi;

class DeleteWidgetThread extends Thread {
	final DeleteDropTarget target;
	final LauncherAppWidgetHost host;
	final LauncherAppWidgetInfo item;

	DeleteWidgetThread(DeleteDropTarget target, String loggingKey, LauncherAppWidgetHost host, LauncherAppWidgetInfo item) {
		super(loggingKey);
		this.target = target;
		this.host = host;
		this.item = item;
	}

	@Override
	public void run() {
		this.host.deleteAppWidgetId(this.item.appWidgetId);
	}
}
