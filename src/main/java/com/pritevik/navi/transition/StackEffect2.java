/*
 * Fades grid columns one after another, starting from the rightmost. While progress is at least
 * -0.5, page1's columns fade out; below -0.5, page2's columns fade in. The hidden page's children
 * are held at alpha 0.
 */
package com.pritevik.navi.transition;

public class StackEffect2 {
	public static void apply(ViewGroup3D page1, ViewGroup3D page2, float progress, float screenDepth, float screenWidth) {
		// Below -0.5 each column k owns a band of width 1/column in 2|progress|. With 4 columns at
		// -0.7 (1.4), column 2 is in band (1.25, 1.5) and gets alpha 5.6-5=0.6; column 3 is set to
		// 1 and column 1 to 0.
		if (progress <= 0 && progress < -0.5f) {
			int column = page2.getWidth();
			page1.setVisible(false);
			page2.setVisible(true);
			int max = page2.getChildCount2();
			for (int i = 0; i < max; i++) {
				ViewGroup3D page = page2.getChild(i);
				int column1 = page.getColumn();
				for (int k = 0; k < column; k++) {
					if (k != column1) {
						continue;
					}

					if ((Math.abs(progress)*2 < 1 + (float) (column - k)/column)
							&& (Math.abs(progress)*2 > 1 + (column - k - 1.0f)/column)) {
						setColumnVisible(page2, k + 1, true);
						setColumnVisible(page2, k - 1, false);
						page.setTargetAlpha((Math.abs(progress)*2*column-(2*column-1-k)));
					}
				}
			}

			max = page1.getChildCount2();
			for (int i = 0; i < max; i++) {
				ViewGroup3D page = page1.getChild(i);
				page.setTargetAlpha(0);
			}
		} else {
			int column = page1.getWidth();

			page2.setVisible(false);
			page1.setVisible(true);
			int max = page1.getChildCount2();
			for (int i = 0; i < max; i++) {
				ViewGroup3D page = page1.getChild(i);
				int column1 = page.getColumn();
				for (int k = 0; k < column; k++) {

					if (k != column1) {
						continue;
					}
					
					float distance = Math.abs(progress);
					float lower = (float) (column - k - 1)/(column*2);
					float upper = (float) (column - k)/(column*2);
					
					// Bands are open, so a progress exactly on a boundary changes no alpha on that
					// call.
					if (distance > lower && distance < upper) {
						setColumnVisible(page1, k + 1, false);
						setColumnVisible(page1, k - 1, true);
						page.setTargetAlpha(column - Math.abs(progress)*2*column - k);
					}
					
				}
			}
			max = page2.getChildCount2();
			for (int i = 0; i < max; i++) {
				ViewGroup3D page = page2.getChild(i);
				page.setTargetAlpha(0);
			}
		}
		
		
	}

	/**
	 * 设置某列可见或者不可见
	 */
	private static void setColumnVisible(ViewGroup3D page, int column, boolean visiable) {
		// Columns outside 0..width-1 are ignored, which covers k-1 and k+1 at the grid edges.
		int width = page.getWidth();
		if (column < 0 || column >= width) {
			return;
		}
		
		float alpha = 0;
		if(visiable){
			alpha = 1;
		}
		for (int i = 0; i < page.getChildCount2(); i++) {
			ViewGroup3D childPage = page.getChild(i);
			if (childPage.getColumn() == column) {
				childPage.setTargetAlpha(alpha);
			}
		}
		
	}
}
