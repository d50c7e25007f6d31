package com.pritevik.navi.keyguard;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.PendingAppWidgetInfo;

/**
 * Adds a pending widget to the workspace on the given screen at the workspace's target cell, sized
 * by the item's span, then clears the workspace's pending item.
 */
class LoadWidgetRunnable implements Runnable {
	final KWWorkspace workspace;

	final ItemInfo itemInfo;

	final PendingAppWidgetInfo widgetInfo;

	final int screen;

	LoadWidgetRunnable(KWWorkspace workspace, ItemInfo itemInfo,
			PendingAppWidgetInfo widgetInfo, int screen) {
		this.workspace = workspace;
		this.itemInfo = itemInfo;
		this.widgetInfo = widgetInfo;
		this.screen = screen;
	}

	@Override
	public void run() {
		// The span is packed as {spanX, spanY}, so a 4 x 2 item gives {4, 2}.
		int[] arrayOfInt = new int[2];
		arrayOfInt[0] = itemInfo.spanX;
		arrayOfInt[1] = itemInfo.spanY;
		workspace.addAppWidgetFromDrop(widgetInfo,
				-1L, screen, workspace.mTargetCell, arrayOfInt, null);
		// Cleared only after the add, so mPendingItem stays set while addAppWidgetFromDrop runs.
		workspace.mPendingItem = null;
	}
}
