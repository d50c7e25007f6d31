/*
 * Each time a cell animation repeats, this resets the shared CellTransform's starting offsets to
 * zero and its starting scale to the layout's current child scale, so the next cycle interpolates
 * from there.
 */
package com.pritevik.navi.hideapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CellTransformResetListener extends AnimatorListenerAdapter {
    final HideCellLayout.CellTransform cell;

    CellTransformResetListener(HideCellLayout.CellTransform cellTransform) {
        this.cell = cellTransform;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        cell.initDeltaX = 0f;
        cell.initDeltaY = 0f;
        cell.initScale = cell.layout.getChildScale();
    }
}
