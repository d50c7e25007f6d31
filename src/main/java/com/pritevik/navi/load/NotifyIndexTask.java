/*
 * Main-thread task that passes one screen index to the listener's onLoadProgress. It skips the
 * call when stopLoad or ClearCallbackTask has cleared the listener.
 */
package com.pritevik.navi.load;

class NotifyIndexTask implements Runnable {

    final LoadController controller;

    final int index;

    NotifyIndexTask(LoadController controller,int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public void run() {
        if (controller.callbacks != null) {
            controller.callbacks.onLoadProgress(index);
        }
    }
}
