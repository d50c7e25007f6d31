/*
 * Turns two whole pages like a pair of doors: as progress goes from 0 to -1, prev slides half a
 * width left and swings about its left edge, while next swings in from -60 degrees to flat about
 * its right edge.
 */
package com.pritevik.navi.transition;

public class FlipEffect {
    public static final float ANGLE = -60;

    public static void applyFlip(ViewGroup3D prev, ViewGroup3D next, float progress,
            float k, float width) {

        prev.setPosition(progress * width / 2, 0);
        prev.pivotX = 0;
        prev.setRotationY(progress * ANGLE);
        prev.setDepth(-8.0f * 2);

        next.setPosition((1 + progress) * width / 2, 0);
        next.pivotX = width;
        next.setRotationY((1 + progress) * ANGLE);
        next.setDepth(-8.0f * 2);

        prev.applyMatrix();
        next.applyMatrix();
    }

}
