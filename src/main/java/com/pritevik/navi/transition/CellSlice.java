/*
 * Represents one page cell drawn from a bitmap cache rather than a live view. Its bitmap comes
 * from the holder's get(), its place and size from bounds, and alpha and visibility are only
 * stored in fields. A null holder marks the slice invalid, and reset() drops the holder, after
 * which getParentView() returns null.
 */
package com.pritevik.navi.transition;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CellSlice
    implements AnimatablePage {

    int originX;
    int originY;
    int row;
    int column;
    int flags;
    float alpha;
    float pivotX;
    float pivotY;
    Rect bounds;

    /**
     * Both are static, so every slice shares one anti-aliased paint and one scratch rectangle.
     */
    public static final Paint PAINT;
    public static final Rect SCRATCH_RECT;

    boolean valid;
    CellBitmapCache<Bitmap> holder;

    final Matrix matrix;

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    /**
     * Delegates to holder.get() on every call; the slice keeps no bitmap of its own.
     */
    public Bitmap getBitmap() {

        return holder.get();
    }

    static
    {
        PAINT = new Paint();
        PAINT.setAntiAlias( true );
        SCRATCH_RECT = new Rect();
    }

    {
        flags = 0;
        alpha = 1f;
        bounds = new Rect();

        matrix = new Matrix();
    }

    public CellSlice( CellBitmapCache<Bitmap> holder ) {
        if ( holder != null ) {
            valid = true;
            this.holder = holder;
        } else {
            valid = false;
        }
    }

    @Override
    public void setAlpha( float alpha ) {

        this.alpha = alpha;
    }

    @Override
    public float getX() {

        return bounds.left;
    }

    @Override
    public float getY() {

        return bounds.top;
    }

    /**
     * Size is derived from bounds, e.g. left 10 and right 110 give a width of 100.
     */
    @Override
    public int getWidth() {

        return bounds.right-bounds.left;
    }

    @Override
    public int getHeight() {

        return bounds.bottom-bounds.top;
    }

    @Override
    public void setVisibility( int flag ) {
        flags = flag;
    }

    /**
     * Any stored flag other than View.VISIBLE, GONE included, reads back as View.INVISIBLE.
     */
    public int getVisibility() {
        return flags == View.VISIBLE ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public View getView() {

        return null;
    }

    @Override
    public View getParentView() {
        // The parent is found through the view in holder.viewRef, so it is null when the holder is
        // null or that reference holds nothing.
        View view = holder != null ? holder.viewRef.get() : null;
        return view != null ? (View) view.getParent() : null;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public void recycle() {
        reset();
    }

    @Override
    public int getOriginX() {
        return originX;
    }

    @Override
    public int getOriginY() {
        return originY;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void reset() {

        setAlpha( 1f );
        setVisibility( View.VISIBLE );
        holder = null;
    }

    @Override
    public Matrix getMatrix() {

        return matrix;
    }

    @Override
    public boolean isValid() {

        return valid;
    }

    public Rect getBounds() {

        return bounds;
    }
}
