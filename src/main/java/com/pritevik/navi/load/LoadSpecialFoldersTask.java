/*
 * Fetches all folders, sorts them by ascending rank with the controller's folderComparator, and
 * runs a FOLDER task inline for each one. It does nothing once dbHelper has been nulled by finish
 * or stop.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.load.loadtask.LoadTaskFactory;

import java.util.Collections;
import java.util.List;

class LoadSpecialFoldersTask implements Runnable {
    final LoadController controller;

    LoadSpecialFoldersTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.dbHelper != null) {
            List<FolderInfo> folders = controller.dbHelper
                    .getFolders();
            // Sorts the returned list in place. For example, ranks 4, 1 and 3 are processed in the
            // order 1, 3, 4.
            Collections.sort(folders, controller.folderComparator);
            for (FolderInfo folderInfo : folders) {
                DebugLog.d("LoadControler",
                        "loadAndBindFolder,folder:" + folderInfo.getTitle());
                // Each folder gets the one-element screen array {-500}, unlike LoadDesktopTask's
                // {0} and LoadFoldersTask's null.
                LoadTaskFactory
                        .createTask(
                                controller.context,
                                controller.callbacks,
                                controller.dataModel,
                                LoadTaskFactory.LoadTaskType.FOLDER,
                                (int) folderInfo.getId(), new int[] {
                                    -500
                                }).run();
            }
        }
    }
}
