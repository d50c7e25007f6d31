/*
 * Marks the host pager's folder as changed once the AnimatedLayout it listens to reports that it
 * has finished.
 */
package com.pritevik.navi.folder;

import com.pritevik.navi.AnimatedLayout;

class ScrollEndListener implements AnimatedLayout.OnFinishListener {

    final FolderContentPagerView owner;

    ScrollEndListener(FolderContentPagerView host) {
        owner = host;
    }

    @Override
    public void onFinish(AnimatedLayout animation) {
        owner.markFolderChanged();
    }
}
