/*
 * Runnable whose run method does nothing, for places that need a Runnable.
 */
package com.pritevik.navi.keyguard;

class NoOpWorkspaceTask implements Runnable {
    final KWWorkspace workspace;

    NoOpWorkspaceTask(KWWorkspace workspace){
        this.workspace = workspace;
    }

    public void run() {
    }
}
