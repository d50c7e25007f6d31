/*
 * Receives the loaded item list from a LoadTask and wraps it in runnables: an ItemRefresher over a
 * private copy and a ListNotifier over the list itself. The load listener and application object
 * are taken at construction.
 */
package com.pritevik.navi.keyguard.kwdata.load.bind;

import android.content.Context;

import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadStateListener;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadTask;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadTaskFactory.LoaderType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the loaded widget items.
 */
public class WidgetBinder implements LoadTask.BindConsumer {
	protected LoadStateListener loadListener;
	public static final String BIND_NAME = "bindRunnable";
	protected LauncherApplication app;

	public WidgetBinder(Context context, LoadStateListener loadlistener) {
		loadListener = loadlistener;
		// getApplicationContext() must return the app's LauncherApplication, or this cast throws
		// ClassCastException.
		app = (LauncherApplication) context.getApplicationContext();
	}

	public void bind(List<ItemInfo> list, LoaderType bindType) {
		// A null or empty list returns without creating anything.
		if (list != null && list.size() > 0) {

			scheduleBind(list);
			Runnable runnable1 = new ListNotifier(this, list);
		}
	}

	protected void scheduleBind(List<ItemInfo> list) {

		// Copying the references means later changes to the caller's list don't change which items
		// the ItemRefresher releases.
		final ArrayList items = new ArrayList();
		items.addAll(list);
		Runnable runnable = new ItemRefresher(this, items);
	}
}
