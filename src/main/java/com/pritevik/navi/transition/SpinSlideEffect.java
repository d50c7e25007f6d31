/*
 * Slides both views by the offset and turns both about the Z axis by the same t*360 degrees, half
 * a turn at t=-0.5.
 */
package com.pritevik.navi.transition;

/**
 * A slide transition.
 */
public class SpinSlideEffect {

  public static void apply(ViewGroup3D fromView, ViewGroup3D toView, float interpolatedTime, float depth, float offset) {
    fromView.setPosition(offset*interpolatedTime, 0);
    fromView.setRotationZ(interpolatedTime * 360);

    toView.setPosition(offset*(interpolatedTime + 1), 0);
    toView.setRotationZ(interpolatedTime * 360);

    fromView.applyMatrix();
    toView.applyMatrix();
  }
}
