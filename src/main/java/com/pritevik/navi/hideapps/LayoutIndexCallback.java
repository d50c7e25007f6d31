/*
 * When an AnimatedLayout finishes animating, removes the layouts at the captured indexes from the
 * workspace through HideWorkspace.removeLayouts; the finished layout passed in is not used.
 */
package com.pritevik.navi.hideapps;

import com.pritevik.navi.AnimatedLayout;

class LayoutIndexCallback implements AnimatedLayout.OnFinishListener {
    private final int[] layoutIndexes;
    final HideWorkspace workspace;

    LayoutIndexCallback(HideWorkspace workspace2, int[] idxs) {
        super();
        this.workspace = workspace2;
        layoutIndexes = idxs;
    }

    @Override
    public void onFinish(AnimatedLayout cellLayout) {
        HideWorkspace.removeLayouts(workspace, layoutIndexes);
    }
}
