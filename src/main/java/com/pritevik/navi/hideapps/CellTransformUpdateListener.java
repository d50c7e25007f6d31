/*
 * Moves a cell view toward its target offset and scale on each animation frame by blending the
 * CellTransform's initial and final values linearly.
 */
package com.pritevik.navi.hideapps;

import android.animation.ValueAnimator;

class CellTransformUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HideCellLayout.CellTransform cell;
    
    CellTransformUpdateListener(HideCellLayout.CellTransform cell) {
        super();
        this.cell = cell;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values from 0 to 1; for example, progress 0.25 with
        // initDeltaX 0 and finalDeltaX 40 gives newX 10, and the one scale value is applied to
        // both axes.
        float progress = (Float) animation.getAnimatedValue();
        float newX = progress * cell.finalDeltaX + (1 - progress) * cell.initDeltaX;
        float newY = progress * cell.finalDeltaY + (1 - progress) * cell.initDeltaY;
        float newZ = progress * cell.finalScale + (1 - progress) * cell.initScale;
        cell.view.setTranslationX(newX);
        cell.view.setTranslationY(newY);
        cell.view.setScaleX(newZ);
        cell.view.setScaleY(newZ);
    }
}
