/*
 * Animator end listener for the drag layer. It runs the optional endAction first, then applies the
 * cleanup that endMode selects.
 */
package com.pritevik.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DragLayerEndListener extends AnimatorListenerAdapter {
    final DragLayer dragLayer;

    final Runnable endAction;

    final int endMode;

    DragLayerEndListener(DragLayer layer, Runnable action, int mode) {
        super();
        dragLayer = layer;
        endAction = action;
        endMode = mode;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (endAction != null) {
            endAction.run();
        }

        // Mode 0 clears the animated view and mode 1 fades out the drag view. Any other value runs
        // endAction but does no cleanup.
        switch (endMode) {
            case 0:
                dragLayer.clearAnimatedView();
                break;
            case 1:
                dragLayer.fadeOutDragView();
                break;
        }
    }

}
