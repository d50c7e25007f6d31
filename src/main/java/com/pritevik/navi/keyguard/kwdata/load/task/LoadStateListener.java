/*
 * Callback type passed by LoadTaskFactory to WidgetBinder; ListNotifier walks the bound items only
 * when one is set.
 */
package com.pritevik.navi.keyguard.kwdata.load.task;

import com.pritevik.navi.keyguard.kwdata.LauncherAppWidgetInfo;

/**
 * Listener for the widget load state.
 */
public interface LoadStateListener {
	
	public void load();

    public void bindAppWidget(LauncherAppWidgetInfo info);

    public void prepare();

	public void stop();
}
