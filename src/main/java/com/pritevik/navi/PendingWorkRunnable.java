/*
 * Runs the wrapped task immediately if the workspace is idle; otherwise it stores the task in the
 * workspace's single pending slot.
 */
package com.pritevik.navi;

class PendingWorkRunnable implements Runnable {
	final Workspace workspace;
	final Runnable onReady;

	PendingWorkRunnable(Workspace _workspace, Runnable runnable) {
		workspace = _workspace;
		onReady = runnable;
	}

	@Override
	public void run() {
		if (!workspace.isBusy()) {
			onReady.run();
		} else {
			// This replaces any task already waiting in that slot.
			workspace.pendingRunnable = onReady;
		}
	}

}
