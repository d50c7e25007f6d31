/*
 * Flips two stacked groups at the origin about Y: over the first half the from group turns 0 to
 * -90 and fades out, then the to group turns 90 to 0 and fades in. At -0.25, from is at -45
 * degrees with alpha 0.5.
 */
package com.pritevik.navi.transition;

public class ScaleFlipEffect {

    public static void apply(ViewGroup3D fromChild, ViewGroup3D toChild, float percentOffset, float positionOffset, float targetWidth)
    {
        fromChild.setPosition( 0, 0 );
        toChild.setPosition( 0, 0 );

        if ( ( percentOffset <= 0 ) && ( percentOffset >= -0.5 ) ) {

            fromChild.setVisible( true );
            toChild.setVisible( false );
            fromChild.setRotationY( percentOffset * 180 );
            toChild.setRotationY( 180 * ( percentOffset + 1 ) );
            fromChild.setTargetAlpha( ( 0.5f - Math.abs( percentOffset ) ) * 2 );
            fromChild.setDepth( -25 );

        } else {

            fromChild.setVisible( false );
            toChild.setVisible( true );
            fromChild.setRotationY( percentOffset * 180 );
            toChild.setRotationY( 180 * ( percentOffset + 1 ) );
            toChild.setTargetAlpha( ( Math.abs( percentOffset ) - 0.5f ) * 2 );
            toChild.setDepth( -25 );
        }

        fromChild.applyMatrix();
        toChild.applyMatrix();
    }
}
