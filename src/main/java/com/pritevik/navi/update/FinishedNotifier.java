/*
 * Runnable that reports the end of loading by calling the listener's onFinished, and does nothing
 * when the listener is null.
 */
package com.pritevik.navi.update;

class FinishedNotifier implements Runnable {
	final UpdateController.LoadTask controller;
	final UpdateListener listener;

	FinishedNotifier(UpdateController.LoadTask controller, UpdateListener listener) {
		this.controller = controller;
		this.listener = listener;
	}

	public void run() {
		if (listener != null)
			listener.onFinished();
	}
}
