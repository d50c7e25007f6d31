package com.pritevik.navi.transition;

import android.graphics.Matrix;
import android.view.View;

/**
 * Position, alpha and matrix state for one page or tile taking part in a transition.
 */
public interface AnimatablePage {
    int getPageIndex();
    int getPageCount();    
    void setIndex(int index);
    float getScale();
    float getRotation();
    View getView();
    boolean isVisible();
    void setAlpha(float alpha);
    float getAlpha();
	int getRow();
	int getColumn();
    Matrix getMatrix();
    void reset();
}
