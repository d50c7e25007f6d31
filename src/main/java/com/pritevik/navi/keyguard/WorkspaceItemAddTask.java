/*
 * Runnable that finishes a widget drop. It adds the pending widget at the workspace's target
 * screen and cell. It then clears mDropInfo, tells the drag view the drop is done, and runs the
 * optional onDone.
 */
package com.pritevik.navi.keyguard;

import com.pritevik.navi.keyguard.kwdata.PendingAppWidgetInfo;

class WorkspaceItemAddTask implements Runnable {
	final KWWorkspace workspace;
	final PendingAppWidgetInfo itemInfo;
	final int[] cellCoords;
	final DragView callback;
	final Runnable onDone;

	WorkspaceItemAddTask(KWWorkspace workspace, PendingAppWidgetInfo itemInfo,
			int[] cellCoords, DragView callback, Runnable onDone) {
		this.workspace = workspace;
		this.itemInfo = itemInfo;
		this.cellCoords = cellCoords;
		this.callback = callback;
		this.onDone = onDone;
	}

	public void run() {
		// -1L is passed as the container id.
		workspace.addAppWidgetFromDrop(itemInfo, -1L, workspace.getTargetScreen(),
				workspace.mTargetCell, cellCoords, null);
		// Cleared before the callbacks run, so they see no pending drop.
		workspace.mDropInfo = null;
		callback.onDropCompleted();
		if (onDone != null) {
			onDone.run();
		}
	}
}
