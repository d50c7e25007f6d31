/*
 * Moves the drag layer's animated view along a quadratic Bézier curve through start, control and
 * end points on each animation frame. Position uses the raw progress, while scale and alpha use
 * the interpolated progress.
 */
package com.pritevik.navi;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

class CurvedFlyUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final DeleteDropTarget target;
	final DragLayer layer;
	final TimeInterpolator interpolator;
	final float startX;
	final float controlX;
	final float endX;
	final float startY;
	final float controlY;
	final float endY;

	CurvedFlyUpdateListener(DeleteDropTarget target, DragLayer layer, TimeInterpolator interpolator, float startX,
			float controlX, float endX, float startY, float controlY, float endY) {
		this.target = target;
		this.layer = layer;
		this.interpolator = interpolator;
		this.startX = startX;
		this.controlX = controlX;
		this.endX = endX;
		this.startY = startY;
		this.controlY = controlY;
		this.endY = endY;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		DragBounds fin = (DragBounds) this.layer.getAnimatedView();
		// Get the current animation position on the scale 0 to 1
		float finalAnimProgress = ((Float) animation.getAnimatedValue()).floatValue();

		float interpolatedAnimProgress = this.interpolator.getInterpolation(finalAnimProgress);

		// Compute the size of the drag view so that we can align its centers
		// during scaling.
		float baseScale = fin.getInitialScale();
		float scale = fin.getScaleX();
		// The offset is half the size lost to scaling: at scale 0.5 and a measured width of 100,
		// offsetX is 25.
		float offsetX = ((1 - scale) * fin.getMeasuredWidth()) / 2f;
		float offsetY = ((1 - scale) * fin.getMeasuredHeight()) / 2f;

		// Extrapolate along the curve
		float invAnimProgress = (1 - finalAnimProgress);
		// Quadratic Bézier B(t) = (1-t)^2·P0 + 2(1-t)t·P1 + t^2·P2, with t the raw progress. At t
		// = 0.5 the three weights are 0.25, 0.5 and 0.25.
		float x = invAnimProgress * invAnimProgress * (this.startX - offsetX) + invAnimProgress * 2
				* finalAnimProgress * (this.controlX - offsetX) + finalAnimProgress * finalAnimProgress * this.endX;
		float startY = invAnimProgress * invAnimProgress * (this.startY - offsetY) + invAnimProgress * 2
				* finalAnimProgress * (this.controlY - offsetX);
		float y = startY + finalAnimProgress * finalAnimProgress * this.endY;

		fin.setTranslationX(x);
		fin.setTranslationY(y);
		// As interpolated progress goes from 0 to 1, scale falls from the initial scale to 0,
		// while alpha falls from 1 to 0.5 over the same span.
		fin.setScaleX(baseScale * (1 - interpolatedAnimProgress));
		fin.setScaleY(baseScale * (1 - interpolatedAnimProgress));
		((DragBounds) fin).setAlpha((1 - interpolatedAnimProgress) * 0.5f + 0.5f);
	}
}
