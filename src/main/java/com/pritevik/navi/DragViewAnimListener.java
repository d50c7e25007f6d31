/*
 * Moves, scales and fades the drag layer's dropView on each animator frame. It blends from a start
 * state, built from startRect and a start scale, toward endRect, endScaleX/endScaleY and endAlpha.
 * The raw animated value drives scale. Alpha goes through scaleInterpolator and position through
 * positionInterpolator, and either interpolator may be null, in which case the raw value is used.
 * dragLayer.dropView is dereferenced on every frame, so it must be non-null while the animator
 * runs.
 */
package com.pritevik.navi;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.animation.Interpolator;

class DragViewAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final float startWidth;

    final float scale;

    final float startHeight;

    final float endScaleX;

    final float endScaleY;

    final float endAlpha;

    final float startAlpha;

    final Rect startRect;

    final Rect endRect;

    final DragBounds target;

    final Interpolator scaleInterpolator;

    final Interpolator positionInterpolator;

    final DragLayer dragLayer;

    DragViewAnimListener(DragLayer dragLayer, DragBounds view,
            Interpolator ipor, Interpolator ipor2, float startWidth,
            float scale, float startHeight, float endScaleX, float endScaleY,
            float endAlpha, float startAlpha, Rect startRect, Rect endRect) {
        super();
        this.dragLayer = dragLayer;
        this.target = view;
        this.scaleInterpolator = ipor;
        this.positionInterpolator = ipor2;
        this.startWidth = startWidth;
        this.scale = scale;
        this.startHeight = startHeight;
        this.endScaleX = endScaleX;
        this.endScaleY = endScaleY;
        this.endAlpha = endAlpha;
        this.startAlpha = startAlpha;
        this.startRect = startRect;
        this.endRect = endRect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float value = (Float) animation.getAnimatedValue();
        final int width = target.getMeasuredWidth();
        final int height = target.getMeasuredHeight();

        float scaleAlphaInterpolation = value;
        float scaleMotionInterpolation = value;

        if (scaleInterpolator != null) {
            scaleAlphaInterpolation = scaleInterpolator.getInterpolation(value);
        }
        if (positionInterpolator != null) {
            scaleMotionInterpolation = positionInterpolator.getInterpolation(value);
        }

        // The start scale is startWidth times scale. For example, 1 × 1.2 gives 1.2, and with
        // endScaleX 1 at value 0.5, finalScaleX is 0.5 × 1 + 0.5 × 1.2 = 1.1.
        float initialScaleX = startWidth * scale;
        float initialScaleY = startHeight * scale;
        final float finalScaleX = endScaleX * value + (1 - value)
                * initialScaleX;
        final float finalScaleY = endScaleY * value + (1 - value)
                * initialScaleY;
        final float finalAlpha = endAlpha * scaleAlphaInterpolation
                + (1 - scaleAlphaInterpolation) * startAlpha;

        // Shifts the start corner by half the size growth from the start scale. For example, a
        // measured width of 100 at scale 1.2 adds 10 to startRect.left. The size comes from
        // target, not from dropView.
        float initialX = startRect.left + (width * (initialScaleX - 1)) / 2;
        float initialY = startRect.top + (height * (initialScaleY - 1)) / 2;

        // Only the distance travelled is rounded. For example, initialX 10, endRect.left 110 and
        // motion 0.25 give 10 + 25 = 35.
        int srcLeft = (int) (initialX + Math.round(((endRect.left - initialX) * scaleMotionInterpolation)));
        int srcTop = (int) (initialY + Math.round(((endRect.top - initialY) * scaleMotionInterpolation)));

        // Turns the position into a translation by subtracting dropView's scroll. When anchorView
        // is set, it also adds anchorViewInitialScrollX minus the anchor's current scroll X. The Y
        // axis ignores the anchor.
        int dragLayerX = srcLeft - dragLayer.dropView.getScrollX()
                + (dragLayer.anchorView != null
                        ? dragLayer.anchorViewInitialScrollX - dragLayer.anchorView.getScrollX() : 0);
        int dragLayerY = srcTop - dragLayer.dropView.getScrollY();

        dragLayer.dropView.setTranslationX(dragLayerX);
        dragLayer.dropView.setTranslationY(dragLayerY);
        dragLayer.dropView.setScaleX(finalScaleX);
        dragLayer.dropView.setScaleY(finalScaleY);
        dragLayer.dropView.setAlpha(finalAlpha);
    }
}
