/*
 * When the layout animation finishes, re-lays out workspace items using the position array
 * captured when the listener was created.
 */
package com.pritevik.navi;

class WorkspaceReflowListener implements AnimatedLayout.OnFinishListener {
	final Workspace workspace;
	final int[] positions;

	WorkspaceReflowListener(Workspace _workspace, int[] _positions) {
		workspace = _workspace;
		positions = _positions;
	}

	@Override
	public void onFinish(AnimatedLayout layout) {
		workspace.relayoutItems(positions);

	}

}
