/*
 * Routes each frame of a page transition to one effect chosen by an integer direction code, after
 * working out the reference size that effects receive. The static flags act as process-wide
 * settings read at dispatch time: enabled goes to the default slide and mirrored to the three
 * effects that take it. Callers set flags through the setters and then call dispatch() with the
 * two containers and current offsets; nothing else is kept between frames.
 */
package com.pritevik.navi.transition;

public class EffectDispatcher {

    /**
     * Only the default branch receives this flag.
     */
    public static boolean enabled = false;
    /**
     * Passed to the page flip, cube and diagonal page effects in cases 26, 30 and 31.
     */
    public static boolean mirrored = false;
    public static boolean clipped = false;

    public static float progress = 0f;

    public static void setEnabled( boolean enabled ) {

        EffectDispatcher.enabled = enabled;
    }

    public static void setMirrored( boolean mirrored ) {

        EffectDispatcher.mirrored = mirrored;
    }

    public static void setClipped( boolean clipped ) {

        EffectDispatcher.clipped = clipped;
    }

    public static void setProgress( float progress ) {

        EffectDispatcher.progress = progress;
    }

    /**
     * The two offsets are passed through unchanged; only direction and the container sizes decide
     * which effect runs and with what size.
     */
    public static void dispatch( ViewGroup3D containerFrom, ViewGroup3D containerTo, float percentOffsetUnsigned,
                                 float positionOffset, int direction ) {

        float referenceSize;

        // Code 14 measures height instead of width, and the same code selects CoverSlideAnimator
        // below, so that effect gets the page height as its reference size.
        if ( direction == 14 ) {

            referenceSize = containerFrom.getTargetHeight();

            // A zero size falls back to the other container; if both are zero the method returns
            // before any effect runs, leaving both containers as they were.
            if ( referenceSize == 0 ) {

                referenceSize = containerTo.getTargetHeight();

                if ( referenceSize == 0 ) {

                    return;
                }
            }

        } else {

            referenceSize = containerFrom.getTargetWidth();

            if ( referenceSize == 0 ) {

                referenceSize = containerTo.getTargetWidth();

                if ( referenceSize == 0 ) {

                    return;
                }
            }
        }

        // When both arguments are the same container, direction is forced to 0, which has no case
        // and so falls to the default slide.
        if ( containerTo == containerFrom ) {

            direction = 0;
        }

        // Codes without a case, such as 0, 16 and 24, fall through to DefaultEffect.
        switch ( direction ) {

            case 3:
                ZoomEffect.apply( containerFrom, containerTo, percentOffsetUnsigned, positionOffset,
                        referenceSize );
                break;

            case 4:
                FoldEffect.apply( containerFrom, containerTo, percentOffsetUnsigned, positionOffset,
                        referenceSize );
                break;

            case 5:
                PivotTransition.applyPivot( containerFrom, containerTo, percentOffsetUnsigned, positionOffset,
                        referenceSize );
                break;

            case 6:
                RotateTransition.applyRotate( containerFrom, containerTo, percentOffsetUnsigned, positionOffset,
                        referenceSize );
                break;

            case 7:
                TileRotator.animateTiles(containerFrom, containerTo, percentOffsetUnsigned, positionOffset,referenceSize);
                break;

            case 8:
                CarouselEffect.apply( containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 9:
                CarouselTransition.applyCarousel( containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 10:
                CurlEffect.applyCurl( containerFrom, containerTo, percentOffsetUnsigned, positionOffset,
                        referenceSize );
                break;

            case 11:
                SlideEffect2.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 12:
                SkewEffect.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 13:
                CoverFadeAnimator.fadeCovers( containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 14:
                // This is the only effect not given positionOffset.
                CoverSlideAnimator.applyCoverSlide( containerFrom, containerTo, percentOffsetUnsigned,
                        referenceSize );
                break;

            case 15:
                ScaleFlipEffect.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 17:
                FlipEffect2.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 18:
                ZoomFadeEffect.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 19:
                ScaleEffect.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 20:
                RotateEffect.apply( containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 21:
                ZoomTransition.applyZoom(containerFrom, containerTo, percentOffsetUnsigned, positionOffset,referenceSize);
                break;

            case 22:
                SlideEffect.applySlide(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 23:
                FlipEffect.applyFlip( containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 25:
                SpinSlideEffect.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 26:
                // mirrored is read at call time, so a setMirrored() call takes effect on the next
                // dispatched frame.
                PageFlipAnimator.flipPages( containerFrom, containerTo, percentOffsetUnsigned, positionOffset,
                        referenceSize, mirrored );
                break;

            case 27:
                StackEffect.applyStack(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 28:
                StackEffect2.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 29:
                GridEffect.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            case 30:
                CubeTransition.applyCubeTransition( containerFrom, containerTo, percentOffsetUnsigned,
                        positionOffset, referenceSize, mirrored );
                break;

            case 31:
                DiagonalPageAnimator.animatePages( containerFrom, containerTo, percentOffsetUnsigned,
                        positionOffset, referenceSize, mirrored );
                break;

            case 32:
                WaveEffect.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize);
                break;

            default:
                DefaultEffect.apply(containerFrom, containerTo, percentOffsetUnsigned, positionOffset, referenceSize, enabled);
                break;
        }

    }
}
