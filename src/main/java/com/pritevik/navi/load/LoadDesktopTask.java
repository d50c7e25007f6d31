/*
 * Loads the desktop one screen at a time on the worker. For each screen from 0 to the highest
 * stored screen, it runs a DESKTOP task for that screen, then a FOLDER task for each folder on it,
 * in sItemComparator order. Every sub-task runs inline, so one screen's items and folders finish
 * before the next screen starts.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.load.loadtask.LoadTaskFactory;

import java.util.List;

class LoadDesktopTask implements Runnable {
    final LoadController controller;

    LoadDesktopTask(LoadController controller) {
        this.controller = controller;
    }

    public void run() {
        // dbHelper is nulled by onLoadFinish and StopLoadTask; the task then returns without
        // loading.
        if (controller.dbHelper == null)
            return;

        int dataNum = controller.dbHelper.getMaxScreenInDb();

        // The bound is inclusive: a maximum of 2 loads screens 0, 1 and 2.
        for (int i = 0; i <= dataNum; i++) {
            LoadTaskFactory.createTask(controller.context,
                    controller.callbacks, controller.dataModel,
                    LoadTaskFactory.LoadTaskType.DESKTOP,
                    -1, new int[] {
                        i
                    }).run();

            // Each folder task gets the folder id narrowed to int and a one-element screen array
            // holding 0.
            List<FolderInfo> folders = controller.dbHelper
                    .getFoldersOnScreen(i);
            DensityHelper.sortList(folders,
                    DensityHelper.sItemComparator);
            for (FolderInfo folderInfo : folders) {
                DebugLog.d("LoadControler",
                        "loadAndBindFolder,folder:" + folderInfo.getTitle());
                LoadTaskFactory
                        .createTask(controller.context,
                                controller.callbacks,
                                controller.dataModel,
                                LoadTaskFactory.LoadTaskType.FOLDER,
                                (int) folderInfo.getId(), new int[] {
                                        0
                                }).run();
            }
        }

    }
}
