/*
 * Asks for a redraw of the workspace from any thread through postInvalidate, shows its widgets,
 * then runs the callback if one was given.
 */
package com.pritevik.navi.keyguard;

class InvalidateRunnable implements Runnable {
	final KWWorkspace workspace;

	final Runnable callback;

	InvalidateRunnable(KWWorkspace workspace, Runnable runnable) {
		this.workspace = workspace;
		this.callback = runnable;
	}

	@Override
	public void run() {
		workspace.postInvalidate();
		workspace.setWidgetsVisible(true);

		if (callback != null) {
			callback.run();
		}
	}
}
