/*
 * Clears the workspace's drag state when run: dragSource is set to false and
 * HideWorkspace.setDragActive is called with false.
 */
package com.pritevik.navi.hideapps;

class ResetFlagRunnable implements Runnable {
    final HideWorkspace workspace;
    
    ResetFlagRunnable(HideWorkspace workspace) {
        super();
        this.workspace = workspace;
    }
    @Override
    public void run() {
        workspace.dragSource = false;
        HideWorkspace.setDragActive(workspace, false);
    }
}
