/*
 * Once the animated layout reports that it has finished, re-lays out workspace items from the
 * captured position array.
 */
package com.pritevik.navi;

class WorkspaceRelayoutListener implements AnimatedLayout.OnFinishListener {

	final int[] positions;
	final Workspace workspace;

	WorkspaceRelayoutListener(Workspace _workspace, int[] _positions) {
		workspace = _workspace;
		positions = _positions;

	}

	@Override
	public void onFinish(AnimatedLayout layout) {
		workspace.relayoutItems(positions);
	}

}
