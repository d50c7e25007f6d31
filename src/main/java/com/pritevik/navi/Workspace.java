package com.pritevik.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The desktop: its pages, each a grid of apps and folders.
 */
public class Workspace extends SmoothPagedView {
    NavilLauncherActivity launcher;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds empty pages until there are count.
     */
    void ensurePages(int count) {
        while (getChildCount() < count) {
            CellLayout page = (CellLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.workspace_screen, this, false);
            page.getTag().screen = getChildCount();
            page.getTag().container = -1;
            addView(page);
        }
        refreshPages(true);
    }

    /**
     * Puts an item's view on its page at its cell; false when the cell is out of the grid.
     */
    boolean addInScreen(View child, int screen, int cellX, int cellY, int spanX, int spanY) {
        ensurePages(screen + 1);
        CellLayout page = (CellLayout) getPageAt(screen);
        return page.addViewToCellLayout(child, -1, -1,
                new CellLayout.LayoutParams(cellX, cellY, spanX, spanY), true);
    }
}
