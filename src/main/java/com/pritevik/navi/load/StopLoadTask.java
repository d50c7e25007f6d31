/*
 * Worker task queued by stopLoad that drops the controller's database helper, data model and
 * context, so later tasks that check these fields skip their work.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.debug.DebugLog;

class StopLoadTask implements Runnable {

    final LoadController controller;

    StopLoadTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DebugLog.d("LoadControler", "stopLoadForNew()");
        controller.dbHelper = null;
        controller.dataModel = null;
        controller.context = null;
    }
}
