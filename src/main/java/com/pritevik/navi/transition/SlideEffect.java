/*
 * Slides two whole pages a full width sideways while each turns up to 60 degrees about the edge
 * nearest the other.
 */
package com.pritevik.navi.transition;

public class SlideEffect {

    public static final float SLIDE_ANGLE = 60;

    public static void applySlide(ViewGroup3D prev, ViewGroup3D next, float progress,
            float k, float width) {

        prev.pivotX = width;
        prev.setPosition(progress * width, 0);
        prev.setRotationY(progress * SLIDE_ANGLE);

        next.pivotX = 0;
        next.setPosition((1 + progress) * width, 0);
        next.setRotationY((1 + progress) * SLIDE_ANGLE);

        // prev is hidden in the last tenth of the motion and next in the first tenth.
        if (progress < -0.9f) {
            prev.setVisible(false);
        } else {
            prev.setVisible(true);
        }

        if (progress > -0.1f) {
            next.setVisible(false);
        } else {
            next.setVisible(true);
        }

        prev.applyMatrix();
        next.applyMatrix();
    }
}
