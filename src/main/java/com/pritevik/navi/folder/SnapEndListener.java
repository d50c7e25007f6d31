/*
 * When its AnimatedLayout finishes, shifts the host pager's cells between its drop cell and item
 * cell, read at that moment.
 */
package com.pritevik.navi.folder;

import com.pritevik.navi.AnimatedLayout;

class SnapEndListener implements AnimatedLayout.OnFinishListener {

    final FolderContentPagerView owner;

    SnapEndListener(FolderContentPagerView host) {
        owner = host;
    }

    @Override
    public void onFinish(AnimatedLayout animation) {
        owner.shiftCells(owner.dropCell, owner.itemCell);
    }
}
