package com.pritevik.navi.transition;

import android.graphics.Matrix;
import android.view.View;

/**
 * Position, alpha and matrix state for one page or tile taking part in a transition.
 */
public interface AnimatablePage {
    float getX();
    float getY();
    int getWidth();
    int getHeight();
    View getView();
    /** The page that draws this piece. */
    View getParentView();
    int getOriginX();
    int getOriginY();
    boolean isValid();
    void setAlpha(float alpha);
    float getAlpha();
    void setVisibility(int visibility);
	int getRow();
	int getColumn();
    Matrix getMatrix();
    void reset();
    /** The piece is done with: it shows as it did before the transition. */
    void recycle();
}
