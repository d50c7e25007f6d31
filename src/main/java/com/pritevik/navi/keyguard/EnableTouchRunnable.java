/*
 * Turns touch handling back on for the widget host binder when run.
 */
package com.pritevik.navi.keyguard;

class EnableTouchRunnable implements Runnable {
	final WidgetHostBinder callback;

	EnableTouchRunnable(WidgetHostBinder callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.setTouchEnabled(true);
	}
}
