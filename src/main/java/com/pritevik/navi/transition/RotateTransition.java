/*
 * Turns both pages about Y in step at depth -25. As the offset falls from 0 to -1, cur turns to
 * -90 degrees and fades out, while other turns from 90 to 0 and fades in.
 */
package com.pritevik.navi.transition;

public class RotateTransition {
	public static void applyRotate(ViewGroup3D cur, ViewGroup3D other, float offsetAdjusted,
			float offset, float pageWidth) {
		cur.setRotationY(offsetAdjusted * 90.0F);
		cur.setTargetAlpha(1.0F - Math.abs(offsetAdjusted));
		cur.setDepth(-25.0F);

		float t = Math.abs(offsetAdjusted);

		other.setRotationY((1.0F + offsetAdjusted) * 90.0F);
		other.setTargetAlpha(t);
		other.setDepth(-25.0F);

		cur.applyMatrix();
		other.applyMatrix();
	}
}
