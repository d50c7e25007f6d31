/*
 * Deferred task that switches the held WidgetUtils to its enabled state.
 */
package com.pritevik.navi;

class EnableRunnable implements Runnable {
	final WidgetUtils launcher;

	EnableRunnable(WidgetUtils launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		this.launcher.setEnabledState(true);
	}
}
