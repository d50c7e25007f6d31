/*
 * Moves the desktop-to-model copy onto the download executor by posting an AddItemsToModelTask,
 * which reaches the controller through this task.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.executor.DownloadExecutor;

class BindAppsTask implements Runnable {

    final LoadController controller;

    BindAppsTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DownloadExecutor.getInstance().post(new AddItemsToModelTask(this));

    }

}
