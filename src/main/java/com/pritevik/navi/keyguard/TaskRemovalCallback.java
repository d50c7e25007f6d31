package com.pritevik.navi.keyguard;

/**
 * The main-thread half of a page's preview load: the task is done, and its previews go on the
 * page unless it was cancelled.
 */
class TaskRemovalCallback implements WidgetLoadCallback {
	final KWAppWidgetsSelectView view;

	TaskRemovalCallback(KWAppWidgetsSelectView view) {
		this.view = view;
	}

	@Override
	public void onLoadComplete(LoadTask task, WidgetPreviewData data) {
		// The task is removed first, cancelled or not, so pageTasks never keeps a finished task.
		view.pageTasks.remove(task);
		if (task.isCancelled()) {
			// The previews of a cancelled load are never shown, so their bitmaps are recycled.
			data.recycleBitmaps(false);
		} else {
			view.applyPagePreviews(data);
		}
	}
}
