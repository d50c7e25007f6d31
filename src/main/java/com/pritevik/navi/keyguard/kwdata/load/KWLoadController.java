/*
 * Drives one load of keyguard widgets. load2 clears the database cache and calls the listener's
 * prepare; only when a listener is set does it post LoadItemsTask and then LoadFinishTask to a
 * private loader thread. Both tasks share one looper, so the finish task runs after the items are
 * loaded. Binding and detaching the listener go through the TaskExecutor. onLoadFinished quits the
 * loader thread, so each instance serves a single load.
 */
package com.pritevik.navi.keyguard.kwdata.load;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.pritevik.navi.TaskExecutor;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.LauncherAppWidgetInfo;
import com.pritevik.navi.keyguard.kwdata.db.WidgetDatabase;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadStateListener;

import java.util.ArrayList;

public class KWLoadController
{
	public static final boolean DEBUG = true;

	private static final String TAG = "LoadControler";

	private final HandlerThread loadThread = new HandlerThread("widget-load-thread");
	private final Handler loadHandler;

	private TaskExecutor executor;
	private Context context;
	private WidgetDatabase widgetDb;
	/**
	 * Package-private so the tasks can read it and CallbackDetachTask can clear it.
	 */
	LoadStateListener callbacks;

	public KWLoadController(Context context)
	{
		loadThread.start();
		loadHandler = new Handler(loadThread.getLooper());
		executor = new TaskExecutor();
		if (DEBUG)
			DebugLog.d(TAG, "new  LoadController");

		this.context = context;
		widgetDb = WidgetDatabase.getInstance();
		widgetDb.init(context);
	}

	public void load2()
	{
		if (DEBUG)
			DebugLog.d(TAG, "load()");

		// Clear the old data.
		clearCache();
		// Start loading all the items.
		if (dispatchLoadStart())
		{
			loadItemsAsync();
			finishLoadAsync();
		}
	}

	/**
	 * 清除之前的数据.
	 */
	private void clearCache()
	{
		widgetDb.resetAllData();
	}


	/**
	 * 设置回调接口.
	 *
	 * @param callbacks the callbacks
	 */
	public void setCallbacks(LoadStateListener callbacks)
	{
		this.callbacks = callbacks;
	}


	/**
	 * Returns true only when a listener is set, after calling its prepare; with no listener, load2
	 * posts no tasks.
	 */
	private boolean dispatchLoadStart()
	{
		boolean isLogin = false;
		if (callbacks != null)
		{
			callbacks.prepare();
			isLogin = true;
		}
		return isLogin;
	}


	private void finishLoadAsync()
	{
		LoadFinishTask loadFinishTask = new LoadFinishTask(this);
		postToHandler(loadFinishTask);
	}

	private void loadItemsAsync()
	{
		ArrayList<ItemInfo> widgets = new ArrayList<ItemInfo>();
		LoadItemsTask task = new LoadItemsTask(this, widgets);
		postToHandler(task);
	}

	final void notifyBeforeBind()
	{
		if (callbacks != null)
		{
			callbacks.load();
		}
	}


	void fetchItems(ArrayList<ItemInfo> widgets)
	{
		ArrayList<ItemInfo> itemInfos = WidgetDatabase.getInstance().loadItems();
		widgets.addAll(itemInfos);
	}

	/**
	 * Deletes database rows whose widget id no longer maps to a provider; the list itself is not
	 * changed.
	 */
	void validateItems(ArrayList<ItemInfo> widgets)
	{
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);

		for (ItemInfo widget : widgets)
		{
			int widgetId = ((LauncherAppWidgetInfo) widget).getWidgetId();

			if (widget instanceof LauncherAppWidgetInfo &&
					isWidgetMissing(manager, widgetId))
			{
				WidgetDatabase.getInstance().deleteItem(widget.getId());
			}
		}
	}

	/**
	 * The same test loadItems uses to skip rows: no provider info, no component, or no package
	 * name.
	 */
	private boolean isWidgetMissing(AppWidgetManager manager, int widgetId)
	{
		final AppWidgetProviderInfo provider = manager.getAppWidgetInfo(widgetId);
		return provider == null || provider.provider == null || provider.provider.getPackageName() == null;
	}

	final void bindItems(ArrayList<ItemInfo> widgets)
	{
		ItemsNotifyTask itemsNotifyTask = new ItemsNotifyTask(this, widgets);
		postToExecutor(itemsNotifyTask);
	}

	private void postToHandler(Runnable r)
	{
		loadHandler.post(r);
	}

	void postToExecutor(Runnable r)
	{
		executor.execute(r);
	}


	/**
	 * Drops the context and database references and quits the loader thread; anything posted to
	 * loadHandler afterwards does not run.
	 */
	public void onLoadFinished()
	{
		if (DEBUG)
			DebugLog.d(TAG, "loadFinish()");
		widgetDb = null;
		context = null;
		loadThread.quit();
	}

}
