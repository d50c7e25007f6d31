/*
 * Runs a HIDEAPPS task, then a HIDEFOLDER task for each folder the database reports on screen 20.
 * All of them run inline on the worker, so they finish in that order.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.load.loadtask.LoadTaskFactory;

import java.util.List;

class LoadHiddenItemsTask implements Runnable {

    final LoadController controller;

    LoadHiddenItemsTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        LoadTaskFactory.createTask(controller.context, controller.callbacks,
                controller.dataModel, LoadTaskFactory.LoadTaskType.HIDEAPPS)
                .run();
        // The HIDEAPPS task above runs even when dbHelper is null; only the folder pass needs the
        // database.
        if (controller.dbHelper != null) {
            List<FolderInfo> folders = controller.dbHelper
                    .getFoldersOnScreen(20);
            for (FolderInfo folderInfo : folders) {
                DebugLog.d("LoadControler",
                        "loadHideItems,folder:" + folderInfo.getTitle());
                LoadTaskFactory
                        .createTask(controller.context, controller.callbacks,
                                controller.dataModel,
                                LoadTaskFactory.LoadTaskType.HIDEFOLDER,
                                (int) folderInfo.getId(), null).run();
            }
        }
    }
}
