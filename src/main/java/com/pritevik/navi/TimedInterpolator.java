package com.pritevik.navi;

import android.animation.TimeInterpolator;
import android.view.animation.AnimationUtils;

/**
 * Interpolator that skips ahead by the delay measured on its first evaluated frame.
 */
class TimedInterpolator implements TimeInterpolator {
	/**
	 * Comments each frame with an offset taken once, on the second call, from the real time
	 * elapsed since startTime.
	 */
	final DeleteDropTarget dropTarget;
	final long startTime;
	final int duration;
	private int frame;
	private float progress;

	TimedInterpolator(DeleteDropTarget dropTarget, long startTime, int duration) {
		this.dropTarget = dropTarget;
		this.startTime = startTime;
		this.duration = duration;
		this.frame = -1;
		this.progress = 0;
	}

	@Override
	public float getInterpolation(float t) {
		// The first frame after the animation is set up can be delayed.
		// We need to reevaluate the time at which the animation starts on
		// the second frame. We detect the first frame by looking at a frame
		// counter.
		if (frame < 0) {
			frame++;
		} else if (frame == 0) {
			// Capped at half way, so a long stall skips at most half the animation. Example: 150
			// ms elapsed of a 200 ms duration gives 0.75, capped to 0.5.
			progress = Math.min(0.5f, (float) (AnimationUtils.currentAnimationTimeMillis() - startTime)
					/ duration);
			frame++;
		}
		// The offset is added to every later t, and the sum is clamped so the result never passes
		// 1.
		return Math.min(1.0f, progress + t);
	}
}
