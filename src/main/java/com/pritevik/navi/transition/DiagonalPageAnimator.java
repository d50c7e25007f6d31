/*
 * Switches pages cell by cell along the diagonals of each group's grid, with progress split at
 * -0.5 into one phase per group. Each phase's progress is scaled to a count of diagonals:
 * diagonals already passed take their end state, the current one moves by its fraction t, and the
 * loop stops there. Forward walks diagonals of constant row minus column; backward walks diagonals
 * of constant column plus row, from the highest sum down.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

/**
 * @FileName DiagonalPageAnimator.java 
 * @PackageName com.pritevik.navi.transition 
 * @Description : 对角翻页效果
 */
public class DiagonalPageAnimator {
	public static void animatePages(ViewGroup3D from, ViewGroup3D to, float progress,
			float transitionSpacing, float effectSpacingX, boolean forward) {
		// This is the vertical distance a cell travels: from's target height, or to's when that is
		// zero. The horizontal distance is effectSpacingX.
		float effectSpacingY = from.getTargetHeight();
		boolean active = true;
		int fromWidth = from.getWidth();
		int fromHeight = from.getHeight();
		int toWidth = to.getWidth();
		int toHeight = to.getHeight();
		int startIndex = -1;
		// Each table maps column and row to child index plus one, so a zero cell means no child
		// and yields -1 below. Every child's column must be below getWidth and its row below
		// getHeight.
		int[][] fromTable = new int[fromWidth][fromHeight];
		int[][] toTable = new int[toWidth][toHeight];
		float t;
		int j;
		/**
		 * fromLevel : from页的对角线条数
		 * toLevel : to页的对角线条数
		 */
		int fromLevel = fromWidth + fromHeight - 1;
		int toLevel = toWidth + toHeight - 1;
		if (effectSpacingY == 0)
			effectSpacingY = to.getTargetHeight();
		
		for (int i = 0; i < from.getChildCount2(); i++) {
			ViewGroup3D child = from.getChild(i);
			int x = child.getColumn();
			int y = child.getRow();
			fromTable[x][y] = i + 1;
		}
		for (int i = 0; i < to.getChildCount2(); i++) {
			ViewGroup3D child = to.getChild(i);
			int x = child.getColumn();
			int y = child.getRow();
			toTable[x][y] = i + 1;
		}
		if (forward) {
		    //progress从0到-0.5
			if (progress <= 0 && progress >= -0.5f) {
				// This maps [0, -0.5] onto [0, -1]; |progressFactor| * toLevel then counts
				// diagonals already done.
				float progressFactor = progress * 2;
				from.setVisible(true);
				to.setVisible(false);
				for (int i = 0; i < toLevel; i++) {
					if (i == 0)
						active = true;
					if (!active)
						break;
					for (int x = 0; x < fromWidth; x++)
						for (int y = 0; y < fromHeight; y++) {
							// This picks diagonal i: for i = 0 only column 0 of the last row
							// matches, and each higher i moves the line one step.
							if ((fromHeight - 1 - i) == y - x) {
								startIndex = fromTable[x][y] - 1;
								if (startIndex >= 0) {
									// For example, toLevel 6 and progress -0.3 give 3.6: diagonals
									// 0 to 2 get the full offset, diagonal 3 moves by t = 0.6 and
									// clears active, and the next pass breaks before diagonals 4
									// and 5.
									t = Math.abs(progressFactor) * toLevel - i;
									ViewGroup3D child = from.getChild(startIndex);
									PointF position = child.getTargetPosition();
									
									if (t >= 0 && t < 1) {
										// Level fromHeight - 2 - i resets every diagonal after i
										// to its target position.
										shiftPagesAlongDiagonal(from, fromTable, fromHeight
												- 1 - i - 1, true);
										child.setPosition(position.x - effectSpacingX * t,
												position.y + effectSpacingY * t);
										active = false;
									} else if (t >= 1) {
										child.setPosition(position.x - effectSpacingX,
												position.y + effectSpacingY);
										active = true;
									} else 
										continue;
									child.applyMatrix();
								}
							}
						}
				}
			} else {
				// In the second half, 2p + 1 is 0 at -0.5 and -1 at -1, so |progressFactor| grows
				// from 0 to 1.
				float progressFactor = 2 * progress + 1;
				// Every to cell starts transparent; only diagonals reached below get alpha 1.
				for (int i = 0; i < to.getChildCount2(); i++) {
					if (i < to.getChildCount2()) {
						ViewGroup3D child = to.getChild(i);
						//透明度变为0
						child.setTargetAlpha(0);
					}
				}
				to.setVisible(true);
				from.setVisible(false);
				for (int i = 0; i < toLevel; i++) {
					if (i == 0)
						active = true;
					if (!active)
						break;
					for (int x = 0; x < toWidth;x++)
						for (int y = 0; y < toHeight; y++) {
							if ((fromHeight - 1 - i) == y - x) {
								startIndex = toTable[x][y] - 1;
								if (startIndex >= 0) {
									t = Math.abs(progressFactor) * toLevel - i;
									ViewGroup3D child = to.getChild(startIndex);
									PointF position = child.getTargetPosition();
									
									if (t >= 0 && t < 1) {
										child.setTargetAlpha(1);
										// The cell starts offset by +effectSpacingX and
										// -effectSpacingY from its target at t = 0 and lands on it
										// at t = 1.
										child.setPosition(position.x + effectSpacingX
												- effectSpacingX * t, effectSpacingY * t
												+ (position.y - effectSpacingY));
										active = false;
									} else if (t >= 1) {
										child.setTargetAlpha(1);
										child.setPosition(position.x, position.y);
										active = true;
									} else 
										continue;
									child.applyMatrix();
								}
							}
						}
				}
			}
		} 
		else {
			// This reduces to progress <= -0.5. The factor is 1 at -0.5 and 0 at -1, and this
			// branch moves the to group's cells out.
			if (progress <= 0 && progress <= -0.5f) {
				float progressFactor = 2 * (1 + progress);
				from.setVisible(false);
				to.setVisible(true);
				for (int i = toLevel - 1; i >= 0; i--) {
					if (i == toLevel - 1)
						active = true;
					if (!active)
						break;
					for (int x = 0; x < toWidth; x++)
						for (int y = 0; y < toHeight; y++) {
							if (i == x + y) {
								startIndex = toTable[x][y] - 1;
								if (startIndex >= 0) {
									// Here toLevel - 1 - i diagonals precede diagonal i. For
									// example, toLevel 6 and |progressFactor| 0.6 give t = i -
									// 1.4: diagonals 5 to 3 are done, and diagonal 2 moves by 0.6.
									t = Math.abs(progressFactor) * toLevel
											- (toLevel - i - 1);
									ViewGroup3D child = to.getChild(startIndex);
									PointF position = child.getTargetPosition();
									
									if (t >= 0 && t < 1) {
										// Level i - 1 resets every cell whose column plus row is
										// below i.
										shiftPagesAlongDiagonal(to, toTable, i - 1,false);
										child.setPosition(position.x + effectSpacingX * t,
												position.y + effectSpacingY * t);
										active = false;
									} else if (t >= 1) {
										child.setPosition(position.x+ effectSpacingX,
												position.y + effectSpacingY);
										active = true;
									} else 
										continue;
									child.applyMatrix();
								}
							}
						}
				}
			} 
			else 
			{
				// The factor is 1 at progress 0 and 0 at -0.5; this branch brings the from group's
				// cells back in.
				float progressFactor = 2 * (0.5f + progress);
				for (j = 0; j < from.getChildCount2(); j++) {
					if (j < from.getChildCount2()) {
						ViewGroup3D child = from.getChild(j);
						child.setTargetAlpha(0);
					}
				}
				to.setVisible(false);
				from.setVisible(true);
				for (int i = fromLevel - 1; i >= 0; i--) {
					if (i == fromLevel - 1)
						active = true;
					if (!active)
						break;
					for (int x = 0; x < fromWidth; x++)
						for (int y = 0; y < fromHeight; y++) {
							if (i == x + y) {
								startIndex = fromTable[x][y] - 1;
								if (startIndex >= 0) {
									t = Math.abs(progressFactor) * toLevel - (toLevel - i - 1);
									ViewGroup3D child = from.getChild(startIndex);
									PointF position = child.getTargetPosition();
									if (t >= 0 && t < 1) {
										child.setTargetAlpha(1);
										// The cell starts offset by -effectSpacingX and
										// -effectSpacingY from its target at t = 0 and lands on it
										// at t = 1.
										child.setPosition(position.x - effectSpacingX + effectSpacingX * t,
												effectSpacingY * t + (position.y - effectSpacingY));
										active = false;
									} else if (t >= 1) {
										child.setTargetAlpha(1);
										child.setPosition(position.x, position.y);
										active = true;
									} else 
										continue;
									
									child.applyMatrix();
								}
							}
						}
				}
			}
		}
		from.applyMatrix();
		to.applyMatrix();
	}

	/**
	 * Puts cells back at their target positions. Forward, that is every cell whose row minus
	 * column is at most level; backward, every cell whose column plus row is at most level.
	 */
	private static void shiftPagesAlongDiagonal(ViewGroup3D viewGroup, int[][] table,
			int level, boolean forward) {
		int width = viewGroup.getWidth();
		int height = viewGroup.getHeight();
		int maxLevel = height - 1;
		int fromLevel;
		if (forward) {
			fromLevel = width + height - 1;
			// The bound works out to 1 - width, the smallest row minus column a cell can have, so
			// a lower level matches nothing.
			if (level < maxLevel - (fromLevel - 1))
				return;
			
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					int index = table[i][j] - 1;
					if (index >= 0)
						if (j - i <= level)
							for (int l = level; l >= maxLevel - fromLevel + 1; l--)
								if (j - i == l) {
									ViewGroup3D child = viewGroup.getChild(index);
									PointF position = child.getTargetPosition();
									child.setPosition(position.x, position.y);
									child.applyMatrix();
									break;
								}
				}
			}
		} 
		else {
			if (level < 0)
				return;
		
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					int index = table[i][j] - 1;
					if (index < 0)
						continue;
					if (i + j > level)
						continue;
					for (int l = level; l >= 0; l--)
						if (i + j == l) {
							ViewGroup3D child = viewGroup.getChild(index);
							PointF position = child.getTargetPosition();
							child.setPosition(position.x, position.y);
							child.applyMatrix();
							break;
						}
				}
			}
		}
	}
}
