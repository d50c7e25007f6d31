package com.pritevik.navi.keyguard;

/**
 * The background half of a page's preview load: unless the page's task was cancelled meanwhile,
 * the previews are drawn.
 */
class TaskCancelCallback implements WidgetLoadCallback {
	final KWAppWidgetsSelectView view;

	TaskCancelCallback(KWAppWidgetsSelectView view) {
		this.view = view;
	}

	@Override
	public void onLoadComplete(LoadTask task, WidgetPreviewData data) {
		// A cancelled task draws nothing, because its page no longer takes the previews.
		if (!task.isCancelled()) {
			view.loadPreviews(task, data);
		}
	}
}
