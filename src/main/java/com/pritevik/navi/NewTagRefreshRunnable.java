/*
 * Redraws a shortcut icon view so its new-item badge is refreshed, and logs which shortcut it
 * belongs to.
 */
package com.pritevik.navi;

import com.pritevik.navi.debug.DebugLog;

class NewTagRefreshRunnable implements Runnable {
	final BubbleTextView view;

	NewTagRefreshRunnable(BubbleTextView _view) {
		view = _view;
	}

	@Override
	public void run() {
		// The tag must be a ShortcutInfo or null. A null tag is only logged, and the view is still
		// invalidated.
		ShortcutInfo info = (ShortcutInfo) view.getTag();
		if (info != null) {
			DebugLog.d("MTKShortcut", "refreshNewTag packageName$Classname=" + info.packageName + "$"
					+ info.className);
		} else {
			DebugLog.d("MTKShortcut", "refreshNewTag ---but info==null");
		}
		view.invalidate();

	}

}
