/*
 * Sends a grid page's cells away one column after another, each cell spinning and moving right and
 * away from the vertical middle. On the second half, page2's cells take the mirrored path back,
 * rightmost column first. A column starts moving only once the one before it has gone at least 80
 * units.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class GridEffect {
	public static void apply(ViewGroup3D page1, ViewGroup3D page2, float progress, float screenDepth, float screenWidth) {
		// page2's height is used when page1 reports zero; the height scales the vertical spread.
		float childheight = page1.getTargetHeight();
		if (childheight == 0.0f) {
			childheight = page2.getTargetHeight();
		}
		float offsetx = 80f;
		int column = 0;
		int row = 0;
		// whether the previous column has moved far enough for the next one to follow
		boolean miss = false;
		if (progress <=0.0f && progress >= -0.5f) {
			column = page1.getWidth();
			row = page1.getHeight();
			// Each cell holds the child index plus one, so zero marks a cell with no child;
			// getWidth and getHeight give the column and row counts.
			int[][] matrix = new int[column][row];
			page2.setVisible(false);
			page1.setVisible(true);
			for (int i = 0; i < page1.getChildCount2(); i++) {
				ViewGroup3D page = page1.getChild(i);
				int columnn = page.getColumn();
				int row1 = page.getRow();
				matrix[columnn][row1] = i + 1;
				
			}

			for (int i = 0; i < column; i++) {
				for (int j = 0; j < row; j++) {
					int now = matrix[i][j];
					now--;
					// Each column lags the one before by 80. With 4 columns, screenWidth 1000 and
					// progress -0.25, column 0 gets 0.5*(240+1000)=620 and column 1 gets 540.
					float offx = Math.abs(progress * 2) * (offsetx * (column - 1) + screenWidth) - (offsetx * i);
					float offy = offx * screenWidth / childheight;
					if (now >= 0) {
						ViewGroup3D page = page1.getChild(now);
						PointF point = page.getTargetPosition();
						if (i == 0 || miss) {
							// Rows in the lower half move down and the rest move up.
							if (j >= row/2) {
								page.setPosition(point.x + offx, point.y + offy);
							} else {
								page.setPosition(point.x + offx, point.y - offy);
							}

							// Two full turns per half of the transition: 720 degrees at progress
							// -0.5.
							page.setRotationZ(-progress * 2 * 360 * 2);
							page.applyMatrix();

						}
					}
					// After a column's last row, miss lets the next column move only if this one
					// has gone at least offsetx. Otherwise the next column is put back at rest
					// with no rotation, clearing any offset set on an earlier call.
					if ((j + 1) >= row) {
						if (offx >= offsetx) {
							miss = true;
						} else {
							miss = false;

							if (i < column - 1) {
								for (int k = 0; k < row; k++) {
									now = matrix[i + 1][k];
									now--;
									if (now >= 0) {
										ViewGroup3D page = page1.getChild(now);
										PointF point = page.getTargetPosition();
										float x = point.x;
										float y = point.y;
										page.setPosition(x, y);
										page.setRotationZ(0);
										page.applyMatrix();
									}
								}
							}
						}

					}
				}
			}

		} else {
			column = page2.getWidth();
			row = page2.getHeight();
			int[][] matrix = new int[column][row];
			page1.setVisible(false);
			page2.setVisible(true);
			for (int i = 0; i < page2.getChildCount2(); i++) {
				ViewGroup3D page = page2.getChild(i);
				int columnn = page.getColumn();
				int row1 = page.getRow();
				matrix[columnn][row1] = i + 1;
			}
			// Columns are walked right to left, so the rightmost one always moves; its offset
			// falls to 0 as progress reaches -1.
			for (int i = column - 1; i >= 0; i--) {
				for (int j = 0; j < row; j++) {
					int now = matrix[i][j];
					now--;
					float offx = Math.abs(2 * (progress + 1)) * (offsetx * (column - 1) + screenWidth) - (offsetx * (column - i - 1));
					float offy = offx * screenWidth / childheight;
					if (now >= 0) {
						ViewGroup3D page = page2.getChild(now);
						PointF point = page.getTargetPosition();
						if (i == column - 1 || miss) {
							if (j >= row/2) {
								page.setPosition(point.x + offx, point.y + offy);
							} else {
								page.setPosition(point.x + offx, point.y - offy);
							}

							page.setRotationZ(-Math.abs(progress + 1) * 2 * 360 * 2);
							page.applyMatrix();
						}
					}
					if ((j + 1) >= row) {
						if (offx >= offsetx) {
							miss = true;
						} else {
							miss = false;

							if (i > 0) {
								for (int k = 0; k < row; k++) {
									now = matrix[i - 1][k];
									now--;
									if (now >= 0) {
										ViewGroup3D page = page2.getChild(now);
										PointF point = page.getTargetPosition();
										float x = point.x;
										float y = point.y;
										page.setPosition(x, y);
										page.setRotationZ(0);
										page.applyMatrix();
									}
								}
							}
						}

					}
				}
			}
		}
	}
}
