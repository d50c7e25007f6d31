/*
 * Deferred task that hides the paged view's indicator by calling hideIndicator with false.
 */
package com.pritevik.navi;

class PagedViewHideRunnable implements Runnable {
	final PagedView view;

	PagedViewHideRunnable(PagedView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.hideIndicator(false);
	}
}
