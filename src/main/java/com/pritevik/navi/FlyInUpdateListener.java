/*
 * Flies a DragBounds by deltaX/deltaY, scales it from startScale to endScale, and blends its alpha
 * from 1 toward DragBounds.dragAlpha. It cancels the animator once the target has no parent.
 */
package com.pritevik.navi;

import android.animation.ValueAnimator;

class FlyInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final float deltaX;

    final float deltaY;

    final float startScale;

    final float endScale;

    final DragBounds target;

    FlyInUpdateListener(DragBounds target, float deltaX, float deltaY,
            float startScale, float endScale) {
        super();
        this.target = target;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();

        // offsetX/offsetY hold the whole pixels already applied, so each frame adds only the new
        // step to the current translation. For example, with deltaX 100, value 0.255 gives a step
        // of 25 and value 0.5 another 25.
        int xPosition = (int) (value * deltaX - target.offsetX);
        int yPosition = (int) (value * deltaY - target.offsetY);
        float xDelta = xPosition;
        float yDelta = yPosition;
        target.offsetX += xDelta;
        target.offsetY += yDelta;

        target.setScaleX(startScale + (value * (endScale - startScale)));
        target.setScaleY(startScale + (value * (endScale - startScale)));

        if (DragBounds.dragAlpha != 1.0f) {
            target.setAlpha((1 - value) + (DragBounds.dragAlpha * value));
        }

        // Offsets, scale and alpha are updated before this check, so a detached target still
        // receives them before the animator is cancelled.
        if (target.getParent() == null) {
            animation.cancel();
        } else {
            target.setTranslationX(target.getTranslationX() + xDelta);
            target.setTranslationY(target.getTranslationY() + yDelta);
        }
    }
}
