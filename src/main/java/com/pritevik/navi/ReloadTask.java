/*
 * Rebuilds the launcher's views from the owner's lists. It clears the workspace and hotseat views,
 * binds the hotseat, final and restore items in that order, then reports that loading finished and
 * refreshes the workspace.
 */
package com.pritevik.navi;

class ReloadTask  implements Runnable{
    final IntenlligentUtil owner;
    
    ReloadTask(IntenlligentUtil owner){
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.removeAllWorkspaceViews();
        owner.clearHotseatViews();
        owner.launcherActivity.bindItems(owner.hotseatItems, 0, owner.hotseatItems.size());
        owner.launcherActivity.bindItems(owner.finalItems, 0, owner.finalItems.size());
        owner.launcherActivity.bindItems(owner.restoreItems, 0, owner.restoreItems.size());
        owner.launcherActivity.onLoadFinished();
        owner.workspace.refresh();
    } 
}
