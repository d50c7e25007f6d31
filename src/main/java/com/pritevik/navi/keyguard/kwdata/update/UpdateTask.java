package com.pritevik.navi.keyguard.kwdata.update;

import java.util.ArrayList;

/**
 * Passes the updated names to the receiver's listener, if one is set.
 */
class UpdateTask implements Runnable {
	final ArrayList names;
	final KWUpdateReceiver.Updater parent;
	final boolean flag;

	UpdateTask(KWUpdateReceiver.Updater outer1, ArrayList items1, boolean flag) {
		parent = outer1;
		names = items1;
		this.flag = flag;
	}

	/**
	 * Skipped when no listener is set, so updates are dropped rather than queued.
	 */
	public void run() {
		if (parent.outer.listener != null) {
			parent.outer.listener.onUpdate(names, flag);
		}
	}
}
