/*
 * Slides pages out row by row in alternating directions while cross-fading. From children on even
 * rows move right and odd rows left by abs(percentOffset) widths, fading out, while to children
 * sit abs(percentOffset + 1) widths out and fade in. Groups are not moved here, and each child
 * keeps its y.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class SlideEffect2 {

    public static void apply(ViewGroup3D fromGroup, ViewGroup3D toGroup, float percentOffset, float positionOffset, float targetWidth) {

    int i;
    int fromCount = fromGroup.getChildCount2();
    int toCount = toGroup.getChildCount2();

    for ( i = 0; i < fromCount; i++ ) {

        if ( i < fromGroup.getChildCount2() ) {
            ViewGroup3D fromChild = fromGroup.getChild(i);
            int row = fromChild.getRow();

            PointF currentPosition = fromChild.getTargetPosition();

            // With percentOffset -0.3 and width 1000, an even-row child sits 300 right of its
            // target at alpha 0.7.
            fromChild.setTargetAlpha(1 - (float) Math.abs(percentOffset));

            //Move from current position to new x, y position
            if ((row % 2) == 0)
                fromChild.setPosition(currentPosition.x + (float) Math.abs(percentOffset) * targetWidth, fromChild.getPosY());
            else
                fromChild.setPosition(currentPosition.x - (float) Math.abs(percentOffset) * targetWidth, fromChild.getPosY());

            fromChild.applyMatrix();
        }
    }

        for (i = 0; i < toCount; i++) {

            if ( i < toGroup.getChildCount2() ) {
                ViewGroup3D toChild = toGroup.getChild(i);
                int row = toChild.getRow();
                PointF currentPosition = toChild.getTargetPosition();

                // At the same offset a to child on an even row is 700 right at alpha 0.3, reaching
                // its target at -1.
                toChild.setTargetAlpha((float) Math.abs(percentOffset));

                //Move from current position to new x, y position
                if ((row % 2) == 0)
                    toChild.setPosition(currentPosition.x + (float) Math.abs(percentOffset + 1) * targetWidth, toChild.getPosY());
                else
                    toChild.setPosition(currentPosition.x - (float) Math.abs(percentOffset + 1) * targetWidth, toChild.getPosY());

                toChild.applyMatrix();
            }
        }

    }

}
