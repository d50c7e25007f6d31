/*
 * Zeroes a bubble text view's left and right padding while keeping its top and bottom padding.
 */
package com.pritevik.navi;

class PaddingResetRunnable implements Runnable {

	final BubbleTextView view;
	PaddingResetRunnable(BubbleTextView _view) {
		view = _view;
	}

	@Override
	public void run() {
		view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());

	}

}
