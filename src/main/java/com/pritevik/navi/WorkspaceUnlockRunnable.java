/*
 * Unlocks the workspace and then runs the optional completion task.
 */
package com.pritevik.navi;

class WorkspaceUnlockRunnable implements Runnable {

	final Runnable onFinished;
	final Workspace workspace;

	WorkspaceUnlockRunnable(Workspace _workspace, Runnable onFinished) {
		workspace = _workspace;
		this.onFinished = onFinished;
	}

	@Override
	public void run() {
		// The flag is cleared before applyLockState runs, so the applied state and the field
		// agree.
		workspace.locked = false;
		workspace.applyLockState(false);
		if (onFinished != null) {
			onFinished.run();
		}
	}
}
