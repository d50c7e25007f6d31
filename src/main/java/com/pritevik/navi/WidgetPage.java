package com.pritevik.navi;

import android.content.Context;
import android.widget.GridLayout;

/**
 * A page of the lock screen's widget selector: a grid of the widgets offered. Once laid out it
 * runs its layout listener, which loads the previews at the size the cells got.
 */
public class WidgetPage extends GridLayout {
	private Runnable onLayoutListener;

	public WidgetPage(Context context, int columnCount, int rowCount) {
		super(context);
		setColumnCount(columnCount);
		setRowCount(rowCount);
	}

	public void setOnLayoutListener(Runnable listener) {
		onLayoutListener = listener;
		// A new layout makes sure the listener runs even if the page was laid out already.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			// Cleared before it runs, so it runs once. It is posted, so it runs after this layout
			// pass ends.
			Runnable listener = onLayoutListener;
			onLayoutListener = null;
			post(listener);
		}
	}

	public void clearPage() {
		removeAllViews();
	}
}
