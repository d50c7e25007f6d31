package com.pritevik.navi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pritevik.navi.animator.IconAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A grid of countX by countY cells, each child standing on the cells its layout params give.
 * The cells are as large as the cellWidth and cellHeight attributes say, or share the room
 * evenly when those are not set.
 */
public class CellLayout extends ViewGroup {
    protected int countX = 4;
    protected int countY = 3;
    protected int cellWidth;
    protected int cellHeight;
    protected int widthGap;
    protected int heightGap;
    protected int halfWidthGap;
    protected boolean[][] occupied;
    protected boolean[][] tmpOccupied;
    protected final Stack<Rect> tempRectStack = new Stack<Rect>();

    private final List<IconAnimator> iconAnimators = new ArrayList<IconAnimator>();
    private final boolean fixedCellWidth;
    private final boolean fixedCellHeight;
    private final CellTag cellTag = new CellTag();

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellLayout, defStyle, 0);
        cellWidth = a.getDimensionPixelSize(R.styleable.CellLayout_cellWidth, 0);
        cellHeight = a.getDimensionPixelSize(R.styleable.CellLayout_cellHeight, 0);
        widthGap = a.getDimensionPixelSize(R.styleable.CellLayout_widthGap, 0);
        heightGap = a.getDimensionPixelSize(R.styleable.CellLayout_heightGap, 0);
        a.recycle();
        fixedCellWidth = cellWidth > 0;
        fixedCellHeight = cellHeight > 0;
        halfWidthGap = widthGap / 2;
        occupied = new boolean[countX][countY];
        tmpOccupied = new boolean[countX][countY];
        setTag(cellTag);
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        occupied = new boolean[countX][countY];
        tmpOccupied = new boolean[countX][countY];
        tempRectStack.clear();
        for (int i = 0; i < getChildCount(); i++) {
            markCellsForView(getChildAt(i), true);
        }
        requestLayout();
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getWidthGap() {
        return widthGap;
    }

    public int getHeightGap() {
        return heightGap;
    }

    @Override
    public CellTag getTag() {
        return (CellTag) super.getTag();
    }

    /**
     * Adds the child on its cells if they lie in the grid; markCells takes them as occupied.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp,
                                       boolean markCells) {
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX
                || lp.cellY + lp.cellVSpan > countY) {
            return false;
        }
        if (childId != -1) {
            child.setId(childId);
        }
        addView(child, index, lp);
        if (markCells) {
            markCellsForView(child, true);
        }
        return true;
    }

    public boolean addViewIfRoom(View child, int index, int childId, LayoutParams lp,
                                 boolean markCells) {
        return addViewToCellLayout(child, index, childId, lp, markCells);
    }

    @Override
    public void removeView(View view) {
        markCellsForView(view, false);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        markCellsForView(getChildAt(index), false);
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViews() {
        occupied = new boolean[countX][countY];
        super.removeAllViews();
    }

    protected void markCellsForView(View view, boolean value) {
        if (view == null || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
                if (x >= 0 && y >= 0) {
                    occupied[x][y] = value;
                }
            }
        }
    }

    public boolean isOccupied(int x, int y) {
        return x >= 0 && y >= 0 && x < countX && y < countY && occupied[x][y];
    }

    /**
     * The child standing on the cell, or null.
     */
    public View getChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY
                    && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public View getChildAtCell(int x, int y) {
        return getChildAt(x, y);
    }

    /**
     * The first free cell, row by row, or null when every cell is taken.
     */
    public int[] findEmptyCell() {
        int[] cell = new int[2];
        return findCellForSpan(cell, 1, 1) ? cell : null;
    }

    /**
     * Puts into cell the first place where spanX by spanY free cells stand together.
     */
    public boolean findCellForSpan(int[] cell, int spanX, int spanY) {
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isAreaFree(x, y, spanX, spanY)) {
                    cell[0] = x;
                    cell[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAreaFree(int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A hook for layouts that close the gaps between their children; this one leaves them.
     */
    public void reorderCells() {
    }

    /**
     * A folder's ring stops showing over this layout.
     */
    public void removeIconAnimator(IconAnimator animator) {
        iconAnimators.remove(animator);
        invalidate();
    }

    public boolean isFull() {
        return findEmptyCell() == null;
    }

    /**
     * The cell nearest to a point of this layout.
     */
    public int[] findNearestCell(int pixelX, int pixelY, int[] result) {
        int[] cell = result != null ? result : new int[2];
        int x = (pixelX - getPaddingLeft()) / Math.max(1, cellWidth + widthGap);
        int y = (pixelY - getPaddingTop()) / Math.max(1, cellHeight + heightGap);
        cell[0] = Math.max(0, Math.min(countX - 1, x));
        cell[1] = Math.max(0, Math.min(countY - 1, y));
        return cell;
    }

    /**
     * Moves a child of this layout to a free cell, sliding it there; permanent keeps the cell in
     * its layout params. False when the child is missing or the cell is taken by another.
     */
    public boolean animateChildToCell(final View child, int cellX, int cellY, int duration,
                                      int delay, boolean permanent, boolean adjustOccupied) {
        if (child == null || indexOfChild(child) < 0 || cellX < 0 || cellY < 0
                || cellX >= countX || cellY >= countY) {
            return false;
        }
        View standing = getChildAt(cellX, cellY);
        if (standing != null && standing != child) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (adjustOccupied) {
            markCellsForView(child, false);
        }
        final int oldX = lp.x;
        final int oldY = lp.y;
        if (permanent) {
            lp.cellX = cellX;
            lp.cellY = cellY;
        } else {
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
            lp.useTmpCoords = true;
        }
        if (adjustOccupied) {
            occupied[cellX][cellY] = true;
        }
        lp.setup(cellWidth, cellHeight, widthGap, heightGap, getPaddingLeft(), getPaddingTop());
        final int newX = lp.x;
        final int newY = lp.y;
        lp.x = oldX;
        lp.y = oldY;
        lp.isLockedToGrid = false;
        ValueAnimator animator = AnimatorFactory.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                lp.x = (int) (oldX + progress * (newX - oldX));
                lp.y = (int) (oldY + progress * (newY - oldY));
                if (progress >= 1f) {
                    lp.isLockedToGrid = true;
                }
                child.requestLayout();
            }
        });
        animator.start();
        return true;
    }

    /**
     * Gives the child its place and measures it to the cells it spans.
     */
    public void measureChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.setup(cellWidth, cellHeight, widthGap, heightGap, getPaddingLeft(), getPaddingTop());
        child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int roomX = width - getPaddingLeft() - getPaddingRight();
        int roomY = height - getPaddingTop() - getPaddingBottom();
        if (!fixedCellWidth && countX > 0) {
            cellWidth = (roomX - (countX - 1) * widthGap) / countX;
        }
        if (!fixedCellHeight && countY > 0) {
            cellHeight = (roomY - (countY - 1) * heightGap) / countY;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = getPaddingTop() + getPaddingBottom() + countY * cellHeight
                    + (countY - 1) * heightGap;
        }
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, 1, 1);
    }

    /**
     * Where a child stands: its cells, and the pixels they give.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;
        public int tmpCellX;
        public int tmpCellY;
        public boolean useTmpCoords;
        /** While false, x and y are moved by an animation rather than taken from the cells. */
        public boolean isLockedToGrid = true;
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            cellHSpan = spanX;
            cellVSpan = spanY;
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap,
                          int paddingLeft, int paddingTop) {
            int x0 = useTmpCoords ? tmpCellX : cellX;
            int y0 = useTmpCoords ? tmpCellY : cellY;
            width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - leftMargin - rightMargin;
            height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap - topMargin - bottomMargin;
            if (isLockedToGrid) {
                x = paddingLeft + x0 * (cellWidth + widthGap) + leftMargin;
                y = paddingTop + y0 * (cellHeight + heightGap) + topMargin;
            }
        }
    }

    /**
     * What a layout tells of itself and of a cell of it: the view on the cell, the cell and span,
     * and the page and container the layout stands for.
     */
    public static class CellTag {
        public View cell;
        public int cellX = -1;
        public int cellY = -1;
        public int spanX = 1;
        public int spanY = 1;
        public int screen;
        public long container;
    }
}
