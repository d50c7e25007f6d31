package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import com.pritevik.navi.keyguard.kwdata.PendingAppWidgetInfo;

/**
 * While a widget is pressed in the selector, binds a new id of the lock screen's host to its
 * provider, so that a drop can show it at once; when binding is not allowed the id goes back.
 */
class BindAppWidgetRunnable implements Runnable {
	final KWAppWidgetsSelectView view;
	final Bundle options;
	final PendingAppWidgetInfo info;

	BindAppWidgetRunnable(KWAppWidgetsSelectView view, Bundle options, PendingAppWidgetInfo info) {
		this.view = view;
		this.options = options;
		this.info = info;
	}

	@Override
	public void run() {
		// The new id is kept on the view, and AddWidgetViewRunnable makes the widget's view with
		// it.
		view.widgetId = view.host.getAppWidgetHost().allocateAppWidgetId();
		boolean bound;
		try {
			// This returns false, and asks the user nothing, when this app may not bind the
			// provider.
			bound = AppWidgetManager.getInstance(view.getContext()).bindAppWidgetIdIfAllowed(view.widgetId,
					info.provider, options);
		} catch (IllegalArgumentException e) {
			// A provider that cannot be bound counts the same as not allowed.
			bound = false;
		}
		if (bound) {
			view.bindState = KWAppWidgetsSelectView.STATE_CONFIGURE;
		} else {
			// The unused id is given back and -1 marks none. The state is left as it was, so
			// AddWidgetViewRunnable does nothing.
			view.host.getAppWidgetHost().deleteAppWidgetId(view.widgetId);
			view.widgetId = -1;
		}
	}
}
