/*
 * Slides both views by the offset while squeezing them horizontally about mid-height: the outgoing
 * one from its right edge to factor 1+t, the incoming one from its left to |t|. At t=-0.25 these
 * are 0.75 and 0.25.
 */
package com.pritevik.navi.transition;

/**
 * 缩放特效
 */
public class ScaleEffect {

	public static void apply(ViewGroup3D fromView, ViewGroup3D toView, float interpolatedTime, float depth, float offset) {
		float childheight = fromView.getTargetHeight();
		if (childheight == 0.0f) {
			childheight = toView.getTargetHeight();
		}
		fromView.setPivot(offset, childheight/2);
		fromView.setPosition(offset*interpolatedTime, 0);
		fromView.setScale(1 + interpolatedTime, 1.0f);
		toView.setPivot(0, childheight/2);
		toView.setPosition(offset*(interpolatedTime + 1),0);
		toView.setScale(Math.abs(interpolatedTime), 1.0f);
		fromView.applyMatrix();
        toView.applyMatrix();
	}
}
