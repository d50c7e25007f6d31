/*
 * Runs on the main thread to tell the listener that loading finished, then drops the listener, so
 * a second run does nothing.
 */
package com.pritevik.navi.load;

class ClearCallbackTask implements Runnable {
    final FinishLoadTask owner;

    ClearCallbackTask(FinishLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.controller.callbacks != null) {
            owner.controller.callbacks.onLoadFinished();
            owner.controller.callbacks = null;
        }
    }
}
