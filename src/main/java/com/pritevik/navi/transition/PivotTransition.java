/*
 * Rotates both pages about Z around a pivot at half their target width. As the offset falls from 0
 * to -1, cur turns from 0 to 90 degrees and other from -90 to 0.
 */
package com.pritevik.navi.transition;

public class PivotTransition {
	public static void applyPivot(ViewGroup3D cur, ViewGroup3D other, float offsetAdjusted,
			float offset, float pageWidth) {
		cur.setPivot(cur.getTargetWidth() / 2.0F, -cur.pivotX);
		cur.setRotationZ(-offsetAdjusted * 90.0F);
		other.setPivot(other.getTargetWidth() / 2.0F, -other.pivotX);
		other.setRotationZ(-(1.0F + offsetAdjusted) * 90.0F);
		cur.applyMatrix();
		other.applyMatrix();
	}
}
