/*
 * A Runnable whose run does nothing, for callers that need a task but no work.
 */
package com.pritevik.navi.hideapps;

class EmptyRunnable implements Runnable {
    final HideWorkspace workspace;
    
    EmptyRunnable(HideWorkspace workspace) {
        super();
        this.workspace = workspace;
    }
    @Override
    public void run() {
    }
}
