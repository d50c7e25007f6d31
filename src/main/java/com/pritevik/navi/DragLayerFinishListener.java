/*
 * When the drop animation ends, hands any dropView to the drag controller's deferred end-drag,
 * then clears dropView and invalidates the layer so it redraws.
 */
package com.pritevik.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DragLayerFinishListener extends AnimatorListenerAdapter {
    final DragLayer dragLayer;

    DragLayerFinishListener(DragLayer dragLayer) {
        super();
        this.dragLayer = dragLayer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (dragLayer.dropView != null) {
            dragLayer.dragController.onDeferredEndDrag(dragLayer.dropView);
        }
        dragLayer.dropView = null;
        dragLayer.invalidate();
    }
}
