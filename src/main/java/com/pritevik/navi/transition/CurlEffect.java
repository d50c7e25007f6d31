/*
 * Moves the cell pieces of two pages through three phases as progress falls from 0 to -1. In the
 * first eighth each piece slides toward the page centre while turning to its grid angle. In the
 * middle six eighths the gathered pieces turn a further 180 degrees about the vertical axis. In
 * the last eighth they spread back out and untilt. applyCurl derives each piece's angles from its
 * column and row and passes them to a place helper, which sets position, alpha, depth and rotation
 * before applyMatrix.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class CurlEffect {

	/**
	 * Becomes the camera's z location in ViewGroup3D.applyMatrix; any value other than -8 forces
	 * the 3D camera path.
	 */
	private static final int TILT_ANGLE = -20;

	/**
	 * Interpolates from the laid-out position at progress 0 to where the pivot sits at the page
	 * centre at progress 1, and scales the rotations by progress; scale is used as alpha. Example:
	 * pageWidth 720, start x 0 and pivotX 90 give a gap of 270, so progress 0.5 puts x at 135.
	 */
	private static void placeLeftPage(ViewGroup3D item, float rotationX, float rotationY, float progress, float pageWidth, float scale, float pageHeight) {

		PointF pos = item.getTargetPosition();
		float startX = pos.x;
		float startY = pos.y;
		float zerapX = (pageWidth / 2 - startX - item.pivotX);
		float zerapY = (pageHeight / 2 - startY - item.pivotY);
		float x = pos.x + progress * zerapX;
		float y = pos.y + progress * zerapY;
		item.setPosition(x, y);

		item.setTargetAlpha(scale);
		item.setDepth(TILT_ANGLE);

		item.setRotation(rotationX * (progress), rotationY * (progress), 0);
	}

	/**
	 * Keeps the piece centred at the full rotation. Alpha is 1 while the product of the two angle
	 * cosines is positive; otherwise it ramps in from 0 just inside each phase edge and is 0.3 +
	 * 0.7 × (product + 1) elsewhere.
	 */
	private static void placeCenterPage(ViewGroup3D item, float progress, float rotationX, float rotationY, float percentage, float alpha, float pageWidth, float pageHeight) {

		float product = MathUtil.fastCosDegrees(rotationY) * MathUtil.fastCosDegrees(rotationX);
		float pageAlpha = 1.0f;
		if (product > 0) {
			pageAlpha = 1.0f;
		} else {
			float b_percent = 0.3f;
			float p = MathUtil.fastCosDegrees(percentage) * MathUtil.fastCosDegrees(rotationX);

			b_percent = b_percent + 0.7f * (p + 1.0f);

			// -0.21875 is -7/32, so from -1/8 to -7/32 alpha rises linearly from 0 to b_percent
			// and reaches half of it at -0.171875; the next branch mirrors this between -7/8 and
			// -25/32.
			if (progress > -0.21875) {
				pageAlpha = (progress - (-1.0f / 8)) * b_percent / (-3.0f / 32);
			} else if (progress < -0.78125) {
				pageAlpha = (progress - (-7.0f / 8)) * b_percent / (3.0f / 32);
			} else {
				pageAlpha = 0.3f + 0.7f * (product + 1.0f);
			}
		}
		item.setTargetAlpha(pageAlpha);

		item.setPosition(pageWidth / 2 - item.pivotX, pageHeight / 2 - item.pivotY);
		item.setDepth(TILT_ANGLE);

		item.setRotation(rotationX, rotationY, 0);

	}

	/**
	 * Inverse of placeLeftPage: progress 0 keeps the pivot centred with full rotation, and
	 * progress 1 returns the piece to its laid-out place unrotated.
	 */
	private static void placeRightPage(ViewGroup3D item, float rotationX, float rotationY, float progress, float pageWidth, float scale, float pageHeight) {

		PointF pos = item.getTargetPosition();
		float startX = pos.x;
		float startY = pos.y;
		float x = pageWidth / 2 - item.pivotX + progress * (startX - (pageWidth / 2 - item.pivotX));
		float y = pageHeight / 2 - item.pivotY + progress * (startY - (pageHeight / 2 - item.pivotY));
		item.setPosition(x, y);

		item.setTargetAlpha(scale);
		item.setDepth(TILT_ANGLE);

		float rx = (1.0f - progress) * rotationX;
		float ry = (1.0f - progress) * rotationY;

		item.setRotation(rx, ry, 0);
	}

	public static void applyCurl(ViewGroup3D prev, ViewGroup3D next, float progress,
			float k, float width) {

		int maxColumn = prev.getWidth();
		int maxRow = prev.getHeight();
		// Integer division: with 4 columns 180 / 4 = 45, so columns 0 to 3 get yaw angles 67.5,
		// 22.5, -22.5 and -67.5.
		final float valuedX = 180 / maxColumn;

		final float height = prev.getTargetHeight();
		final float depth = width / 1.9f;

		final float defaultChildHeight = height == 0 ? next.getTargetHeight() : height;

		// With 3 rows this is 180 - 120 = 60, spreading the rows 30 degrees apart, from -30 to 30.
		final float defaultFovY = 180 - 360.0f / maxRow;
		final float defaultRetAngle = defaultFovY / 2;

		prev.setClipVisible(true);
		next.setClipVisible(false);

		// First phase: aph goes from 0 at progress 0 to 1 at -1/8. prev's pieces gather at alpha
		// 1, and next's pieces, set 180 degrees further round, gather at alpha 0.
		if (progress <= 0 && progress > -1.0f / 8) {
			float aph = -8.0f * progress;
			int nCount = prev.getChildCount2();
			float x2_, y2_;
			// 用item的坐标
			for (int i = 0; i < nCount; i++) {
				ViewGroup3D item = prev.getChild(i);
				int j = item.getColumn(); // x
				int k1 = item.getRow(); // y

				float yDefaultAngle = 67.5f - j * valuedX;
				float xDefaultAngle = -defaultRetAngle + k1 * (defaultFovY / (maxRow - 1));

				// With translateZ at -depth, applyMatrix turns the piece about a point width / 1.9
				// away in depth rather than about its own plane.
				item.setTranslateZ(-depth);

				x2_ = yDefaultAngle;
				y2_ = xDefaultAngle;

				placeLeftPage(item, y2_, -x2_, aph, width, 1.0f, defaultChildHeight);
				item.applyMatrix();
			}
			// 用item的坐标

			for (int i = 0; i < next.getChildCount2(); i++) {
				ViewGroup3D item = next.getChild(i);
				int j = item.getColumn(); // x
				int k1 = item.getRow(); // y

				float yDefaultAngle = 67.5f - j * valuedX - 180;
				float xDefaultAngle = -defaultRetAngle + k1 * (defaultFovY / (maxRow - 1));

				item.setTranslateZ(-depth);

				x2_ = yDefaultAngle;
				y2_ = xDefaultAngle;
				placeLeftPage(item, y2_, -x2_, aph, width, 0f, defaultChildHeight);
				item.applyMatrix();

			}
		} else if (progress <= -1.0f / 8 && progress > -7.0f / 8) {

			// _k goes from 0 at progress -1/8 to 1 at -7/8 and adds up to 180 degrees of yaw to
			// every piece.
			float _k = (-progress - (1.0f / 8)) * 8.0f / 6.0f;

			int nCount = prev.getChildCount2();
			float xDefaultAngle, yDefaultAngle;
			int j = 0;
			int k1;
			// 前一次计算的修正值在两组页面之间保留
			float fixX = 0;
			float fixedAngle = 0;

			ViewGroup3D item = null;
			for (int i = 0; i < nCount; i++) {
				item = prev.getChild(i);
				j = item.getColumn(); // x
				k1 = item.getRow(); // y

				yDefaultAngle = 67.5f - j * valuedX + _k * 180;
				xDefaultAngle = -defaultRetAngle + k1 * (defaultFovY / (maxRow - 1));

				item.setTranslateZ(-depth);

				// fixedAngle is recomputed only for pieces whose cosine product is negative. fixX
				// snaps to -7/32 or -25/32 near the phase edges, which gives the column angle plus
				// 22.5 or plus 157.5; between those values fixX keeps its last value.
				if (MathUtil.fastCosDegrees(yDefaultAngle) * MathUtil.fastCosDegrees(xDefaultAngle) < 0) {
					if (progress > -7.0f / 32) {
						fixX = -7.0f / 32;
					} else if (progress < -25.0f / 32) {
						fixX = -25.0f / 32;
					}
					fixedAngle = (-fixX - (1.0f / 8)) * 8.0f / 6.0f * 180 + (67.5f - j * valuedX);
				}

				placeCenterPage(item, progress, xDefaultAngle, -yDefaultAngle, -fixedAngle, _k, width, defaultChildHeight);
				item.applyMatrix();

			}

			int count = next.getChildCount2();
			for (int i = 0; i < count; i++) {
				item = next.getChild(i);
				j = item.getColumn(); // x
				k1 = item.getRow(); // y

				yDefaultAngle = 67.5f - j * valuedX - 180 + _k * 180;
				xDefaultAngle = -defaultRetAngle + k1 * (defaultFovY / (maxRow - 1));

				item.setTranslateZ(-depth);

				if (MathUtil.fastCosDegrees(yDefaultAngle) * MathUtil.fastCosDegrees(xDefaultAngle) < 0) {
					if (progress > -7.0f / 32) {
						fixX = -7.0f / 32;
					} else if (progress < -25.0f / 32) {
						fixX = -25.0f / 32;
					}
					fixedAngle = 67.5f - j * valuedX - 180 + (-fixX - (1.0f / 8)) * 8.0f / 6.0f * 180;
				}

				placeCenterPage(item, progress, xDefaultAngle, -yDefaultAngle, -fixedAngle, _k, width, defaultChildHeight);
				item.applyMatrix();
			}

		} else {

			// Last phase: aph goes from 0 at progress -7/8 to 1 at -1. prev's pieces, now turned
			// away at alpha 0, and next's pieces at alpha 1 spread back to their places and
			// untilt.
			float aph = -8.0f * progress - 7;

			int nCount = prev.getChildCount2();
			float x2_, y2_;
			// 用item的坐标
			for (int i = 0; i < nCount; i++) {
				ViewGroup3D item = prev.getChild(i);
				int j = item.getColumn(); // x
				int k1 = item.getRow(); // y

				float yDefaultAngle = 67.5f - j * valuedX - 180;
				float xDefaultAngle = -defaultRetAngle + k1 * (defaultFovY / (maxRow - 1));

				item.setTranslateZ(-depth);

				x2_ = yDefaultAngle;
				y2_ = xDefaultAngle;
				placeRightPage(item, y2_, -x2_, aph, width, 0.0f, defaultChildHeight);
				item.applyMatrix();
			}
			// 用item的坐标

			for (int i = 0; i < next.getChildCount2(); i++) {
				ViewGroup3D item = next.getChild(i);
				int j = item.getColumn(); // x
				int k1 = item.getRow(); // y

				float yDefaultAngle = 67.5f - j * valuedX;
				float xDefaultAngle = -defaultRetAngle + k1 * (defaultFovY / (maxRow - 1));

				item.setTranslateZ(-depth);

				x2_ = yDefaultAngle;
				y2_ = xDefaultAngle;
				placeRightPage(item, y2_, -x2_, aph, width, 1.0f, defaultChildHeight);
				item.applyMatrix();

			}

		}
	}
}
