/*
 * Ends a load on the worker: finishes the load handler, releases the controller's references, then
 * posts ClearCallbackTask so the listener is notified on the main thread.
 */
package com.pritevik.navi.load;

class FinishLoadTask implements Runnable {

    final LoadController controller;

    FinishLoadTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.app.getLoadHandler().finish();
        // onLoadFinish leaves callbacks set, which is why ClearCallbackTask can still reach the
        // listener afterwards.
        controller.onLoadFinish();
        controller.postToMain(new ClearCallbackTask(this));
    }

}
