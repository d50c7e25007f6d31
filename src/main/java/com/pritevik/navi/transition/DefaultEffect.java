/*
 * Slides two groups side by side one targetWidth apart, e.g. width 800 at offset -0.4 puts from at
 * -320 and to at 480.
 */
package com.pritevik.navi.transition;

public class DefaultEffect {
    public static void apply( ViewGroup3D fromChild, ViewGroup3D toChild, float percentOffset, float positionOffset, float targetWidth, boolean enabled )
    {
        // basic slide animation for view groups

        fromChild.setPosition( percentOffset * targetWidth, 0f );
        toChild.setPosition( ( percentOffset + 1f ) * targetWidth, 0f );

        fromChild.applyMatrix();
        toChild.applyMatrix();
    }
}
