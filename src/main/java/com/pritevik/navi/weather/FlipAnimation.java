/*
 * View animation that flips its target about the horizontal X axis with a Camera. The angle moves
 * from fromDegrees to toDegrees while the view is pushed along Z by up to depth. initialize
 * creates the Camera that applyTransformation uses on every frame, so initialize must run before
 * the first frame.
 */
package com.pritevik.navi.weather;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 控件翻转动画效果
 */
public class FlipAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;

	public FlipAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depth, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
	}

	/*
	 * 初始化动画比例值，宽高
	 * @see android.view.animation.Animation#initialize(int, int, int, int)
	 */
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	/*(non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Linear interpolation, e.g. from 0 to 180 at interpolatedTime 0.5 gives 90 degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees)
				* interpolatedTime;
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();
		camera.save();
		// With reverse the view moves away from Z 0 to depth over the animation; without it the
		// view starts at depth and comes back to 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, (depth * interpolatedTime)); // z轴变化
		} else {
			camera.translate(0.0f, 0.0f, (depth * (1.0f - interpolatedTime)));
		}
		camera.rotateX(degrees); // 绕X轴翻转degrees度
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the rotation and back after it makes the flip turn
		// about (centerX, centerY) instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
