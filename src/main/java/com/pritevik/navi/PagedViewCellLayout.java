package com.pritevik.navi;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The measures of a page of the lock screen's widget selector: a page is the screen's width and a
 * third of its height, and a cell of the lock screen's grid is a quarter of the screen each way.
 */
public class PagedViewCellLayout {
	private static final int CELL_COUNT = 4;
	private final DisplayMetrics metrics;

	public PagedViewCellLayout(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getPageContentWidth() {
		return metrics.widthPixels;
	}

	public int getPageContentHeight() {
		// Integer division drops the remainder: a height of 1920 pixels gives pages 640 high.
		return metrics.heightPixels / 3;
	}

	public int estimateCellWidth(int span) {
		// Multiplied before it is divided, so the remainder is lost only once: span 3 on 1080
		// pixels gives 810.
		return span * metrics.widthPixels / CELL_COUNT;
	}

	public int estimateCellHeight(int span) {
		return span * metrics.heightPixels / CELL_COUNT;
	}
}
