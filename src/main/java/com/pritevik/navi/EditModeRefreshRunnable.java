/*
 * Deferred refresh of one workspace page and the hotseat layout, which does work only while some
 * edit mode is active.
 */
package com.pritevik.navi;

class EditModeRefreshRunnable implements Runnable {

	final NavilLauncherActivity activity;
	final int cellIndex;

	EditModeRefreshRunnable(NavilLauncherActivity _activity, int _cellIndex) {
		activity = _activity;
		cellIndex = _cellIndex;
	}

	@Override
	public void run() {
		// The mode is checked when the runnable runs, not when it is posted, so a refresh queued
		// before edit mode ends does nothing.
		if (NavilLauncherActivity.editMode != NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
			// cellIndex is a workspace child index, and that child must be a CellLayout or the
			// cast fails.
			activity.refreshCellLayout((CellLayout) activity.getWorkspace().getChildAt(cellIndex), true);
			activity.refreshCellLayout(activity.getHotseat().getLayout(), true);
		}
	}
}
