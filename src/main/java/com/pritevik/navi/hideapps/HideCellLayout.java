package com.pritevik.navi.hideapps;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pritevik.navi.CellLayout;

import java.util.HashMap;

/**
 * A page of the hidden area: five columns by two rows, as HideWorkspaceInfoProcessor places the
 * items. It keeps the running moves of its children and the fading outlines of its drop cells.
 */
public class HideCellLayout extends CellLayout {
    /** The fading outlines of the drop cells: each one's alpha and the rectangle it is drawn in. */
    final float[] fadeAlphas = new float[4];
    /**
     * These are paired by index with fadeAlphas, so both arrays must keep the same length.
     */
    final Rect[] fadeRects = {new Rect(), new Rect(), new Rect(), new Rect()};
    /** The running moves of the children, by their layout params. */
    final HashMap<CellLayout.LayoutParams, Animator> animators = new HashMap<CellLayout.LayoutParams, Animator>();

    public HideCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // That is ten cells per page. HideWorkspace.onDrop looks for a free 1x1 cell here and adds
        // a page once all ten are taken.
        setGridSize(5, 2);
    }

    /** The children are drawn at their own size. */
    float getChildScale() {
        // A value of 1 means the children are neither grown nor shrunk on the page.
        return 1f;
    }

    /** A child's move and scale between two states, as an animation blends them. */
    static class CellTransform {
        View view;
        HideCellLayout layout;
        float initDeltaX;
        float initDeltaY;
        float finalDeltaX;
        float finalDeltaY;
        float initScale;
        float finalScale;
    }
}
