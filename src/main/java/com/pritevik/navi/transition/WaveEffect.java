/*
 * Moves every child of both pages along one snake-shaped path over the grid, whose rows run in
 * alternate directions joined by vertical steps. apply finds the grid's edges and the path length
 * endOffset. leftLayout pushes page1's children forward along the path, down and out past the last
 * row. rightLayout places page2's children backward along it, up through row 0, so they reach
 * their cells as progress reaches -1.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class WaveEffect {
	public static void apply(ViewGroup3D page1, ViewGroup3D page2, float progress, float screenDepth, float screenWidth) {
		// getWidth and getHeight give the grid's column and row counts, both taken from page1.
		int column = page1.getWidth();
		int row = page1.getHeight();
		float x1 = -1;//横向最小值
		float y1 = -1;//纵向最小值
		float x2 = -1;//横向最大值
		float y2 = -1;//纵向最大值
		float w = -1 ;//子视图宽度
		float h = -1 ;//子视图高度
		int max ;
		// Indices go up to the larger child count, so edges can still be found when one page has
		// fewer children.
		if (page1.getChildCount2() > page2.getChildCount2()) {
			max = page1.getChildCount2();
		} else {
			max = page2.getChildCount2();
		}

		for (int i = 0; i < max; i++) {
			ViewGroup3D target1 = null;
			ViewGroup3D target2 = null;
			if (max != 0) {
				if ((i) < page1.getChildCount2()){
					target1 = page1.getChild(i);
				}
				if( (i) < page2.getChildCount2()){
					target2 = page2.getChild(i);
				}
				if (target1 != null || target2 != null) {
					// At each index page1's child is preferred; page2's is used only where page1
					// has none.
					ViewGroup3D targetShow = (target1 != null) ? target1 : target2;
					if (targetShow != null) {
						int c = targetShow.getColumn();
						int r = targetShow.getRow();
						// w and h end as the size of the last child scanned; w feeds endOffset and
						// h a derived y2.
						w = targetShow.getTargetWidth();
						h = targetShow.getTargetHeight();
						// The first child found in row 0, row-1, column 0 and column-1 fixes y1,
						// y2, x1 and x2; -1 marks an edge not yet found.
						if (y1 == -1 && r == 0) {
							y1 = targetShow.getTargetPosition().y;
						}
						// The bottom row is compared with row - 1 and the right column with column
						// - 1.
						if (y2 == -1 && r == row - 1) {
							y2 = targetShow.getTargetPosition().y;
						}
						if (x1 == -1 && c == 0) {
							x1 = targetShow.getTargetPosition().x;
						}
						if (x2 == -1 && c == column - 1) {
							x2 = targetShow.getTargetPosition().x;
						}
					}
				}
			} else {
				x1 = 0;
				y1 = 0;
				w = page1.getTargetWidth() / 4.0f; 
				h = page1.getTargetHeight() / 4.0f;
				break;
			}
		}
		// With no children at all, a cell is taken as a quarter of page1's target size.
		if (w == -1) {
			w = page1.getTargetWidth() / 4.0f;
			h = page1.getTargetHeight() / 4.0f;
		}
		// 子视图间距
		float hspace = 0;
		float vspace = 0;

		if (x1 == -1) {
			x1 = 0;
		}
		if (y1 == -1) {
			y1 = 0;
		}
		if (x2 == -1) {
			// A missing far edge lies column-1 cells from the near one; with x1 0, w 100 and 4
			// columns, x2 is 300.
			x2 = x1 + (w + hspace)*(column - 1);
		}
		if (y2 == -1) {
			y2 = y1 + (h + vspace)*(row - 1);
		}
		float endOffset = 0;

		// endOffset is the path length for the top-right cell to leave the screen: the vertical
		// span, one horizontal run per row, then an exit run. With an odd row count the last row
		// runs left. With x1 0, x2 300, y2-y1 200, w 100 and 3 rows, this gives 200+900+105=1205,
		// taking that cell from x 300 to -105. With an even row count the last row runs right, to
		// 5 past screenWidth.
		if (row%2 == 1) {
			endOffset = (y2 - y1) + row*(x2 - x1) + (w + x1 + 5);
		} else {
			endOffset = (y2 - y1) + row*(x2 - x1) + (screenWidth - x2 + 5);
		}
		// page1 is laid out at progress and page2 at progress+1, so page1 rests at 0 and page2 at
		// -1.
		leftLayout(page1, progress, x1, y1, x2, y2, hspace, vspace, endOffset);

		rightLayout(page2, progress + 1, x1, y1, x2, y2, hspace, vspace, endOffset);

		page1.applyMatrix();
		page2.applyMatrix();
	}

	/**
	 * Places each page2 child at distance |progress|*endOffset back along the path from its cell:
	 * along its own row, then up one row per vertical step. k is where the current segment starts
	 * and g where it ends; the loop stops on the segment containing the distance.
	 */
	private static void rightLayout(ViewGroup3D page2, float progress, float x1, float y1, float x2, float y2, float hspace,
			float vspace, float endOffset) {
		int column = page2.getHeight();
		int max = page2.getChildCount2();

		for (int i = 0; i < max; i++) {
			if ((i) < page2.getChildCount2()) {
				ViewGroup3D childPage = page2.getChild(i);
				int column1 = childPage.getRow();
				float height = childPage.getTargetHeight();
				PointF point = childPage.getTargetPosition();
				// Here progress is the caller's progress+1, so the distance is endOffset at 0 and
				// shrinks to 0 at -1.
				float direction = Math.abs(progress) * endOffset; // 总移动距离
				if (column1%2 == 0) { // 偶数行
					float k = 0;
					int m = 0;
					/*
					 * g表示可运动的总长度；k表示已经运动了的总长度
					 * m表示已经运动的格子数(纵向)；j表示移动的方向
					 */
					for (int j = 0; j < column*2 - 1; j++) {
						if ((j)%2 == 0 && j != 0) {
							m++;
						}
						float g;
						if (j%4 == 0) {
							float x;
							float y;
							// The first run starts at the cell's own x, so its length is only the
							// distance to x2; m counts rows climbed, rising every second step.
							if (j == 0) {
								g = k + (x2 - point.x);
								y = point.y;
								x = point.x;
								m = 0;
								k = 0;
							} else {
								y = point.y - m*(height + vspace);
								g = k + (x2 - x1);
								x = x1;
							}
							if (g >= direction) {
								childPage.setPosition(direction - k + x, y);
								childPage.applyMatrix();
								break;
							}
							// On row 0 there is no row above, so the child keeps moving right past
							// x2 without limit; odd rows also reach row 0 on a rightward run.
							if (column1 - j/2 == 0) {
								childPage.setPosition(direction - k + x, y);
								childPage.applyMatrix();
								break;
							}
						} else if (j%4 == 1) {
							g = height + vspace + k;
							if (g >= direction) {
								childPage.setPosition(x2, point.y - m*(height + vspace) - (direction - k));
								childPage.applyMatrix();
								break;
							}
						} else if (j%4 == 2) {
							float rowY = point.y - m*(height + vspace);
							g = x2 - x1 + k;
							if (g >= direction) {
								childPage.setPosition(x1 + x2 - (direction - k), rowY);
								childPage.applyMatrix();
								break;
							}
						} else {
							g = height + vspace + k;
							if (g > direction) {
								childPage.setPosition(x1, point.y - m*(height + vspace) - (direction - k));
								childPage.applyMatrix();
								break;
							}
						}
						k = g;
					}
				} else { // 奇数行
					float k = 0;
					int m = 0;
					for (int j = 0; j < column*2 - 1; j++) {
						if ((j)%2 == 0 && j != 0) {
							m++;
						}
						float g;
						if (j%4 == 0) {
							float x;
							float y;
							if (j == 0) {
								g = k + (point.x - x1);
								y = point.y;
								x = point.x;
								m = 0;
								k = 0;
							} else {
								y = point.y - m*(height + vspace);
								g = k + (x2 - x1);
								x = x2;
							}
							if (g >= direction) {
								childPage.setPosition(x1 + x - (direction - k), y);
								childPage.applyMatrix();
								break;
							}
						} else if (j%4 == 1) {
							g = height + vspace + k;
							if (g >= direction) {
								childPage.setPosition(x1, point.y - m*(height + vspace) - (direction - k));
								childPage.applyMatrix();
								break;
							}
						} else if (j%4 == 2) {
							float rowY = point.y - m*(height + vspace);
							g = x2 - x1 + k;
							if (g >= direction) {
								childPage.setPosition(direction - k + x1, rowY);
								childPage.applyMatrix();
								break;
							}
							if (column1 - j/2 == 0) {
								childPage.setPosition(direction - k + x1, rowY);
								childPage.applyMatrix();
								break;
							}
						} else {
							g = height + vspace + k;
							if (g > direction) {
								childPage.setPosition(x2, point.y - m*(height + vspace) - (direction - k));
								childPage.applyMatrix();
								break;
							}
						}
						k = g;
					}
				}
			}
		}
	}

	/**
	 * Mirror of rightLayout for page1: children leave their cells downward, with even rows first
	 * running left, odd rows right, and each vertical step dropping one row.
	 */
	private static void leftLayout(ViewGroup3D page1, float progress, float x1, float y1, float x2, float y2, float hspace,
			float vspace, float endOffset) {
		int column = page1.getHeight();
		int max = page1.getChildCount2();
		for (int i = 0; i < max; i++) {
			if ((i) < page1.getChildCount2()) {
				ViewGroup3D childPage = page1.getChild(i);
				int column1 = childPage.getRow();
				float height = childPage.getTargetHeight();
				PointF point = childPage.getTargetPosition();
				float direction = Math.abs(progress) * endOffset; // 总移动距离
				if (column1%2 == 0) { // 偶数行
					float k = 0;
					int m = 0;
					/*
                     * g表示可运动的总长度；k表示已经运动了的总长度
					 * m表示已经运动的格子数(纵向)；j表示移动的方向
					 */
					for (int j = 0; j < column*2 - 1; j++) {
						if ((j)%2 == 0 && j != 0) {
							m++;
						}
						float g;
						if (j%4 == 0) {
							float x;
							float y;
							if (j == 0) {
								g = k + (point.x - x1);
								y = point.y;
								x = point.x;
								m = 0;
								k = 0;
							} else {
								y = point.y + m*(height + vspace);
								g = k + (x2 - x1);
								x = x2;
							}
							if (g >= direction) {
								childPage.setPosition(x1 + x - (direction - k), y);
								childPage.applyMatrix();
								break;
							}
							// On the last row the child keeps going past the edge instead of
							// turning, which is how it leaves the screen.
							if (j/2 + column1 == column - 1) {
								childPage.setPosition(x1 + x - (direction - k), y);
								childPage.applyMatrix();
								break;
							}
						} else if (j%4 == 1) { // 向下方
							g = height + vspace + k;
							if (g >= direction) {
								childPage.setPosition(x1, m*(height + vspace) + point.y + direction - k);
								childPage.applyMatrix();
								break;
							}
						} else if (j%4 == 2) {
							float rowY = m*(height + vspace) + point.y;
							g = x2 - x1 + k;
							if (g >= direction) {
								childPage.setPosition(x1 + direction - k, rowY);
								childPage.applyMatrix();
								break;
							}
							if (j/2 + column1 == column - 1) {
								childPage.setPosition(x1 + direction - k, rowY);
								childPage.applyMatrix();
								break;
							}
						} else {
							g = height + vspace + k;
							if (g > direction) {
								childPage.setPosition(x2, m*(height + vspace) + point.y + direction - k);
								childPage.applyMatrix();
								break;
							}
						}
						k = g;
					}
				} else { // 奇数行
					// 上一步已经运动的总长度
					float space = 0;
					float k = 0;
					int m = 0;
					// The lowest odd row, 1, needs two segments fewer than row 0. With 3 rows, row
					// 1 runs right, down, then left out of the grid.
					for (int j = 0; j < column*2-3; j++) {
						if ((j)%2 == 0 && j != 0) {
							m++;
						}
						float g;
						if (j%4 == 0) {
							float x;
							float y;
							if (j == 0) {
								g = k + (x2 - point.x);
								y = point.y;
								x = point.x;
								m = 0;
								k = space;
							} else {
								y = point.y + m*(height + vspace);
								g = k + (x2 - x1);
								x = x1;
							}
							if (g >= direction) {
								childPage.setPosition(x + direction - k, y);
								childPage.applyMatrix();
								break;
							}
							if (j/2 + column1 == column - 1) {
								childPage.setPosition(x + direction - k, y);
								childPage.applyMatrix();
								break;
							}
						} else if (j%4 == 1) {
							g = height + vspace + k;
							if (g >= direction) {
								childPage.setPosition(x2, m*(height + vspace) + point.y + direction - k);
								childPage.applyMatrix();
								break;
							}
						} else if (j%4 == 2) {
							float rowY = m*(height + vspace) + point.y;
							g = x2 - x1 + k;
							if (g >= direction) {
								childPage.setPosition(x1 + x2 - (direction - k), rowY);
								childPage.applyMatrix();
								break;
							}
							if (j/2 + column1 == column - 1) {
								childPage.setPosition(x1 + x2 - (direction - k), rowY);
								childPage.applyMatrix();
								break;
							}
						} else {
							g = height + vspace + k;
							if (g > direction) {
								childPage.setPosition(x1, m*(height + vspace) + point.y + direction - k);
								childPage.applyMatrix();
								break;
							}
						}
						space = k;
						k = g;
					}
				}
			}
		}
	}

}
