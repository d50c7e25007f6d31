/*
 * A Runnable that asks the owner's workspace to refresh when run.
 */
package com.pritevik.navi;

class RefreshTask implements Runnable {
    final IntenlligentUtil owner;
    RefreshTask(IntenlligentUtil owner){
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.workspace.refresh();
    }
}
