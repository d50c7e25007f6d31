/*
 * Deferred task that ends the drag on the delete target's search bar and then has the launcher's
 * drag controller finish the held drop.
 */
package com.pritevik.navi;

class CompleteDropRunnable implements Runnable {
	final DeleteDropTarget target;
	final DropTarget.DragObject dropInfo;

	CompleteDropRunnable(DeleteDropTarget target, DropTarget.DragObject info) {
		this.target = target;
		this.dropInfo = info;
	}

	@Override
	public void run() {
		this.target.searchDropTargetBar.onDragEnd();
		this.target.launcher.getDragController().finishDrop(this.dropInfo);
	}
}
