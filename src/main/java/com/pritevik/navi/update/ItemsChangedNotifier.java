/*
 * Runnable that hands a list of changed items to the listener's onItemsChanged when run, and does
 * nothing when the listener is null.
 */
package com.pritevik.navi.update;

import java.util.List;

class ItemsChangedNotifier implements Runnable {
	final UpdateController.LoadTask controller;
	final UpdateListener listener;
	final List list;

	ItemsChangedNotifier(UpdateController.LoadTask controller, UpdateListener listener, List list) {
		this.controller = controller;
		this.listener = listener;
		this.list = list;
	}

	public void run() {
		if (listener != null)
			listener.onItemsChanged(list);
	}
}
