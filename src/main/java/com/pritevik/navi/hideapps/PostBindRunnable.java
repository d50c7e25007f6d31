/*
 * When run, asks the host's TaskDispatcher to execute the task registered as "bindRunnable" on the
 * main thread.
 */
package com.pritevik.navi.hideapps;

import com.pritevik.navi.thread.TaskDispatcher;

class PostBindRunnable implements Runnable {
    final HideWorkspace workspace;

    PostBindRunnable(HideWorkspace workspace2) {
        super();
        this.workspace = workspace2;
    }

    @Override
    public void run() {
        workspace.host.getTaskDispatcher().dispatch("bindRunnable", TaskDispatcher.ExecutionThread.MAINTHREAD);
    }
}
