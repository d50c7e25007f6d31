/*
 * Fetches all folders from the database, sorts them in place by ascending rank with the
 * controller's folderComparator, and runs a FOLDER task inline for each one, passing the folder id
 * and a null screen array.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.load.loadtask.LoadTaskFactory;

import java.util.Collections;
import java.util.List;

class LoadFoldersTask implements Runnable {
    final LoadController controller;

    LoadFoldersTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        List<FolderInfo> folders = controller.dbHelper
                .getFolders();
        Collections.sort(folders, controller.folderComparator);
        for (FolderInfo folderInfo : folders) {
            DebugLog.d("LoadControler",
                    "loadAndBindFolder,folder:" + folderInfo.getTitle());
            // The long folder id is cast to int; an id above Integer.MAX_VALUE would wrap around.
            LoadTaskFactory
                    .createTask(controller.context, controller.callbacks,
                            controller.dataModel,
                            LoadTaskFactory.LoadTaskType.FOLDER,
                            (int) folderInfo.getId(), null).run();
        }
    }
}
