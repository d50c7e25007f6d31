package com.pritevik.navi;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pritevik.navi.hotseat.HotseatCellLayout;

/**
 * The row of apps under the pages, the same on every page. An item dragged here takes a free
 * place in the row, up to five.
 */
public class Hotseat extends FrameLayout implements DropTarget {
    /** As many apps as the hotseat takes (cells 0 to 4). */
    static final int MAX_ITEMS = 5;

    private HotseatCellLayout layout;
    private final int[] cell = new int[2];

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layout = (HotseatCellLayout) findViewById(R.id.layout);
        layout.setMinChildren(MAX_ITEMS);
        layout.setGridSize(1, 1);
        // -101 marks this layout's items as the hotseat's; onDrop and the launcher's bindItems use
        // the same value.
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

    private Workspace getWorkspace() {
        return ((NavilLauncherActivity) getContext()).getWorkspace();
    }

    /**
     * The place under the drag: a cell of the row, or the one after the last.
     */
    private int findDropPlace(DragObject d) {
        getWorkspace().findDropCell(layout, d, cell);
        int x = cell[0];
        int[] location = new int[2];
        ((NavilLauncherActivity) getContext()).getDragLayer().getLocationInDragLayer(layout, location);
        // Right edge of the last cell, within the layout. For example padding 10, 5 cells 100 wide
        // and a gap of 8 give 10 + 5 * 108 - 8 = 532.
        int right = layout.getPaddingLeft() + layout.getCountX() * (layout.getCellWidth() + layout.getWidthGap())
                - layout.getWidthGap();
        // d.x is in drag-layer coordinates, so the layout's left edge is taken off first; at or
        // past the right edge the place is countX, the one after the last cell.
        if (d.x - location[0] >= right) {
            x = layout.getCountX();
        }
        return x;
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void onDragEnter(DragObject d) {
    }

    @Override
    public void onDragMove(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
    }

    @Override
    public boolean previewDrop(DragObject d) {
        int x = findDropPlace(d);
        // A place past the last cell, index 5 or more, is refused, and so is a taken cell.
        return x < MAX_ITEMS && !layout.isOccupied(x, 0);
    }

    @Override
    public void onDrop(DragObject d) {
        int x = findDropPlace(d);
        getWorkspace().moveDraggedItem(layout, x, 0, -101, getOrderInHotseat(x, 0));
    }

    @Override
    public void onDragDelta(DragObject d, int dx, int dy, PointF velocity) {
    }

    @Override
    public DropTarget getDropTargetAt(DragObject d) {
        return this;
    }

    @Override
    public void onLayoutChanged(int[] cells) {
    }
}
