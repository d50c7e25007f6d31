/*
 * Slides cur sideways by offset times page width at full size. Meanwhile other stays at the origin
 * and grows and fades in: offset -0.5 gives scale 0.8 and alpha 0.5.
 */
package com.pritevik.navi.transition;

public class ZoomTransition {
	public static void applyZoom(ViewGroup3D cur, ViewGroup3D other, float offsetAdjusted,
			float offset, float pageWidth) {
		cur.setPosition(offsetAdjusted * pageWidth, 0.0F);
		cur.setTargetAlpha(1.0F);
		cur.setScale(1.0F, 1.0F);

		float s = 0.6F + 0.4F * Math.abs(offsetAdjusted);

		other.setPosition(0.0F, 0.0F);
		other.setScale(s, s);
		other.setTargetAlpha(Math.abs(offsetAdjusted));

		cur.applyMatrix();
		other.applyMatrix();
	}
}
