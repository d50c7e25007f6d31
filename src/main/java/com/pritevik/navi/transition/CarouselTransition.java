/*
 * Lays out a carousel page turn. The children of the current and the other page are pushed back by
 * half the page width and each is turned about Y by an angle that depends on its column. The
 * offset is handled in three phases: from 0 to -0.125 the children swing in toward the centre, up
 * to -0.875 the ring spins a further 180 degrees with alpha set by which way each child faces, and
 * past that the children swing back out to their grid positions. Every child gets depth, position,
 * alpha and rotation set, then applyMatrix.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class CarouselTransition {
	/**
	 * Inverse of applyFlipSide. With ratio 0 the child is at the page centre with its full
	 * rotation, and with ratio 1 it is back at its target position with no rotation. At ratio 0.5
	 * it lies halfway and at half the angle.
	 */
	private static void applyFlipSideReverse(ViewGroup3D item, float rotationY,
			float ratio, float pageWidth, float newAlpha) {
		PointF point = item.getTargetPosition();

		float x = pageWidth / 2.0F - item.pivotX + (point.x - (pageWidth / 2.0F - item.pivotX)) * ratio;
		float y = point.y;
		
		item.setPosition(x, y);
		item.setDepth(-20.0F);
		item.setTargetAlpha(newAlpha);
		item.setRotationY((1.0F - ratio) * rotationY);
	}

	/**
	 * Moves the child from its target x toward the horizontal centre (pageWidth/2 minus pivotX)
	 * and scales its Y rotation by ratio. Ratio 0 leaves it in place and flat, and ratio 1 puts it
	 * centred at the full angle.
	 */
	private static void applyFlipSide(ViewGroup3D item, float rotationY,
			float ratio, float pageWidth, float newAlpha) {
		PointF point = item.getTargetPosition();

		float dx = (pageWidth / 2.0F - point.x - item.pivotX) * ratio;
		float x = point.x + dx;
		float y = point.y;

		item.setPosition(x, y);
		item.setDepth(-20.0F);
		item.setTargetAlpha(newAlpha);
		item.setRotationY(ratio * rotationY);
	}

	/**
	 * Sets alpha from facing. A child with -cos(rotationY) below zero is fully opaque. Otherwise,
	 * between offsets -0.21875 and -0.78125 alpha is 0.3 + 0.7·(1 - angle). Near the ends it ramps
	 * linearly to zero at -0.125 and -0.875, scaled by the alpha at endRotation. For example,
	 * offset -0.17 gives 0.48 times that value.
	 */
	private static void applyFadeFace(ViewGroup3D item, float pageOffset,
			float rotationY, float endRotation, float rotation, float pageWidth) {
		PointF point = item.getTargetPosition();

		float endAngle = 0.0F;
		float angle = -MathUtil.fastCosDegrees(rotationY);
		if (angle < 0.0F) {
			endAngle = 1.0F;
		} else {
			endAngle = (1.0F - -MathUtil.fastCosDegrees(endRotation)) * 0.7F + 0.3F;

			if (pageOffset > -0.21875F) {
				endAngle = (pageOffset - -0.125F) * endAngle / -0.09375F;
			} else if (pageOffset < -0.78125F) {
				endAngle = (pageOffset - -0.875F) * endAngle / 0.09375F;
			} else {
				endAngle = 0.3F +  (1.0F - angle) * 0.7F;
			}
		}
		item.setTargetAlpha(endAngle);
		item.setDepth(-20.0F);
		item.setPosition(pageWidth / 2.0F - item.pivotX, point.y);
		item.setRotationY(rotationY);
	}

	public static void applyCarousel(ViewGroup3D cur, ViewGroup3D other, float offsetAdjusted,
			float offsetPixels, float pageWidth) {
		// With getWidth() equal to 4 the step is 45, so columns 0 to 3 start at 67.5, 22.5, -22.5
		// and -67.5 degrees.
		int numX = cur.getWidth();
		float deltaRotationY = 180 / numX;

		float halfWidth = pageWidth / 2.0F;

		int count = cur.getChildCount2();
		int count1 = other.getChildCount2();

		cur.setClipVisible(true);
		other.setClipVisible(false);
		// First phase: ratio runs from 0 to 1 as the offset goes from 0 to -0.125. For example,
		// -0.0625 gives 0.5.
		if ((offsetAdjusted <= 0.0F) && (offsetAdjusted > -0.125F)) {
			float ratio = -8.0F * offsetAdjusted;
			for (int index = 0; index < count; index++) {
				ViewGroup3D item = cur.getChild(index);
				int col = item.getColumn();
				float rotationY = (float) (67.5D - col * deltaRotationY);

				item.setTranslateZ(-halfWidth);
				applyFlipSide(item, -rotationY, ratio, pageWidth, 1.0F);
				item.applyMatrix();
			}
			for (int index = 0; index < count1; index++) {
				ViewGroup3D item = other.getChild(index);

				int col = item.getColumn();
				// The other page's columns sit 180 degrees round the ring and stay at alpha 0
				// during this phase.
				float rotationY = (float) (67.5D - col * deltaRotationY - 180.0D);

				item.setTranslateZ(-halfWidth);
				applyFlipSide(item, -rotationY, ratio, pageWidth, 0.0F);
				item.applyMatrix();
			}
		} else if ((offsetAdjusted <= -0.125F) && (offsetAdjusted > -0.875F))
		{
			// both values carry over between items and between the two loops
			float tmpOffset = 0.0F;
			float endRotation = 0.0F;
			// Ratio runs from 0 at offset -0.125 to 1 at -0.875, and each child gains ratio·180
			// degrees. For example, offset -0.5 gives ratio 0.5 and adds 90 degrees.
			float ratio = (-offsetAdjusted - 0.125F) * 8.0F / 6.0F;

			for (int index = 0; index < count; index++) {
				ViewGroup3D item = cur.getChild(index);

				int col = item.getColumn();

				float rotationY = (float) (67.5D - col * deltaRotationY) + ratio * 180.0F;

				item.setTranslateZ(-halfWidth);
				// For a child turned past 90 degrees, endRotation is the angle its column reaches
				// at the edge of the fade window. Offset -0.21875 gives ratio 0.125, adding 22.5
				// degrees. That angle sets the ramp height in applyFadeFace.
				if (-MathUtil.fastCosDegrees(-rotationY) > 0.0F) {
					if (offsetAdjusted > -0.21875F) {
						tmpOffset = -0.21875F;
					} else if (offsetAdjusted < -0.78125F) {
						tmpOffset = -0.78125F;
					}
					endRotation = (-tmpOffset - 0.125F) * 8.0F / 6.0F * 180.0F + (float) (67.5D - col * deltaRotationY);
				}
				applyFadeFace(item, offsetAdjusted, -rotationY, -endRotation, ratio, pageWidth);

				item.applyMatrix();
			}
			for (int index = 0; index < count1; index++) {
				ViewGroup3D item = other.getChild(index);

				int col = item.getColumn();
				float rotationY = (float) (67.5D - col * deltaRotationY - 180.0D) + ratio * 180.0F;

				item.setTranslateZ(-halfWidth);
				if (-MathUtil.fastCosDegrees(-rotationY) > 0.0F) {
					if (offsetAdjusted > -0.21875F) {
						tmpOffset = -0.21875F;
					} else if (offsetAdjusted < -0.78125F) {
						tmpOffset = -0.78125F;
					}
					endRotation = (-tmpOffset - 0.125F) * 8.0F / 6.0F * 180.0F + (float) (67.5D - col * deltaRotationY - 180.0D);
				}
				applyFadeFace(item, offsetAdjusted, -rotationY, -endRotation, ratio, pageWidth);

				item.applyMatrix();
			}

		} else {
			// Last phase: ratio runs from 0 at offset -0.875 to 1 at -1. For example, -0.9375
			// gives 0.5.
			float ratio = -8.0F * offsetAdjusted - 7.0F;
			for (int index = 0; index < count1; index++) {
				ViewGroup3D item = other.getChild(index);
				int col = item.getColumn();
				float rotationY = (float) (67.5D - col * deltaRotationY);

				item.setTranslateZ(-halfWidth);
				// Here the other page is opaque and uses the unshifted column angles, while the
				// current page's children are set to alpha 0.
				applyFlipSideReverse(item, -rotationY, ratio, pageWidth, 1.0F);
				item.applyMatrix();
			}
			for (int index = 0; index < count; index++) {
				ViewGroup3D item = cur.getChild(index);
				int col = item.getColumn();
				float rotationY = (float) (67.5D - col * deltaRotationY);

				item.setTranslateZ(-halfWidth);
				applyFlipSideReverse(item, -rotationY, ratio, pageWidth, 0.0F);
				item.applyMatrix();
			}
		}
	}
}
