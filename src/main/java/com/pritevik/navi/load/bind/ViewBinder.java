/*
 * Turns a finished load batch into views and passes them to a LoadListener through the bind
 * worker. onFinish posts an init task for the items, builds a shortcut view or folder icon per
 * item, then posts a CallbackRunnable with the views and the task type. Both tasks go to the same
 * worker in that order, so item init is queued ahead of delivery.
 */
package com.pritevik.navi.load.bind;

import android.content.Context;
import android.view.View;

import com.pritevik.navi.FolderIcon;
import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.R;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.load.loadtask.LoadListener;
import com.pritevik.navi.load.loadtask.FinishCallback;
import com.pritevik.navi.load.loadtask.LoadTaskFactory.LoadTaskType;

import java.util.ArrayList;
import java.util.List;

public class ViewBinder implements FinishCallback {
    public static final String BIND_RUNNABLE_TAG = "bindRunnable";
    protected LoadListener callback;
    protected LauncherApplication app;

    public ViewBinder(Context ctx, LoadListener callback) {
        this.callback = callback;
        if (ctx != null) {
            // The application context must be a LauncherApplication; it supplies the bind worker
            // and the launcher used to build views.
            app = (LauncherApplication) ctx.getApplicationContext();
        }
    }

    @Override
    public void onFinish(List<ItemInfo> infos, LoadTaskType type) {
        if (infos != null && infos.size() > 0) {
            runItemInits(infos);// 初始化
            List<View> views = new ArrayList<View>();
            for (ItemInfo info : infos) {
                View view = createView(info);
                if (view != null) {
                    views.add(view);
                }
            }

            // Only non-null views are sent, so the list can be shorter than infos: other item
            // types, or a missing launcher or listener, leave no view.
            CallbackRunnable bindRunnable = new CallbackRunnable(this, views, type);

            app.getBindWorker().post(bindRunnable);
        }
    }

    private View createView(ItemInfo info) {
        View view = null;
        if (callback != null && app.launcher != null) {
            if (info instanceof ShortcutInfo) {
                view = app.launcher.createShortcut(R.layout.application, null, (ShortcutInfo) info);
            } else if (info instanceof FolderInfo) {
                view = FolderIcon.create(R.layout.folder_icon, app.launcher, null,
                        (FolderInfo) info, LauncherApplication.iconCache);
            }
        }
        return view;
    }

    protected void runItemInits(List<ItemInfo> infos) {
        // The batch is copied into a new ArrayList, the type ItemInitRunnable takes, so later
        // changes to the caller's list do not change which items get init.
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        items.addAll(infos);
        ItemInitRunnable initRunnable = new ItemInitRunnable(this, items);

        app.getBindWorker().post(initRunnable);
    }
}
