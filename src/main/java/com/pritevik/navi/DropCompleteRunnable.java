/*
 * Deferred task that ends the drag on the delete target's search bar and then has the delete
 * target complete the held drop.
 */
package com.pritevik.navi;

class DropCompleteRunnable implements Runnable {
	final DeleteDropTarget target;
	final DropTarget.DragObject dropInfo;

	DropCompleteRunnable(DeleteDropTarget target, DropTarget.DragObject dropInfo) {
		this.target = target;
		this.dropInfo = dropInfo;
	}

	@Override
	public void run() {
		this.target.searchDropTargetBar.onDragEnd();
		this.target.completeDrop(this.dropInfo);
	}
}
