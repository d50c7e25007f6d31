package com.pritevik.navi.transition;

/**
 * 缩放特效
 */
public class ZoomFadeEffect {

	/**
	 * Each view scales between 0.2 and 1 about the edge facing the other view, so neither shrinks
	 * to nothing.
	 */
	public static void apply(ViewGroup3D fromView, ViewGroup3D toView, float interpolatedTime, float depth, float offset) {
		fromView.setPivot(fromView.getTargetWidth(), fromView.getTargetHeight()/2);
		fromView.setPosition(offset*interpolatedTime, 0);
		// At t = -0.5 both scales are 0.6; at t = -1 the from view is 0.2.
		fromView.setScale((1 - Math.abs(interpolatedTime))*0.8f + 0.2f, (1 - Math.abs(interpolatedTime))*0.8f + 0.2f);
		toView.setPivot(0, toView.getTargetHeight()/2);
		toView.setPosition(offset*(interpolatedTime + 1),0);
		toView.setScale(Math.abs(interpolatedTime)*0.8f + 0.2f, Math.abs(interpolatedTime)*0.8f + 0.2f);
		fromView.applyMatrix();
        toView.applyMatrix();
	}
}
