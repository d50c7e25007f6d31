/*
 * Folds between two groups at the swipe midpoint. Up to -0.5 only the from group is shown and its
 * children swing about Y from flat to 90 degrees; past it only the to group is shown and its
 * children swing from -90 back to flat. Children of the hidden group are reset to zero rotation
 * each frame.
 */
package com.pritevik.navi.transition;

public class FoldEffect {

    public static void apply(ViewGroup3D fromChild, ViewGroup3D toChild, float percentOffset, float positionOffset, float targetWidth)
    {
        int i;
        int fromCount = fromChild.getChildCount2();
        int toCount = toChild.getChildCount2();

        float scale = Math.abs( percentOffset );

        if (( percentOffset <= 0f ) && ( percentOffset >= -0.5f ))
        {
            fromChild.setVisible( true );
            toChild.setVisible( false );

            for (i = 0; i < fromCount; i++) {

                ViewGroup3D fromChildGroup = fromChild.getChild( i );
                // Each folding child is pushed back by half the width, e.g. -400 for an 800-wide
                // page.
                fromChildGroup.setDepth( -targetWidth / 2f );

                fromChildGroup.setRotationY( 2f * scale * 90 );

                fromChildGroup.applyMatrix();
            }

            for (i = 0; i < toCount; i++) {

                ViewGroup3D toChildGroup = toChild.getChild( i );
                toChildGroup.setRotationY( 0 );

                toChildGroup.applyMatrix();
            }

        } else {

            toChild.setVisible( true );
            fromChild.setVisible( false );

            for (i = 0; i < fromCount; i++) {

                ViewGroup3D fromChildGroup = fromChild.getChild( i );
                fromChildGroup.setRotationY( 0 );

                fromChildGroup.applyMatrix();
            }

            for (i = 0; i < toCount; i++) {

                ViewGroup3D toChildGroup = toChild.getChild( i );
                toChildGroup.setDepth( -targetWidth / 2f );
                // E.g. -0.75 gives (2 - 1.5) * -90 = -45, and -1 gives 0.
                toChildGroup.setRotationY( ( 2f - 2f * scale ) * -90 );

                toChildGroup.applyMatrix();
            }
        }
    }
}
