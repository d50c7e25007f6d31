/*
 * Switches pages as a ring of 3D tiles: both groups' tiles gather toward the page centre, spin
 * half a turn, then spread back out. Each tile's y rotation starts at SECTOR_ANGLE and steps down
 * per column, with the to group's tiles 180 degrees further round and starting transparent.
 * Progress is cut into three ranges, each rescaled to its own 0-to-1 factor and fed to one of the
 * three positioning helpers. Row sets depth, x tilt and, in the first two ranges, horizontal
 * scale.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class TileRotator {
	
	static final float SECTOR_ANGLE = 67.5f;
	
	/**
	 * x goes from the target x at progress 0 to pageWidth / 2 - pivotX at 1, and both rotation
	 * angles are scaled by progress.
	 */
	private static void positionTile(ViewGroup3D viewGroup, float x, float y,
			float progress, float scale, float pageWidth, float alpha) {
		PointF pos = viewGroup.getTargetPosition();
		viewGroup.setPosition((pageWidth / 2f - pos.x - viewGroup.pivotX)
				* progress + pos.x, pos.y);
		viewGroup.setTargetAlpha(alpha);
		viewGroup.setScale(scale, 1f);
		viewGroup.setRotation(progress * x, progress * y, 0);
	}
	
	/**
	 * This is the reverse of positionTile: x goes from pageWidth / 2 - pivotX at progress 0 back
	 * to the target x at 1, while rotation unwinds from full to zero.
	 */
	private static void positionTileMirrored(ViewGroup3D viewGroup, float x,
			float y, float progress, float scale, float pageWidth, float alpha) {
		PointF pos = viewGroup.getTargetPosition();
		viewGroup.setPosition((pageWidth / 2f - viewGroup.pivotX)
				+ (pos.x - (pageWidth / 2f - viewGroup.pivotX)) * progress,
				pos.y);
		viewGroup.setTargetAlpha(alpha);
		viewGroup.setScale(scale, 1f);
		viewGroup.setRotation((1f - progress) * x, (1f - progress) * y, 0f);
	}
	
	private static void positionTileRotated(ViewGroup3D viewGroup, float progress, float x, float y, 
			float rotationY, float phase, float scale, float pageWidth) {
		PointF pos = viewGroup.getTargetPosition();
		float alpha;
		// t is negative while cos(y) > 0, which keeps alpha at 1.
		float t = -MathUtil.fastCosDegrees(y);
		
		if (t < 0) {
			alpha = 1f;
		} else {
			float phaseAlpha;
			// phaseAlpha is the middle-range formula taken at rotationY, which the caller sets to
			// the tile's angle at the nearer range edge, so the ramps meet the middle range there.
			phaseAlpha = (1f - -MathUtil.fastCosDegrees(rotationY)) * 0.7f + 0.3f;
			// Near the ends, alpha ramps from 0 at -0.125 to phaseAlpha at -0.21875, and from
			// phaseAlpha at -0.78125 to 0 at -0.875. In between, t of 1 gives 0.3 and t of 0 gives
			// 1.
			if (progress > -0.21875)
				alpha = (progress - -0.125f)
						* phaseAlpha / -0.09375f;
			else if (progress < -0.78125f)
				alpha = (progress - -0.875f)
						* phaseAlpha
						/ 0.09375f;
			else
				alpha = (1f - t) * 0.7f + 0.3f;
		}
		viewGroup.setTargetAlpha(alpha);
		viewGroup.setPosition(pageWidth / 2f - viewGroup.pivotX, pos.y);
		viewGroup.setScale(scale, 1f);
		viewGroup.setRotation(x, y, 0f);
	}

	public static void animateTiles(ViewGroup3D from, ViewGroup3D to, float progress,
			float transitionSpacing, float pageWidth) {
		int fromWidth = from.getWidth();
		int fromHeight = from.getHeight();
		float scalityX = 0f;
		// Integer division truncates here: 4 columns give 45 degrees per column, and 7 give 25.
		float rowHeight = 180 / fromWidth;
		float offsetX = 0f;
		float offsetZ = 0f;
		// Depth runs linearly from startX at row 0 to rate, a fifth of it, at the last row, and
		// row 0 has rate taken off in the first and last ranges. Dividing by fromHeight - 1 needs
		// at least two rows.
		float startX = 2f * pageWidth / 3f;
		int i;
		float rate = startX / 5f;
		float minScality;
		if (fromHeight > 4)
			minScality = 30f;
		else
			minScality = 40f;
		from.setClipVisible(true);
		to.setClipVisible(false);
		int fromCount = from.getChildCount2();
		int toCount = to.getChildCount2();

		if (progress <= 0 && progress > -0.125f) {
			// The factor rises from 0 at progress 0 to 1 at -0.125.
			float gravity = -8f * progress;
			for (i = 0; i < fromCount; i++) {
				ViewGroup3D viewGroup = from.getChild(i);
				int row = viewGroup.getRow();
				int column = viewGroup.getColumn();
				scalityX = startX - (startX - rate) * row
						/ (fromHeight - 1);
				if (row == 0)
					scalityX = scalityX - rate;
				float rotation = SECTOR_ANGLE - column * rowHeight;
				viewGroup.setTranslateZ(-scalityX);
				positionTile(viewGroup, minScality / (fromHeight - 1) * row, -rotation, gravity,
						1f - (float) row / fromHeight * gravity, pageWidth, 1f);
				viewGroup.applyMatrix();
			}
			
			
			for (i = 0; i < toCount; i++) {
				ViewGroup3D viewGroup = to.getChild(i);
				int row = viewGroup.getRow();
				int column = viewGroup.getColumn();
				scalityX = startX - (startX - rate) * row
						/ (fromHeight - 1);
				if (row == 0)
					scalityX = scalityX - rate;
				// The to tiles sit half a turn further round with alpha 0.
				float rotation = SECTOR_ANGLE - column * rowHeight - 180f;
				viewGroup.setTranslateZ(-scalityX);
				positionTile(viewGroup, minScality / (fromHeight - 1) * row, -rotation, gravity,
						1f - (float) row / fromHeight * gravity, pageWidth, 0f);
				viewGroup.applyMatrix();
			}	
		} else if (progress <= -0.125f
				&& progress > -0.875f) {
			float gravity2 = 0f;
			// The factor is 0 at -0.125 and 1 at -0.875; the ring spins by 180 * gravity3 degrees.
			float gravity3 = (-progress - 0.125f) * 8f / 6f;
			for (i = 0; i < fromCount; i++) {
				ViewGroup3D viewGroup = from.getChild(i);
				int row = viewGroup.getRow();
				float rotation = (SECTOR_ANGLE
						- viewGroup.getColumn() * rowHeight)
						+ 180f * gravity3;
				viewGroup.setTranslateZ(-(startX - (startX - rate) * row
						/ (fromHeight - 1)));
				offsetX = minScality / (fromHeight - 1) * row;
				// For tiles whose angle has cosine below 0, offsetZ is the angle at -0.21875 or
				// -0.78125, whichever edge progress is past, using i % fromWidth as the column.
				if (-MathUtil.fastCosDegrees(-rotation) > 0) {
					if (progress > -0.21875f)
						gravity2 = -0.21875f;
					else if (progress < -0.78125f)
						gravity2 = -0.78125f;
					float gravity4 = (-gravity2 - 0.125f) * 8f / 6f;
					offsetZ = 180f * gravity4 + (SECTOR_ANGLE - (i % fromWidth) * rowHeight);
				}
				positionTileRotated(viewGroup, progress, offsetX, -rotation,
						-offsetZ, gravity3, 1f - (float) row / fromHeight,
						pageWidth);				
				viewGroup.applyMatrix();
				
			}
			for (i = 0; i < toCount; i++) {
				ViewGroup3D viewGroup = to.getChild(i);
				int row = viewGroup.getRow();
				float rotation = (SECTOR_ANGLE
						- viewGroup.getColumn() * rowHeight - 180f)
						+ 180f * gravity3;
				viewGroup.setTranslateZ(-(startX - (startX - rate) * row
						/ (fromHeight - 1)));
				offsetX = minScality / (fromHeight - 1) * row;
				if (-MathUtil.fastCosDegrees(-rotation) > 0) {
					if (progress > -0.21875f)
						gravity2 = -0.21875f;
					else if (progress < -0.78125f)
						gravity2 = -0.78125f;
					float gravity4 = (-gravity2 - 0.125f) * 8f / 6f;
					offsetZ = 180f * gravity4
							+ (SECTOR_ANGLE - (i % fromWidth)
									* rowHeight - 180f);
				}

				positionTileRotated(viewGroup, progress, offsetX, -rotation,
						-offsetZ, gravity3, 1f - (float) row / fromHeight,
						pageWidth);
				viewGroup.applyMatrix();
			}
		}
		else {
			// The factor is 0 at -0.875 and 1 at -1. The to tiles end opaque and the from tiles
			// transparent, both at full scale.
			float gravity = -8f * progress - 7f;
			for (i = 0; i < toCount; i++) {
				ViewGroup3D viewGroup = to.getChild(i);
				int row = viewGroup.getRow();
				int column = viewGroup.getColumn();
				scalityX = startX - (startX - rate) * row
						/ (fromHeight - 1);
				if (row == 0)
					scalityX = scalityX - rate;
				float rotation = SECTOR_ANGLE - column * rowHeight;
				viewGroup.setTranslateZ(-scalityX);
				scalityX = minScality / (fromHeight - 1) * row;
				positionTileMirrored(viewGroup, scalityX, -rotation, gravity,
						1f, pageWidth, 1f);
				viewGroup.applyMatrix();
			}
			for (i = 0; i < fromCount; i++) {
				ViewGroup3D viewGroup = from.getChild(i);
				int row = viewGroup.getRow();
				int column = viewGroup.getColumn();
				scalityX = startX - (startX - rate) * row
						/ (fromHeight - 1);
				if (row == 0)
					scalityX = scalityX - rate;
				float rotation = SECTOR_ANGLE - column * rowHeight;
				viewGroup.setTranslateZ(-scalityX);
				scalityX = minScality / (fromHeight - 1) * row;
				positionTileMirrored(viewGroup, scalityX, -rotation, gravity,
						1f, pageWidth, 0f);
				viewGroup.applyMatrix();
			}
		}
	}

}
