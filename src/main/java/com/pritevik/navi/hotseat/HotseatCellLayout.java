/*
 * Lays out hotseat children in one row: placement is capped at minChildren columns, the grid
 * widens when a child lands past the last column, and leftover width is spread as an even gap
 * between cells. reorderCells animates the children around an empty cell, then shrinks the grid to
 * the child count. Each resize in this class clears the occupancy arrays, so the resizing paths
 * mark every child's cell again afterwards.
 */
package com.pritevik.navi.hotseat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pritevik.navi.AnimatorFactory;
import com.pritevik.navi.CellLayout;
import com.pritevik.navi.debug.DebugLog;

public class HotseatCellLayout extends CellLayout {
    private static final String TAG = "HotseatCellLayout";
    /**
     * Acts as the column cap: with the default 1 only cellX 0 can be added, and isFull reports
     * full once the child count reaches this value.
     */
    private int minChildren = 1;

    public HotseatCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public HotseatCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMinChildren(int minChildren) {
        this.minChildren = minChildren;
    }

    @Override
    public boolean addViewIfRoom(View child, int index, int id, CellLayout.LayoutParams params, boolean markCells) {
        if (params.cellX >= minChildren) {
            return false;
        }
        // Widen the grid to cellX + 1 columns so the cell exists before the base class tries to
        // place the child; the row count is forced to 1. The new grid has no marks, so the
        // children standing in it mark their cells again.
        if (params.cellX >= countX) {
            setGridSize(params.cellX + 1, 1);
            for (int i = 0; i < getChildCount(); i++) {
                markCellsForView(getChildAt(i), true);
            }
        }
        return super.addViewIfRoom(child, index, id, params, markCells);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Cell gaps are taken from the spec size, so a measure pass with no size limit is refused.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }

        int countX = this.countX;
        // Example: spec width 1080, no padding, 4 columns of 200 leave 280, so widthGap is 70 and
        // halfWidthGap 35; if the cells overflow the width the gap comes out negative.
        int extraWidthToDistribute = widthSpecSize - getPaddingLeft() - getPaddingRight() - this.countX * cellWidth;

        // Spread the remaining width evenly between the cells
        widthGap = countX > 0 ? (extraWidthToDistribute / countX) : 0;
        halfWidthGap = widthGap / 2;

        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            measureChild(child);
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    public void setGridSize(int x, int y) {
        // Column counts of zero or less become 1, so the arrays always have a column and the
        // division below never sees zero.
        countX = x > 0 ? x : 1;
        countY = y;
        // New arrays carry no cell marks, so callers must mark their children again after a
        // resize.
        occupied = new boolean[countX][countY];
        tmpOccupied = new boolean[countX][countY];
        tempRectStack.clear();
        int extraWidthToDistribute = getWidth() - getPaddingLeft() - getPaddingRight() - countX * cellWidth;

        widthGap = countX > 0 ? (extraWidthToDistribute / countX) : 0;
        halfWidthGap = widthGap / 2;
    }

    @Override
    public void reorderCells() {
        DebugLog.d("test", "reOrderCells getChildCount() = " + getChildCount());
        // The gap is spread over the child count, matching the grid size set at the end: 4
        // children, width 1000 and cellWidth 200 give a gap of 50.
        int extraWidthToDistribute = getWidth() - getPaddingLeft() - getPaddingRight() - getChildCount() * cellWidth;
        widthGap = getChildCount() > 0 ? (extraWidthToDistribute / getChildCount()) : 0;
        halfWidthGap = widthGap / 2;
        int[] emptyCell = findEmptyCell();
        // Children right of the empty cell move before those left of it; the grid shrinks only
        // after both passes, and marking comes last because setGridSize wipes the marks.
        shiftCellsForward(0, 30, emptyCell);
        shiftCellsBackward(0, 30, emptyCell);

        setGridSize(getChildCount(), 1);
        for (int i = 0; i < getChildCount(); i++) {
            markCellsForView(getChildAt(i), true);
        }
    }

    /**
     * Each child left of the empty cell is animated to the cell it already holds, with 0 where
     * shiftCellsForward passes its offset.
     */
    private void shiftCellsBackward(int offsetX, float finalDelay, int[] emptyCell) {
        double scale1 = 0.9;
        int duration = 150;
        for (int i = emptyCell[0] - 1; i >= 0; i--) {
            View child = getChildAtCell(i, emptyCell[1]);

            boolean succeeded = animateChildToPosition(child, i, emptyCell[1], duration, 0, true, true);

            if (succeeded) {
                offsetX += finalDelay;
                finalDelay *= scale1;
            }
        }
    }

    /**
     * After each successful move offsetX grows by finalDelay, which then shrinks by 0.9, so with
     * the 30 passed from reorderCells the offsets are 0, 30, 57, 81 after int truncation.
     */
    private void shiftCellsForward(int offsetX, float finalDelay, int[] emptyCell) {
        double scale1 = 0.9;
        int duration = 150;
        int prevCell = emptyCell[0];
        // prevCell only advances when a move succeeds, so each child fills the gap left by the one
        // before it.
        for (int i = prevCell + 1; i < countX; i++) {
            View child = getChildAtCell(i, emptyCell[1]);

            boolean succeeded = animateChildToPosition(child, prevCell, emptyCell[1], duration, offsetX, true, true);

            if (succeeded) {
                offsetX += finalDelay;
                finalDelay *= scale1;
                prevCell = i;
            }
        }
    }

    @Override
    public boolean isFull() {
        return getChildCount() >= minChildren;
    }

    /**
     * Returns false and animates nothing with fewer than two children; otherwise it starts the
     * animator and returns true at once, before any frame runs.
     */
    public boolean animateChildToPosition(int oldCount, int newCount) {
        if (getChildCount() > 1) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) getChildAt(1).getLayoutParams();

            int extraWidthToDistribute = getWidth() - getPaddingLeft() - getPaddingRight() - cellWidth * oldCount;
            int oldCellSize = oldCount + 1 > 0 ? extraWidthToDistribute / (oldCount + 1) : 0;
            extraWidthToDistribute = getWidth() - getPaddingLeft() - getPaddingRight() - cellWidth * (oldCount - 1);
            int newCellSize = oldCount > 0 ? extraWidthToDistribute / oldCount : 0;
            int delta = newCellSize - oldCellSize;

            // Animates the child at index 1 from x 0 to 500 over one second; this needs at least
            // two children, which the count check above ensures.
            ValueAnimator animator = AnimatorFactory.ofFloat(new float[] {0, 500});
            animator.setDuration(1000);
            final int startX = lp.x;
            final View mWiggleView = getChildAt(1);
            // Both listeners share lp and the child view, so the end listener's grid lock applies
            // to the view the updater moved.
            animator.addUpdateListener(new ChildAnimationUpdater(this, lp, mWiggleView));

            animator.addListener(new ChildAnimationListener(this, lp, mWiggleView));

            animator.setStartDelay(0);
            animator.start();
            return true;
        }
        return false;
    }
}
