/*
 * A Runnable that, when run, adds the stored shortcut to the stored FolderInfo; both are fixed
 * when the task is built.
 */
package com.pritevik.navi;

class ItemBindTask implements Runnable{
    final IntenlligentUtil owner;
    final FolderInfo adapter;
    final ShortcutInfo item;
    ItemBindTask(IntenlligentUtil owner, FolderInfo adapter, ShortcutInfo item){
        this.owner = owner;
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void run() {
        adapter.addItem(item);
    }
}
