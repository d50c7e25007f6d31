/*
 * A Runnable that, when run, asks the owner's workspace to update the page at the stored index.
 */
package com.pritevik.navi;

class IndexedCallTask implements Runnable {
    final IntenlligentUtil owner;
    final int index;
    IndexedCallTask(IntenlligentUtil owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    @Override
    public void run() {
        owner.workspace.updatePage(index);
    }
}
