/*
 * Draws a dragged item's bitmap as a view that follows the finger over the drag layer. The
 * constructor sets the starting scale and a 150 ms animator whose update listener is given that
 * scale and the larger lift scale. show() adds the view to the drag layer, places it at the touch
 * point and posts a runnable. move() then repositions it on each touch, and remove() detaches it.
 */
package com.pritevik.navi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * The image of a dragged item, floating over the drag layer with the finger; it lifts a little as
 * the drag starts.
 */
public class DragBounds extends View {
    private static final float LIFT_SCALE = 1.1f;
    static float dragAlpha = 1f;

    private final Bitmap bitmap;
    private final DragLayer dragLayer;
    private final int registrationX;
    private final int registrationY;
    private final float initialScale;
    private final Rect dragRegion;
    private boolean hasDrawn;

    ValueAnimator anim;
    float crossFadeProgress;
    int offsetX;
    int offsetY;

    /**
     * The registration point is where the finger holds the image.
     */
    public DragBounds(Context context, DragLayer dragLayer, Bitmap bitmap, int registrationX,
                      int registrationY, float initialScale) {
        super(context);
        this.dragLayer = dragLayer;
        this.bitmap = bitmap;
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        this.initialScale = initialScale;
        // The drag region spans the whole bitmap, measured from the view's own top left.
        dragRegion = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setScaleX(initialScale);
        setScaleY(initialScale);
        anim = AnimatorFactory.ofFloat(0f, 1f);
        anim.setDuration(150);
        anim.addUpdateListener(new FlyInUpdateListener(this, 0, 0, initialScale, LIFT_SCALE));
    }

    public Rect getDragRegion() {
        return dragRegion;
    }

    public float getInitialScale() {
        return initialScale;
    }

    public boolean hasDrawn() {
        return hasDrawn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is sized to the bitmap regardless of the measure specs.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on the first draw, so callers can tell whether the image has been on screen yet.
        hasDrawn = true;
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /** Puts the image over the drag layer, held at the finger. */
    public void show(int touchX, int touchY) {
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.customPosition = true;
        dragLayer.addView(this, lp);
        move(touchX, touchY);
        // Posted, so it runs after addView has returned and the view is attached.
        post(new StartAnimationRunnable(this));
    }

    public void move(int touchX, int touchY) {
        // Keeps the grabbed point under the finger: touch 300, registrationX 40, offsetX 0 gives
        // translation 260.
        setTranslationX(touchX - registrationX + offsetX);
        setTranslationY(touchY - registrationY + offsetY);
    }

    public void remove() {
        // Only detaches when attached, so calling remove twice, or before show, does nothing.
        if (getParent() != null) {
            dragLayer.removeView(this);
        }
    }
}
