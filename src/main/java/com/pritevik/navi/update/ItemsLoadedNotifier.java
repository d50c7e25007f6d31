/*
 * Runnable that hands the full list of loaded items to the listener's onItemsLoaded when run, and
 * does nothing when the listener is null.
 */
package com.pritevik.navi.update;

import java.util.List;

class ItemsLoadedNotifier implements Runnable {
	final UpdateController.LoadTask controller;
	final UpdateListener listener;
	final List list;

	ItemsLoadedNotifier(UpdateController.LoadTask controller, UpdateListener listener, List list) {
		this.controller = controller;
		this.listener = listener;
		this.list = list;
	}

	public void run() {
		if (listener != null) {
			listener.onItemsLoaded(list);
		}
	}
}
