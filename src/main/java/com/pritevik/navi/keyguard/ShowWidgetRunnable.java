package com.pritevik.navi.keyguard;

import android.view.View;

import com.pritevik.navi.debug.DebugLog;

/**
 * Makes the widget view visible when there is one, then runs the completion callback if one was
 * given. A null view or callback is skipped.
 */
class ShowWidgetRunnable implements Runnable {
	final KWWorkspace workspace;

	final View view;

	final Runnable callback;

	ShowWidgetRunnable(KWWorkspace workspace, View view, Runnable runnable) {
		this.workspace = workspace;
		this.view = view;
		this.callback = runnable;
	}

	@Override
	public void run() {
		if (view != null)
			view.setVisibility(View.VISIBLE);

		if (callback != null) {
			DebugLog.d("KWWorkspace", "bind app widget id success? run onCompleteRunnable");
			callback.run();
		}
	}
}
