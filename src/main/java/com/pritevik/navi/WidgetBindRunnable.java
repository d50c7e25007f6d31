/*
 * Defers binding one widget item to its host view inside the given cell layout, handing off to the
 * launcher's widget binder reached through the workspace.
 */
package com.pritevik.navi;

class WidgetBindRunnable implements Runnable {
	final ItemInfo itemInfo;
	final LauncherAppWidgetHostView hostView;
	final CellLayout cellLayout;
	final Workspace workspace;

	WidgetBindRunnable(Workspace workspace, ItemInfo itemInfo, LauncherAppWidgetHostView hostView, CellLayout cellLayout) {
		this.workspace = workspace;
		this.itemInfo = itemInfo;
		this.hostView = hostView;
		this.cellLayout = cellLayout;
	}

	@Override
	public void run() {
		workspace.launcher.getWidgetBinder().bindWidget(itemInfo, hostView, cellLayout);
	}

}
