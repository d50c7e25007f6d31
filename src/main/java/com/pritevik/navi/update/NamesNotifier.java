/*
 * Runnable that passes a list of names and a force-refresh flag to the listener's onNamesLoaded
 * when run, and does nothing when the listener is null.
 */
package com.pritevik.navi.update;

import java.util.ArrayList;

class NamesNotifier implements Runnable {
	final UpdateController.LoadTask controller;
	final UpdateListener listener;
	final ArrayList list;
	/**
	 * Passed unchanged as the second argument of onNamesLoaded.
	 */
	final boolean forceRefresh;

	NamesNotifier(UpdateController.LoadTask controller, UpdateListener listener, ArrayList list, boolean forceRefresh) {
		this.controller = controller;
		this.listener = listener;
		this.list = list;
		this.forceRefresh = forceRefresh;
	}

	public void run() {
		if (listener != null)
			listener.onNamesLoaded(list, forceRefresh);
	}
}
