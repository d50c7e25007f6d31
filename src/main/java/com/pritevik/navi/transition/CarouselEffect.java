/*
 * Animates a carousel transition between two page groups in three phases chosen by percentOffset,
 * each rescaling it to a local timer. In the first phase every child of both groups glides from
 * its target position toward a shared centring spot while swinging round a pivot that sinks below
 * it. In the second, every child stays at that spot and the ring turns a further 90 degrees. In
 * the last, children travel back out while their rotation unwinds to zero. The two groups slide
 * one targetWidth apart throughout, and their matrices are applied only after all children.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class CarouselEffect {

    public static void apply( ViewGroup3D fromGroup, ViewGroup3D toGroup, float percentOffset, float positionOffset, float targetWidth ) {

    PointF currentPos;

    float targetHeight = fromGroup.getTargetHeight();
    // pivotHeight is a third of the width and sets how far below each item's centre the rotation
    // point sinks at full timer, e.g. 300 for a 900-wide page.
    final float pivotHeight = targetWidth / 3;

    // A from group reporting zero height borrows the to group's height so the vertical centring
    // still has a size.
    if ( targetHeight == 0 ) {

        targetHeight = toGroup.getTargetHeight();
    }

    // With width 1000 and percentOffset -0.25, from sits at x -250 and to at x 750.
    fromGroup.setPosition( percentOffset * targetWidth, 0 );
    int fromCount = fromGroup.getChildCount2();
    toGroup.setPosition( ( percentOffset + 1 ) * targetWidth, 0 );
    int toCount = toGroup.getChildCount2();

    float deltaX;
    float deltaY;
    float tempAngle;
    float posX;
    float posY;

    if ( ( percentOffset <= 0f ) && ( percentOffset > -0.33333334f ) ) {

        // timer rises from 0 to 1 across the first phase, e.g. percentOffset -0.1 gives 0.3.
        float timer = percentOffset * -3;
        // once set, the angle offset carries over to the following children
        float angleOffset = 0f;

    // for each child on 'from'
    // rotate and move
        for ( int i = 0; i < fromCount; i++ ) {

            ViewGroup3D fromChild = fromGroup.getChild( i );
            int column = fromChild.getColumn();

            float itemWidth = fromChild.getTargetWidth();
            float itemHeight = fromChild.getTargetHeight();

            //X axis move
            deltaX = targetWidth / 2 - itemWidth / 2;

            //Y axis move
            deltaY = targetHeight / 2 - pivotHeight - itemHeight / 2;

            // deltaX centres the item, and deltaY plus the full pivot offset h/2 + pivotHeight
            // equals targetHeight/2, so position plus pivot comes to (targetWidth/2,
            // targetHeight/2) for every child at timer 1.
            currentPos = fromChild.getTargetPosition();
            // Linear blend, e.g. target x 100, deltaX 400 and timer 0.3 give 100 + 300 * 0.3 =
            // 190.
            posX = currentPos.x + ( deltaX - currentPos.x ) * timer;
            posY = currentPos.y + ( deltaY - currentPos.y ) * timer;

            fromChild.setPosition( posX, posY );

            // Integer division spreads n children evenly round the circle with a 90 degree lead:
            // with 4 children, i = 2 gives (90 + 180) % 360 = 270.
            tempAngle = ( 90 + ( i * 360 / fromCount ) ) % 360;

            // A child past 180 degrees in column 0 switches angleOffset to -360, so 270 becomes
            // -90. Later children keep that shift, and because the offset is declared once per
            // phase it also carries into the to loop.
            if ( ( tempAngle > 180 ) && ( column == 0 ) ) {

                angleOffset = -360;
            }

            tempAngle += angleOffset;

            //Rotate axis from child item's center
            fromChild.setPivot( fromChild.getTargetWidth() / 2, fromChild.getTargetHeight() / 2 + pivotHeight * timer );
            // Rotation grows from 0 to the full angle as timer goes from 0 to 1, in step with the
            // pivot offset above.
            fromChild.setRotationZ( tempAngle * timer );

            fromChild.applyMatrix();
        }

    // for each child on 'to'
    // rotate and move
        for ( int i = 0; i < toCount; i++ ) {

            ViewGroup3D toChild = toGroup.getChild( i );

            float itemWidth = toChild.getTargetWidth();
            float itemHeight = toChild.getTargetHeight();

            //X axis move
            deltaX = targetWidth / 2 - itemWidth / 2;

            //Y axis move
            deltaY = targetHeight / 2 - pivotHeight - itemHeight / 2;

            currentPos = toChild.getTargetPosition();
            posX = currentPos.x + ( deltaX - currentPos.x ) * timer;
            posY = currentPos.y + ( deltaY - currentPos.y ) * timer;

            toChild.setPosition( posX, posY );

            // To children start from i * 360 / n with no 90 degree lead.
            tempAngle = ( i * 360 / toCount ) % 360;

            if ( ( tempAngle > 180 ) && ( i % toGroup.getWidth() == 0 ) ) {

                angleOffset = -360;
            }

            tempAngle += angleOffset;

            //Rotate axis from child item's center
            toChild.setPivot( toChild.getTargetWidth() / 2, toChild.getTargetHeight() / 2 + pivotHeight * timer );
            toChild.setRotationZ( tempAngle * timer );
            toChild.applyMatrix();
        }
    } else if ( ( percentOffset > -0.6666667f ) ) {

        // Second phase: timer again runs 0 to 1, e.g. -0.5 gives -3 * (-0.1667) = 0.5.
        float timer = -3 * ( percentOffset + 0.33333334f );
        float angleOffset = 0f;

    //for each child on 'from'
    // move everything to center
    // keep current rotation
        for ( int i = 0; i < fromCount; i++ ) {

            ViewGroup3D fromChild = fromGroup.getChild( i );
            int column = fromChild.getColumn();

            float itemWidth = fromChild.getTargetWidth();
            float itemHeight = fromChild.getTargetHeight();

            //X axis move
            deltaX = targetWidth / 2 - itemWidth / 2;

            //Y axis move
            deltaY = targetHeight / 2 - pivotHeight - itemHeight / 2;

            currentPos = fromChild.getTargetPosition();

            fromChild.setPosition( deltaX, deltaY );

            // The 90 degree lead for from children is added on the rotation line instead of here.
            tempAngle = ( i * 360 / fromCount ) % 360;

            if ( ( tempAngle > 180 ) && ( column == 0 ) ) {

                angleOffset = -360;
            }

            tempAngle += angleOffset;

            //Rotate axis from child item's center
            fromChild.setPivot( fromChild.getTargetWidth() / 2, ( fromChild.getTargetHeight() / 2 ) + pivotHeight );
            // From children turn from 90 + angle at timer 0 to angle at timer 1, always round the
            // full pivotHeight offset.
            fromChild.setRotationZ( 90 + tempAngle - ( 90 * timer ) );

            fromChild.applyMatrix();
        }

    // for each child on 'to'
    // move everything to center
    // rotate
        for ( int i = 0; i < toCount; i++ ) {

            ViewGroup3D toChild = toGroup.getChild( i );
            int column = toChild.getColumn();

            float itemWidth = toChild.getTargetWidth();
            float itemHeight = toChild.getTargetHeight();

            //X axis move
            deltaX = targetWidth / 2 - itemWidth / 2;

            //Y axis move
            deltaY = targetHeight / 2 - pivotHeight - itemHeight / 2;

            currentPos = toChild.getTargetPosition();

            toChild.setPosition( deltaX, deltaY );

            tempAngle = ( i * 360 / toCount ) % 360;

            if ( ( tempAngle > 180 ) && ( column == 0 ) ) {

                angleOffset = -360;
            }

            tempAngle += angleOffset;

            //Rotate axis from child item's center
            toChild.setPivot( toChild.getTargetWidth() / 2, ( toChild.getTargetHeight() / 2 ) + pivotHeight );
            // To children turn from their base angle to 90 degrees less, e.g. 180 becomes 135 at
            // timer 0.5.
            toChild.setRotationZ( tempAngle - ( 90 * timer ) );

            toChild.applyMatrix();
        }

    } else {

            // Remaining offsets: timer falls from 1 at -2/3 to 0 at -1, e.g. -0.8 gives 0.6,
            // moving children back toward their target positions.
            float timer = 3 * ( 1f + percentOffset );
            float angleOffset = 0f;

            // for each child on 'from'
            // rotate and move
            for ( int i = 0; i < fromCount; i++ ) {

                ViewGroup3D fromChild = fromGroup.getChild( i );
                int column = fromChild.getColumn();

                float itemWidth = fromChild.getTargetWidth();
                float itemHeight = fromChild.getTargetHeight();

                //X axis move
                deltaX = targetWidth / 2 - itemWidth / 2;

                //Y axis move
                deltaY = targetHeight / 2 - pivotHeight - itemHeight / 2;


                currentPos = fromChild.getTargetPosition();
                posX = currentPos.x + ( deltaX - currentPos.x ) * timer;
                posY = currentPos.y + ( deltaY - currentPos.y ) * timer;

                fromChild.setPosition( posX, posY );


                // From children carry a 180 degree lead here: with 4 children, i = 1 gives 270,
                // which in column 0 turns on the -360 offset.
                tempAngle = ( 2 * 90 + ( i * 360 / fromCount ) ) % 360;

                if ( ( tempAngle > 180 ) && ( column == 0 ) ) {

                    angleOffset = -360;
                }

                tempAngle += angleOffset;

                //Rotate axis from child item's center
                fromChild.setPivot( fromChild.getTargetWidth() / 2, fromChild.getTargetHeight() / 2 + pivotHeight * timer );
                // Negated and scaled by the falling timer, the rotation reaches 0 when
                // percentOffset reaches -1.
                fromChild.setRotationZ( -tempAngle * timer );

                fromChild.applyMatrix();
            }

                // for each child on 'to'
            for ( int i = 0; i < toCount; i++ ) {

                ViewGroup3D toChild = toGroup.getChild( i );
                int column = toChild.getColumn();

                float itemWidth = toChild.getTargetWidth();
                float itemHeight = toChild.getTargetHeight();

                //X axis move
                deltaX = targetWidth / 2 - itemWidth / 2;

                //Y axis move
                deltaY = targetHeight / 2 - pivotHeight - itemHeight / 2;

                currentPos = toChild.getTargetPosition();
                posX = currentPos.x + ( deltaX - currentPos.x ) * timer;
                posY = currentPos.y + ( deltaY - currentPos.y ) * timer;

                toChild.setPosition( posX, posY );

                tempAngle = ( 90 + ( i * 360 / toCount ) ) % 360;

                if ( ( tempAngle > 180 ) && ( column == 0 ) ) {

                    angleOffset = -360;
                }

                tempAngle += angleOffset;

                //Rotate axis from child item's center
                toChild.setPivot( toChild.getTargetWidth() / 2, toChild.getTargetHeight() / 2 + pivotHeight * timer );
                toChild.setRotationZ( -tempAngle * timer );
                toChild.applyMatrix();
            }
    }

        fromGroup.applyMatrix();
        toGroup.applyMatrix();
    }
}
