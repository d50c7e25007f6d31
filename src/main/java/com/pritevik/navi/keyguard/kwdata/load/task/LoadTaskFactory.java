/*
 * Builds the LoadTask for a LoaderType; for LOADWIDGET it chains KWLoadDBInfo, KWProcessInfos and
 * WidgetBinder, each given the same context.
 */
package com.pritevik.navi.keyguard.kwdata.load.task;

import android.content.Context;

import com.pritevik.navi.keyguard.kwdata.load.bind.WidgetBinder;
import com.pritevik.navi.keyguard.kwdata.load.loadinfo.KWLoadDBInfo;
import com.pritevik.navi.keyguard.kwdata.load.processinfo.KWProcessInfos;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadTask.BindConsumer;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadTask.ListConsumer;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadTask.ListLoader;

public class LoadTaskFactory {
	public static enum LoaderType {
		LOADWIDGET;
	}

	public static LoadTask create(Context context,
			LoadStateListener loadListener, LoaderType type) {
		LoadTask task = null;
		// A null type throws NullPointerException here; any type without a case below leaves task
		// null, so callers must handle a null return.
		switch (type) {
		case LOADWIDGET:
			ListLoader loader = new KWLoadDBInfo(context);
			ListConsumer listener = new KWProcessInfos(
					context);
			BindConsumer bindListener = new WidgetBinder(context,
					loadListener);
			task = new LoadTask(loader, listener, bindListener, type);
			break;
		}
		return task;
	}
}
