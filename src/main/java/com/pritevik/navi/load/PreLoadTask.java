/*
 * Worker task that fills the controller's LoadDataModel through initData, which queries launcher
 * activities and creates the empty item vectors.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.debug.DebugLog;

class PreLoadTask implements Runnable {

    final LoadController controller;

    PreLoadTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DebugLog.d("LoadControler", "preLoad()");
        controller.dataModel.initData();
    }

}
