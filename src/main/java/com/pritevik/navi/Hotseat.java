package com.pritevik.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pritevik.navi.hotseat.HotseatCellLayout;

/**
 * The row of apps under the pages, the same on every page.
 */
public class Hotseat extends FrameLayout {
    /** As many apps as the hotseat takes (cells 0 to 4). */
    static final int MAX_ITEMS = 5;

    private HotseatCellLayout layout;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layout = (HotseatCellLayout) findViewById(R.id.layout);
        layout.setMinChildren(MAX_ITEMS);
        layout.setGridSize(1, 1);
        layout.getTag().container = -101;
    }

    public CellLayout getLayout() {
        return layout;
    }

    /**
     * An item's place in the hotseat, kept as its screen: the hotseat is one row.
     */
    public int getOrderInHotseat(int cellX, int cellY) {
        return cellX;
    }
}
