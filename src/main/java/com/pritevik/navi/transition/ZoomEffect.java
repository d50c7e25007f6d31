/*
 * Zooms pages through their centre. While both groups slide one width apart, each child moves from
 * its target position toward the point at half width and half height, arriving at -0.5 and
 * returning by -1. The from group's height is used, or the to group's when it is zero.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class ZoomEffect {

    public static void apply(ViewGroup3D fromChild, ViewGroup3D toChild, float percentOffset, float positionOffset, float targetWidth) {

    int i, j;
    PointF currentPos;
    PointF targetWidthCenter;
    float timer;

    float fromHeight = fromChild.getTargetHeight();
    float targetHeight = fromHeight == 0 ? toChild.getTargetHeight() : fromHeight;

    targetWidthCenter = new PointF( targetWidth / 2, targetHeight / 2 );

    // timer peaks at 1 at -0.5, e.g. -0.25 and -0.75 both give 0.5.
    if ( ( percentOffset <= 0) && ( percentOffset > -0.5f) ) {
        timer = percentOffset * -2;
    } else {
        timer = 2 * (1 + percentOffset);
    }


    fromChild.setPosition( percentOffset * targetWidth, 0 );
    int fromCount = fromChild.getChildCount2();
    for ( i = 0; i < fromCount; i++) {

    if (i < fromChild.getChildCount2()) {
        ViewGroup3D fromGroup = fromChild.getChild(i);

        currentPos = fromGroup.getTargetPosition();

        // For width 1000, height 600 and timer 0.5, a child at (0, 0) goes to (250, 150).
        float posX = currentPos.x + (targetWidthCenter.x - currentPos.x) * timer;
        float posY = currentPos.y + (targetWidthCenter.y - currentPos.y) * timer;

        fromGroup.setPosition(posX, posY);

        fromGroup.applyMatrix();
        }

    }

    fromChild.applyMatrix();

    toChild.setPosition( ( percentOffset + 1 ) * targetWidth, 0 );

    int toCount = toChild.getChildCount2();

    for (j = 0; j < toCount; j++) {

        if (j < toChild.getChildCount2()) {
            ViewGroup3D toGroup = toChild.getChild(j);

            currentPos = toGroup.getTargetPosition();

            float posX = currentPos.x + (targetWidthCenter.x - currentPos.x) * timer;
            float posY = currentPos.y + (targetWidthCenter.y  - currentPos.y) * timer;

            toGroup.setPosition(posX, posY);

            toGroup.applyMatrix();

        }
    }

    toChild.applyMatrix();

    }

    }
