/*
 * Staggers fade-in and slide-up animations across a row or grid of items. The start* methods first
 * compute a start delay per cell into the shared delays object, remembering the non-null cell with
 * the largest delay. They then ask an ItemAnimator to animate each cell, passing endRunnable only
 * to that last-starting cell, so it runs once when everything has finished. If every item is null,
 * endRunnable runs at once. Because delays is reused, each call overwrites the result of the
 * previous one.
 */
package com.pritevik.navi.animator;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.pritevik.navi.R;

public class AppearAnimationUtils implements ItemAnimator<View> {
    public static final long DEFAULT_DURATION = 220L;

    /**
     * Starting vertical offset in pixels: the dimension resource scaled by translationScaleY.
     */
    private final float yStart;
    private final Interpolator interpolator;
    private final float speed;
    /**
     * Shared across calls, so concurrent or nested start* calls would overwrite each other's
     * delays.
     */
    private final Delays delays = new Delays();
    private final long duration;

    public AppearAnimationUtils(Context context, long duration, float translationScaleY, float delayScale, Interpolator interpolator) {
        this.interpolator = interpolator;
        this.yStart = translationScaleY * context.getResources().getDimensionPixelOffset(R.dimen.appear_y_translation_start);
        this.speed = delayScale;
        this.duration = duration;
    }

    /**
     * Defaults: 220 ms, unscaled offset and delay, linear interpolator.
     */
    public AppearAnimationUtils(Context context) {
        this(context, DEFAULT_DURATION, 1.0f, 1.0f,
                AnimationUtils.loadInterpolator(context, android.R.interpolator.linear));
    }

    public void startViewGrid(View[][] viewGrid,Runnable endRunnable){
        startGrid(viewGrid,endRunnable,this);
    }
    public void startViews(View[] views, Runnable endRunnable) {
        startRow(views, endRunnable, this);
    }
    public <T> void startGrid(T[][] items, Runnable endRunnable, ItemAnimator<T> animator){
        animateGrid(computeGridDelays(items),items,endRunnable,animator);
    }
    public <T> void startRow(T[] items, Runnable endRunnable, ItemAnimator<T> animator){
        animateRow(computeRowDelays(items),items,endRunnable,animator);
    }
    private <T> void animateRow(Delays delays, T[] items, Runnable endRunnable, ItemAnimator<T> animator) {
        // A row or column of -1 means no non-null item was found, so nothing would carry
        // endRunnable and it has to run here.
        if (delays.row == -1 || delays.column == -1) {
            endRunnable.run();
        }else{
            for (int i=0;i<delays.times.length;i++){
                animator.animateItem(items[i],delays.times[i][0],duration,yStart,interpolator,
                        delays.row == i && delays.column == 0 ? endRunnable : null);
            }
        }
    }
    private <T> void animateGrid(Delays delays, T[][] items, Runnable endRunnable, ItemAnimator<T> animator) {
        if (delays.row == -1 || delays.column == -1) {
            endRunnable.run();
        }else{
            for (int i=0;i<delays.times.length;i++){
                long[] rowDelays = delays.times[i];

                for (int j=0;j<rowDelays.length;j++){
                    animator.animateItem(items[i][j],rowDelays[j],duration,yStart,interpolator,
                            delays.row == i && delays.column == j ? endRunnable : null);
                }
            }
        }
    }
    private <T> Delays computeRowDelays(T[] items) {
        long maxDelay = -1;
        // Reset first so an all-null input leaves the -1 markers that the animate methods test
        // for.
        delays.column = -1;delays.row = -1;
        delays.times = new long[items.length][];
        for (int i=0;i<items.length;i++){
            delays.times[i] = new long[1];
            long delay = computeDelay(i,0);
            delays.times[i][0] = delay;
            // Null items get a delay but cannot carry endRunnable; the strict > keeps the first of
            // equal delays.
            if (items[i] != null && delay > maxDelay){
                maxDelay = delay;
                delays.column = 0;delays.row = i;
            }
        }
        return delays;
    }
    private <T> Delays computeGridDelays(T[][] items) {
        long maxDelay = -1;
        delays.column = -1;delays.row = -1;
        delays.times = new long[items.length][];
        for (int i=0;i<items.length;i++){
            // Each row is sized from its own length, so jagged grids are handled.
            delays.times[i] = new long[items[i].length];
            for (int j=0;j<items[i].length;j++){
                long delay = computeDelay(i,j);
                delays.times[i][j] = delay;
                if (items[i][j] != null && delay > maxDelay){
                    maxDelay = delay;
                    delays.column = j;delays.row = i;
                }
            }
        }
        return delays;
    }
    private long computeDelay(int i,int j) {
        // Rows step by 40 ms, and columns step by 20*(i^0.4+0.4) ms, all scaled by speed. Example:
        // i=2, j=1, speed 1 gives 80 + (1.3195+0.4)*20 ≈ 114.39, truncated to 114 ms; in row mode
        // j is 0, so row 3 gets 120 ms.
        return (long) ((40*i + j*(Math.pow(i, 0.4)+0.4)*20.0)*speed);
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
    public float getYStart() {
        return yStart;
    }

    @Override
    public void animateItem(View view, long delay, long duration, float translationY, Interpolator interpolator, final Runnable endRunnable) {
        // Null cells are skipped, which is why endRunnable is only attached to a non-null item.
        if (view != null){
            view.setAlpha(0.0f);
            view.setTranslationY(translationY);
            view.animate().alpha(1.0f).translationY(0.0f).setInterpolator(interpolator)
                    .setDuration(duration).setStartDelay(delay).withEndAction(endRunnable);
        }
    }
    /**
     * Per-cell delays plus the position of the last-starting non-null cell, or -1/-1 if there is
     * none.
     */
    public static class Delays {
        public long[][] times;
        public int row;
        public int column;
    }
}
