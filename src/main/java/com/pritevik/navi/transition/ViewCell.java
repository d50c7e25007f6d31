/*
 * Wraps a live view as an animatable page through a weak reference, forwarding position, size,
 * alpha and visibility to the view while it exists. For a null or collected view the getters fall
 * back to 0 and alpha to 1, and setters do nothing; reset() restores full alpha and visibility and
 * clears the matrix.
 */
package com.pritevik.navi.transition;

import android.graphics.Matrix;
import android.view.View;

import com.pritevik.navi.debug.DebugLog;

import java.lang.ref.WeakReference;

public class ViewCell
    implements AnimatablePage {
    int originX;
    int originY;
    int row;
    int column;

    boolean valid;
    /**
     * Held weakly, so the view can be collected while this cell lives on; every access rechecks
     * get().
     */
    WeakReference<View> viewRef;

    final Matrix matrix;

    {
        originX = 0;
        originY = 0;
        matrix = new Matrix();
    }

    public ViewCell( View view ) {

        if ( view != null ) {

            valid = true;
            viewRef = new WeakReference<View>( view );

        } else {

            valid = false;
        }

    }

    @Override
    public float getX() {

        return valid && viewRef.get() != null ? viewRef.get().getX() : 0 ;
    }

    @Override
    public float getY() {

        return valid && viewRef.get() != null ? viewRef.get().getY() : 0 ;
    }

    @Override
    public int getWidth() {

        return valid && viewRef.get() != null ? viewRef.get().getWidth() : 0 ;
    }

    @Override
    public int getHeight() {

        return valid && viewRef.get() != null ? viewRef.get().getHeight() : 0 ;
    }

    @Override
    public View getView() {

        // Null when invalid and also once the referenced view has been collected.
        return valid ? viewRef.get() : null;
    }

    @Override
    public View getParentView() {
        View view = getView();
        // A view implementing PageListener is returned as is; any other view yields its direct
        // parent.
        return view == null || view instanceof PageListener ? view : (View) view.getParent();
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
    public void reset() {

        setAlpha( 1f );
        setVisibility( View.VISIBLE );

        matrix.reset();
    }

    @Override
    public Matrix getMatrix() {

        return matrix;
    }

    @Override
    public boolean isValid() {

        return valid;
    }

    @Override
    public void setAlpha( float alpha ) {
        // Logs before the guard, so calls on an invalid cell are logged too.
        DebugLog.d("test", "setAlpha -> alpha = " + alpha);
        if ( valid && viewRef.get() != null ) {
            DebugLog.d("test", "setAlpha -> mView.get() = " + viewRef.get());
            viewRef.get().setAlpha( alpha );
        }
    }

    @Override
    public float getAlpha() {

        return valid && viewRef.get() != null ? viewRef.get().getAlpha() : 1f ;
    }

    @Override
    public void setVisibility( int flag ) {

        if ( valid && viewRef.get() != null ) {

            viewRef.get().setVisibility( flag );
        }
    }

}
