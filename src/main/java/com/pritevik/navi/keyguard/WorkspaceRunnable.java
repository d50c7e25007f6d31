package com.pritevik.navi.keyguard;

class WorkspaceRunnable implements Runnable {
	final KWWorkspace workspace;

	final Runnable callback;

	WorkspaceRunnable(KWWorkspace workspace, Runnable runnable) {
		this.workspace = workspace;
		this.callback = runnable;
	}

	@Override
	public void run() {
		// Runs now, or is kept for later while the workspace is switching state
		if (!workspace.isSwitchingState()) {
			callback.run();
		} else {
			workspace.mPendingRunnable = callback;
		}
	}
}
