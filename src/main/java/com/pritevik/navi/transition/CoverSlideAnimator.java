/*
 * As progress falls from 0 to -1, from moves up one screen and fades out, while to, starting one
 * screen below, rises into place and fades in.
 */
package com.pritevik.navi.transition;

public class CoverSlideAnimator {

    public static void applyCoverSlide(ViewGroup3D from, ViewGroup3D to, float progress, float screenHeight) {     
        from.setPosition(0, progress * screenHeight);
        from.setTargetAlpha(1 - Math.abs(progress));

        to.setPosition(0, (progress + 1) * screenHeight);
        to.setTargetAlpha(Math.abs(progress));

        from.applyMatrix();
        to.applyMatrix();
    }
}
