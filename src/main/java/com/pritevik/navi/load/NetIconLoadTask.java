/*
 * Moves net icon work off the load worker by posting an InsertNetDataTask, which reaches the
 * controller through this task, to the download executor.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.executor.DownloadExecutor;

class NetIconLoadTask implements Runnable {
    final LoadController controller;

    NetIconLoadTask(LoadController controller) {
        this.controller = controller;
    }

    public void run() {
        DownloadExecutor.getInstance().post(new InsertNetDataTask(this));
    }
}
