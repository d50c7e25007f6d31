/*
 * Turns a float animator's value f into onProgress(1 - f, f); at f = 0.25 subclasses get 0.75 and
 * 0.25.
 */
package com.pritevik.navi;

import android.animation.ValueAnimator;

public abstract class BackgroundAlphaListener implements ValueAnimator.AnimatorUpdateListener {
	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator) {
		float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
		onProgress(1.0F - f, f);
	}

	public abstract void onProgress(float f,float f1);
}
