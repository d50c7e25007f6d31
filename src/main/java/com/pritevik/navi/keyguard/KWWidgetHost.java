/*
 * Widget host that creates KWAppWidgetHostView views for widgets and clears its views when it
 * stops listening. It forwards provider changes to the workspace held by the KWDragController
 * singleton.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.pritevik.navi.debug.DebugLog;

public class KWWidgetHost extends AppWidgetHost {
	
	private static final String TAG = "KWAppWidgetHost";
	
	public KWWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId,
			AppWidgetProviderInfo appWidget) {
		AppWidgetHostView view = new KWAppWidgetHostView(context);
		// The widget id is kept as the view's tag for later lookup.
		view.setTag(appWidgetId);
		return view;
	}
	
	@Override
	public void stopListening() {
		super.stopListening();
		// Also drops the host's views, so widgets must be recreated after listening resumes.
		clearViews();
	}
	
	@Override
    protected void onProvidersChanged() {
		DebugLog.d(TAG, "onProvidersChanged");
		KWDragController controller = KWDragController.getInstance();
		KWWorkspace workspace = controller.getWorkspace();
		// Provider changes that arrive while no workspace is registered are dropped.
		if (workspace != null) {
			workspace.onWidgetProvidersChanged();
		}
    }
}
