package com.pritevik.navi.keyguard;

class ResetWorkspaceRunnable implements Runnable {
	final KWWorkspace workspace;

	final Runnable callback;

	ResetWorkspaceRunnable(KWWorkspace workspace, Runnable runnable) {
		this.workspace = workspace;
		this.callback = runnable;
	}

	@Override
	public void run() {
		// Does the same steps as WorkspaceCallbackRunnable: ends the transition, turns layers off,
		// then runs the callback if present.
		workspace.transitioning = false;
		this.workspace.setLayersEnabled(false);
		if (callback != null) {
			callback.run();
		}
	}
}
