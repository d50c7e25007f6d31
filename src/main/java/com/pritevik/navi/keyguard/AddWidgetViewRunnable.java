package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import com.pritevik.navi.keyguard.kwdata.PendingAppWidgetInfo;

/**
 * After the bind, makes the pressed widget's view and keeps it, unseen, on the drag layer, where
 * a drop takes it from.
 */
class AddWidgetViewRunnable implements Runnable {
	final KWAppWidgetsSelectView view;
	final AppWidgetProviderInfo providerInfo;
	final PendingAppWidgetInfo info;

	AddWidgetViewRunnable(KWAppWidgetsSelectView view, AppWidgetProviderInfo providerInfo, PendingAppWidgetInfo info) {
		this.view = view;
		this.providerInfo = providerInfo;
		this.info = info;
	}

	@Override
	public void run() {
		// This acts only after a successful bind set STATE_CONFIGURE. A failed bind, or a second
		// run, does nothing.
		if (view.bindState != KWAppWidgetsSelectView.STATE_CONFIGURE) {
			return;
		}
		AppWidgetHostView hostView = view.host.getAppWidgetHost().createView(view.getContext(), view.widgetId,
				providerInfo);
		// The drop takes the view from info.
		info.hostView = hostView;
		// The state moves on to STATE_ADD, so running again does nothing.
		view.bindState = KWAppWidgetsSelectView.STATE_ADD;
		// It stays on the drag layer but unseen until a drop takes it.
		hostView.setVisibility(View.INVISIBLE);
		KWDragController.getInstance().getDragLayer().addView(hostView);
	}
}
