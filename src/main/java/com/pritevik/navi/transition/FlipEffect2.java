/*
 * Shrinks and spins page1's children while it is shown, then shows only page2 and grows its
 * children back.
 */
package com.pritevik.navi.transition;

public class FlipEffect2 {
	
	public static void apply(ViewGroup3D page1, ViewGroup3D page2, float progress, float screenDepth, float screenWidth) {
		
		int max1 = page1.getChildCount2();
		int max2 = page2.getChildCount2();
		
		float scale = 0;
		// Scale goes from 1.0 at progress 0 to 0.2 at -0.5, then back to 1.0 at -1; exactly -0.5
		// takes the second branch, where it is also 0.2.
		if (progress <= 0 && progress > -0.5f) {
			scale = (float) (2 * progress + 1) * 0.8f + 0.2f;
			page1.setVisible(true);
			page2.setVisible(false);
		} else {
			scale = (float) (-2 * progress - 1) * 0.8f + 0.2f;
			page1.setVisible(false);
			page2.setVisible(true);
		}
		
		for (int i = 0; i < max1; i++) {
			if((i) < page1.getChildCount2()){
				ViewGroup3D page = page1.getChild(i);

				page.setScale(scale, scale);
				page.setRotationZ(progress*360%360);
				page.applyMatrix();
			}
		}

		for (int i = 0; i < max2; i++) {
			if((i) < page2.getChildCount2()){
				ViewGroup3D page = page2.getChild(i);
				page.setScale(scale, scale);
				page.setRotationZ(progress*360%360);
				page.applyMatrix();
			}
		}

	}

}
