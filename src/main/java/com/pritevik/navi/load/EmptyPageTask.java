/*
 * Reads the highest screen number stored in the database and, if it is above zero, reports it to
 * the listener's onLoadProgress on the main thread; a highest screen of 0 sends nothing.
 */
package com.pritevik.navi.load;

class EmptyPageTask implements Runnable {
    final LoadController controller;

    EmptyPageTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.dbHelper != null) {
            int downloadMax = controller.dbHelper.getMaxScreenInDb();
            if (downloadMax > 0) {
                controller.notifyCallbacks(downloadMax);
            }
        }

    }

}
