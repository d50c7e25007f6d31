/*
 * Cross-fades two page groups. While progress is in [-0.5, 0], only from is visible and its alpha
 * falls from 1 to 0; otherwise only to is visible and fades in. At -0.25 or -0.75 the visible
 * group's alpha is 0.5. Both groups get applyMatrix after the alpha changes.
 */
package com.pritevik.navi.transition;

/**
 * @Description 淡入淡出效果
 */
public class CoverFadeAnimator {
	
	/**
	 * progress在0到-0.5之间时from淡出，否则to淡入
	 */
    public static void fadeCovers(ViewGroup3D from, ViewGroup3D to, float progress,
            float transitionSpacing, float pageSpacing) {
    	
        if (progress <= 0 && progress >= -0.5f) {
            from.setVisible(true);
            to.setVisible(false);
            //from渐渐变淡，在-0.5时刚好消失不见；
            //根据progress从0到-0.5，fadeInfactor从1到0；因此，会出现上面所述的效果
            float fadeInfactor = 1f - 2 * Math.abs(progress);
            from.setTargetAlpha(fadeInfactor);
            to.applyMatrix();
            from.applyMatrix();
        } else {
            from.setVisible(false);
            to.setVisible(true);
            //根据progress从-0.5到-1，fadeOutFactor从0到1
            float fadeOutFactor = 2 * Math.abs(progress) - 1;
            to.setTargetAlpha(fadeOutFactor);

            from.applyMatrix();
            to.applyMatrix();
        }
    }
}
