/*
 * Makes a paged icon re-query its drawable state when the runnable executes.
 */
package com.pritevik.navi;

class PagedViewIconRefresher implements Runnable {
	final PagedViewIcon icon;

	PagedViewIconRefresher(PagedViewIcon _icon) {
		icon = _icon;
	}

	@Override
	public void run() {
		icon.refreshDrawableState();
		
	}

}
