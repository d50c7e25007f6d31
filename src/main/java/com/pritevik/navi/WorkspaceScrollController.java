/*
 * Delays page changes during a drag. scheduleScroll restarts an AnimatedLayout used as a timer:
 * 500 ms when a target cell is given, 950 ms when not. When the timer ends, onFinish either moves
 * the workspace to that cell's page or calls the scroll handler's onScrollTimeout.
 */
package com.pritevik.navi;

public class WorkspaceScrollController implements AnimatedLayout.OnFinishListener {
	final long FAST_DELAY = 500L;
	final long SLOW_DELAY = 950L;
	final long TINY_DELAY = 200L;
	AnimatedLayout timer;
	private CellLayout targetCell;

	private NavilLauncherActivity launcher;

	public WorkspaceScrollController(NavilLauncherActivity launcher) {
		super();
		this.launcher = launcher;
		timer = new AnimatedLayout();
		timer.setOnFinishListener(this);
	}

	public void cancel() {
		timer.cancel();
	}

	public void scheduleScroll(CellLayout cell) {
		long delayTimer = 0;
		// Cancelling first makes each call restart the wait, so only the last scheduled target is
		// acted on.
		timer.cancel();
		if (cell == null) {
			delayTimer = SLOW_DELAY;
		} else {
			delayTimer = FAST_DELAY;
		}

		timer.start(delayTimer);
		targetCell = cell;
	}

	// Moves to the page of the target cell, or hands over to the launcher when there is none.
	@Override
	public void onFinish(AnimatedLayout animatedLayout) {
		if (targetCell != null) {
			final Workspace workspace = launcher.getWorkspace();
			// The page number is the cell's child index in the workspace.
			final int indexOfChild = workspace.indexOfChild(targetCell);
			final int currentPage = workspace.getCurrentPage();
			if (indexOfChild != currentPage) {
				workspace.setCurrentPage(indexOfChild);
			}
			
		} else {
			launcher.getScrollHandler().onScrollTimeout();
		}
	}

}
