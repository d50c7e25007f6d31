/*
 * Slides both views by the offset while turning each about the Y axis, the outgoing one pivoting
 * on its right edge. At time -0.5 they stand at +45 and -45 degrees.
 */
package com.pritevik.navi.transition;

/**
 * A slide transition with a rotation around the Y axis.
 */
public class RotateEffect {
  public static final float ANGLE = -90.0f;

  public static void apply(ViewGroup3D fromView, ViewGroup3D toView, float interpolatedTime, float depth, float offset) {
    fromView.pivotX = offset;
    fromView.setPosition(offset*interpolatedTime, 0);
    fromView.setRotationY(ANGLE * interpolatedTime);
    fromView.setDepth(-25.0f);

    toView.pivotX = 0;
  	toView.setPosition(offset*(interpolatedTime + 1), 0);
    toView.setRotationY((interpolatedTime + 1) * ANGLE);
    toView.setDepth(-25.0f);

    fromView.applyMatrix();
    toView.applyMatrix();
  }
}
