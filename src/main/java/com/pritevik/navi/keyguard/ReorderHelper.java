package com.pritevik.navi.keyguard;

/**
 * Follows the page a dragged widget is over while the pages are shrunk: the page it leaves takes
 * back its outline and any place it held for the drop.
 */
class ReorderHelper {
	private KWCellLayout layout;

	void onLayoutChanged(KWCellLayout newLayout) {
		// The page left behind reverts its temporary state. Staying over the same page reverts
		// nothing.
		if (layout != null && layout != newLayout) {
			layout.revertTempState();
		}
		layout = newLayout;
	}

	void reset() {
		// This reverts the last page and forgets it.
		onLayoutChanged(null);
	}
}
