/*
 * Ease-in curve that returns progress to the eighth power: the loop multiplies seven more times,
 * so 0.5 maps to about 0.0039 and 1 stays 1.
 */
package com.pritevik.navi;

import android.animation.TimeInterpolator;

class PowerEaseInInterpolator implements TimeInterpolator {
	final DeleteDropTarget target;

	PowerEaseInInterpolator(DeleteDropTarget target) {
		this.target = target;
	}

	@Override
	public float getInterpolation(float aAnimProgress) {
		float aAnimPower = 8.0f;
		float interpolaton = aAnimProgress;
		for (int i = 0; i < aAnimPower - 1.0f; i++) {
			interpolaton *= aAnimProgress;
		}
		return interpolaton;
	}
}
