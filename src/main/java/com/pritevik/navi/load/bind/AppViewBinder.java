/*
 * Builds shortcut views for a batch of loaded items and hands items and views to the folder that
 * holds them. Each item's init is queued on the bind worker, then a FolderBindRunnable is posted
 * to the same worker.
 */
package com.pritevik.navi.load.bind;

import android.content.Context;
import android.view.View;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.R;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.load.loadtask.LoadListener;
import com.pritevik.navi.load.loadtask.LoadTaskFactory.LoadTaskType;

import java.util.ArrayList;
import java.util.List;

public class AppViewBinder extends ViewBinder{
	public static final String BIND_RUNNABLE_TAG2 = "bindRunnable";
	Context context;
	public AppViewBinder(Context ctx, LoadListener callback) {
		super(ctx, callback);
		this.context = ctx;
	}

	@Override
	public void onFinish(List<ItemInfo> infos, LoadTaskType type) {
		// An empty or null batch posts nothing, which also keeps FolderBindRunnable from reading
		// the first item of an empty list.
		if (infos != null && infos.size() > 0) {
			runItemInits(infos);

			List<View> views = new ArrayList<View>();
			for(ItemInfo info : infos){
				View view = createView(info);
				if(view != null)
					views.add(view);
			}

			FolderBindRunnable bindRunnable = new FolderBindRunnable(this,
					infos, views);
			app.getBindWorker().post(bindRunnable);
		}
	}

	/**
	 * Every info is cast to ShortcutInfo, so batches sent here must hold only shortcuts; with no
	 * launcher the view is null and is left out.
	 */
	private View createView(ItemInfo info) {
		View view = null;
		if (app.launcher != null) {
			view = app.launcher.createShortcut(R.layout.application, null,
					(ShortcutInfo) info);
		}
		return view;
	}
}
