package com.pritevik.navi.keyguard;

/**
 * Marks the widget add as no longer pending, turns child layers off through
 * updateChildrenLayersEnabled(false), then runs the callback unless it is null.
 */
class ResetWorkspaceRunnable implements Runnable {
	final KWWorkspace workspace;

	final Runnable callback;

	ResetWorkspaceRunnable(KWWorkspace workspace, Runnable runnable) {
		this.workspace = workspace;
		this.callback = runnable;
	}

	@Override
	public void run() {
		workspace.mWidgetAddPending = false;
		this.workspace.updateChildrenLayersEnabled(false);
		if (callback != null) {
			callback.run();
		}
	}
}
