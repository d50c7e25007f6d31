package com.pritevik.navi.transition;

/**
 * A diagonal slide transition.
 */
public class SkewEffect {

	public static void apply(ViewGroup3D fromView, ViewGroup3D toView, float interpolatedTime, float depth, float offset) {
		float height = fromView.getTargetHeight();
		if (height == 0.0f) {
			height = toView.getTargetHeight();
		}
		// The from view slides right and down together, one view height at t = -1.
		fromView.setPosition(offset*interpolatedTime, height*interpolatedTime);
		// The to view follows on the same diagonal, reaching its rest position at t = 0.
		toView.setPosition(offset*(interpolatedTime + 1), height*(interpolatedTime + 1));
		fromView.applyMatrix();
        toView.applyMatrix();
	}
}
