package com.pritevik.navi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pritevik.navi.animator.IconAnimator;
import com.pritevik.navi.transition.AnimatablePage;
import com.pritevik.navi.transition.CellSlice;
import com.pritevik.navi.transition.PageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A grid of countX by countY cells, each child standing on the cells its layout params give.
 * The cells are as large as the cellWidth and cellHeight attributes say, or share the room
 * evenly when those are not set.
 */
public class CellLayout extends ViewGroup implements PageListener {
    protected int countX = 4;
    protected int countY = 3;
    protected int cellWidth;
    protected int cellHeight;
    protected int widthGap;
    protected int heightGap;
    protected int halfWidthGap;
    /**
     * occupied[x][y] is true while a child's span covers cell (x, y). It is indexed [x][y] and
     * must match countX by countY.
     */
    protected boolean[][] occupied;
    protected boolean[][] tmpOccupied;
    protected final Stack<Rect> tempRectStack = new Stack<Rect>();

    private final List<IconAnimator> iconAnimators = new ArrayList<IconAnimator>();
    private final boolean fixedCellWidth;
    private final boolean fixedCellHeight;
    private final CellTag cellTag = new CellTag();
    private OnTouchListener interceptTouchListener;
    private boolean dragOverlapping;
    /**
     * -1 in either slot means no cell is lit.
     */
    private final int[] dropHighlight = {-1, -1};
    private final Paint highlightPaint = new Paint();
    /**
     * Non-empty only while a page effect runs; dispatchDraw then draws these in place of the
     * children.
     */
    List<AnimatablePage> pieces;
    private boolean piecesClipped;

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
        // A size of 0 from the attributes means onMeasure shares the room out instead.
        fixedCellWidth = cellWidth > 0;
        fixedCellHeight = cellHeight > 0;
        // Rounds down: a gap of 5 gives 2.
        halfWidthGap = widthGap / 2;
        occupied = new boolean[countX][countY];
        tmpOccupied = new boolean[countX][countY];
        setTag(cellTag);
        // An alpha of 0x4d is about 30% white.
        highlightPaint.setColor(0x4dffffff);
        setWillNotDraw(false);
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        // Both arrays are rebuilt to the new size. clearOverflow refills occupied from the
        // children; cells past the new grid stay unmarked.
        tmpOccupied = new boolean[countX][countY];
        tempRectStack.clear();
        clearOverflow();
        requestLayout();
    }

    /**
     * Takes as occupied only the cells that a child stands on.
     */
    public void clearOverflow() {
        // A fresh array also sizes it to countX by countY after a grid change.
        occupied = new boolean[countX][countY];
        for (int i = 0; i < getChildCount(); i++) {
            markCellsForView(getChildAt(i), true);
        }
    }

    /** The size the cells, gaps and padding take. */
    public int getDesiredWidth() {
        // Example: 4 cells of 100 with a gap of 10 and no padding give 430. A grid of 0 columns
        // adds no gap.
        return getPaddingLeft() + getPaddingRight() + countX * cellWidth
                + Math.max(0, countX - 1) * widthGap;
    }

    public int getDesiredHeight() {
        return getPaddingTop() + getPaddingBottom() + countY * cellHeight
                + Math.max(0, countY - 1) * heightGap;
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
        // The constructor sets a CellTag; a tag of another type set later makes this cast throw.
        return (CellTag) super.getTag();
    }

    /**
     * Adds the child on its cells if they lie in the grid; markCells takes them as occupied.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp,
                                       boolean markCells) {
        // Example: a 2-wide item at cellX 3 in a 4-column grid ends at 5 > 4, so it is refused.
        // Only the bounds are checked, not whether the cells are free.
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX
                || lp.cellY + lp.cellVSpan > countY) {
            return false;
        }
        // -1 keeps the view's own id.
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
        // A new array clears every cell at once instead of unmarking each child.
        occupied = new boolean[countX][countY];
        super.removeAllViews();
    }

    protected void markCellsForView(View view, boolean value) {
        // Params of another type carry no cells, so such views are ignored.
        if (view == null || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // Cells beyond the grid or below 0 are skipped, so a span hanging over the edge marks only
        // its part inside.
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
                if (x >= 0 && y >= 0) {
                    occupied[x][y] = value;
                }
            }
        }
    }

    public boolean isOccupied(int x, int y) {
        // Cells outside the grid count as free.
        return x >= 0 && y >= 0 && x < countX && y < countY && occupied[x][y];
    }

    /**
     * The child standing on the cell, or null.
     */
    public View getChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Casts without checking, so every child must carry these LayoutParams. Any cell under
            // a span matches: every cell of a 2 by 2 item returns it. Reads cellX and cellY even
            // while the child stands on temp coords.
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
        // findCellForSpan fills cell only on success.
        return findCellForSpan(cell, 1, 1) ? cell : null;
    }

    /**
     * Puts into cell the first place where spanX by spanY free cells stand together.
     */
    public boolean findCellForSpan(int[] cell, int spanX, int spanY) {
        // Rows from the top, each from the left. Areas that would cross the edge are never tried.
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
                // The loops of findCellForSpan keep x and y inside the grid.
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
     * The first cell of the spanX by spanY area nearest to a point of this layout, taken or not.
     */
    public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        int[] cell = result != null ? result : new int[2];
        // Taking off half the extra span centres the area on the point. Example: cellWidth 100,
        // gap 10, span 2, x 250 past the padding: (250 - 55) / 110 = 1, so the area starts at
        // column 1.
        int x = (pixelX - getPaddingLeft() - (spanX - 1) * (cellWidth + widthGap) / 2)
                / Math.max(1, cellWidth + widthGap);
        int y = (pixelY - getPaddingTop() - (spanY - 1) * (cellHeight + heightGap) / 2)
                / Math.max(1, cellHeight + heightGap);
        // Clamped so the whole span fits; a span wider than the grid gives 0.
        cell[0] = Math.max(0, Math.min(countX - spanX, x));
        cell[1] = Math.max(0, Math.min(countY - spanY, y));
        return cell;
    }

    /**
     * Where a dropped item goes: the nearest cell when no other child stands there, else the
     * first free cell in the order the layout fills them. resultSpan gets the span.
     */
    public int[] createArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX,
                            int spanY, View dragView, int[] result, int[] resultSpan, int mode) {
        result = findNearestArea(pixelX, pixelY, spanX, spanY, result);
        // Only the area's first cell is looked at. On a full page the result is {-1, -1}.
        View standing = getChildAt(result[0], result[1]);
        if (standing != null && standing != dragView) {
            int[] vacant = getVacantCell();
            result[0] = vacant[0];
            result[1] = vacant[1];
        }
        if (resultSpan != null) {
            resultSpan[0] = spanX;
            resultSpan[1] = spanY;
        }
        return result;
    }

    /**
     * The first free cell in the order a folder's page fills them: the bottom row first, each
     * row from the left; {-1, -1} when the page is full.
     */
    public int[] getVacantCell() {
        for (int i = 0; i < countX * countY; i++) {
            int[] cell = cellInOrder(i);
            if (!occupied[cell[0]][cell[1]]) {
                return cell;
            }
        }
        return new int[] {-1, -1};
    }

    /** The i-th cell in the order a folder's page fills them. */
    private int[] cellInOrder(int i) {
        // Example with 4 by 3: i 0 to 3 fill row 2, i 4 to 7 row 1, i 8 to 11 row 0.
        return new int[] {i % countX, countY - 1 - i / countX};
    }

    private List<View> getItemsInOrder() {
        List<View> items = new ArrayList<View>();
        for (int i = 0; i < countX * countY; i++) {
            int[] cell = cellInOrder(i);
            View child = getChildAt(cell[0], cell[1]);
            // A child spanning several cells is met more than once and kept at its first cell in
            // this order.
            if (child != null && !items.contains(child)) {
                items.add(child);
            }
        }
        return items;
    }

    /**
     * Puts the views on the cells one after another, in the order getVacantCell fills them, and
     * gives their items the cells.
     */
    private void placeInOrder(List<View> items) {
        // Every cell is freed first, then only the placed items are marked.
        occupied = new boolean[countX][countY];
        // Items beyond countX * countY are skipped: they are neither added nor marked.
        for (int i = 0; i < items.size() && i < countX * countY; i++) {
            View child = items.get(i);
            // A view without these params gets a fresh 1 by 1 set.
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) child.getLayoutParams() : new LayoutParams(0, 0, 1, 1);
            int[] cell = cellInOrder(i);
            lp.cellX = cell[0];
            lp.cellY = cell[1];
            // Back on its own cell and placed by the grid, ending any temp or animated position.
            lp.useTmpCoords = false;
            lp.isLockedToGrid = true;
            // A view of another parent is moved here; one already here keeps its index.
            if (child.getParent() != this) {
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                addView(child, lp);
            }
            markCellsForView(child, true);
            // The item's own cellX and cellY follow, so they match the view.
            if (child.getTag() instanceof ItemInfo) {
                ((ItemInfo) child.getTag()).cellX = lp.cellX;
                ((ItemInfo) child.getTag()).cellY = lp.cellY;
            }
        }
        requestLayout();
    }

    public void addItemFirst(View view) {
        List<View> items = getItemsInOrder();
        // The new view takes the first cell in fill order; the others shift one place on.
        items.add(0, view);
        placeInOrder(items);
    }

    public void addItemLast(View view) {
        List<View> items = getItemsInOrder();
        items.add(view);
        placeInOrder(items);
    }

    /** Closes the gaps: the items move up in the order the page fills them. */
    public void compactItems() {
        placeInOrder(getItemsInOrder());
    }

    /** Takes the last item, in the order the page fills them, off the page. */
    public View removeLastItem() {
        List<View> items = getItemsInOrder();
        if (items.isEmpty()) {
            return null;
        }
        // removeView frees its cells; the others keep their places until compactItems.
        View last = items.get(items.size() - 1);
        removeView(last);
        return last;
    }

    public void setOnInterceptTouchListener(OnTouchListener listener) {
        interceptTouchListener = listener;
    }

    /**
     * A touch going down tells the tag which cell and child it hit, for a long press to read; the
     * listener may then take the touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clamped into the grid, so a touch on the padding maps to an edge cell.
            int[] cell = findNearestArea((int) event.getX(), (int) event.getY(), 1, 1, null);
            // Null when no child stands on the cell.
            cellTag.cell = getChildAt(cell[0], cell[1]);
            cellTag.cellX = cell[0];
            cellTag.cellY = cell[1];
        }
        // Without a listener the touches go on to the children.
        return interceptTouchListener != null && interceptTouchListener.onTouch(this, event);
    }

    /** The view of a dragged item leaves its cells free. */
    public void prepareChildForDrag(View child) {
        // The view stays a child; onDropChild marks its cells again.
        markCellsForView(child, false);
    }

    public void onDropChild(View child) {
        markCellsForView(child, true);
        requestLayout();
    }

    /** Children that slid to a temporary cell go back to their own. */
    public void revertTempState() {
        // Casts without checking, so every child must have these LayoutParams. occupied is left as
        // it is.
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).useTmpCoords = false;
        }
        requestLayout();
    }

    public void onDragEnter() {
        // Enter and exit both clear the highlight.
        highlightDropCell(0, 0, new int[] {-1, -1});
    }

    public void onDragExit() {
        highlightDropCell(0, 0, new int[] {-1, -1});
    }

    /** While a drag is over this layout, the cell it would drop on is lit. */
    public void setIsDragOverlapping(boolean overlapping) {
        dragOverlapping = overlapping;
        invalidate();
    }

    public void highlightDropCell(float x, float y, int[] cell) {
        dropHighlight[0] = cell[0];
        dropHighlight[1] = cell[1];
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children, so it shows under them. It is one cell whatever the span
        // being dragged.
        if (dragOverlapping && dropHighlight[0] >= 0 && dropHighlight[1] >= 0) {
            int left = getPaddingLeft() + dropHighlight[0] * (cellWidth + widthGap);
            int top = getPaddingTop() + dropHighlight[1] * (cellHeight + heightGap);
            canvas.drawRect(left, top, left + cellWidth, top + cellHeight, highlightPaint);
        }
        if (pieces == null || pieces.isEmpty()) {
            super.dispatchDraw(canvas);
            return;
        }
        // A page effect moves the children: each piece draws by its matrix and alpha.
        if (piecesClipped) {
            // Without the clip, pieces moved by the effect can draw outside the page.
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }
        for (AnimatablePage piece : pieces) {
            View child = piece.getView();
            // Each piece restores to its own save, layer included, so matrices and alphas never
            // add up across pieces.
            int saved = canvas.save();
            if (child != null && child.getVisibility() == VISIBLE) {
                canvas.translate(child.getLeft(), child.getTop());
                canvas.concat(piece.getMatrix());
                // Example: an alpha of 0.5 gives a layer alpha of 127.
                canvas.saveLayerAlpha(0, 0, child.getWidth(), child.getHeight(), (int) (255 * piece.getAlpha()));
                child.draw(canvas);
            } else if (piece instanceof CellSlice && ((CellSlice) piece).getVisibility() == VISIBLE) {
                CellSlice slice = (CellSlice) piece;
                Rect bounds = slice.getBounds();
                canvas.translate(bounds.left, bounds.top);
                canvas.concat(piece.getMatrix());
                Rect source = new Rect(bounds);
                // bounds are in page coordinates; moving them by the origin picks the matching
                // part of the bitmap.
                source.offset(-slice.getOriginX(), -slice.getOriginY());
                // PAINT is shared by all slices, so its alpha is set again for each one.
                CellSlice.PAINT.setAlpha((int) (255 * piece.getAlpha()));
                canvas.drawBitmap(slice.getBitmap(), source,
                        new Rect(0, 0, bounds.width(), bounds.height()), CellSlice.PAINT);
            }
            canvas.restoreToCount(saved);
        }
    }

    /** The pieces a page effect splits the children into, drawn in their place while it runs. */
    @Override
    public void setPages(List<AnimatablePage> pages) {
        pieces = pages;
        invalidate();
    }

    /** While locked, the pieces draw only inside the page. */
    @Override
    public void setLocked(boolean locked) {
        piecesClipped = locked;
    }

    /** The page can be split once it has its size. */
    @Override
    public boolean isReady() {
        // The width is 0 before the first layout.
        return getWidth() > 0;
    }

    /** The children draw from a layer while the page may show during a scroll. */
    public void showContent() {
        // A hardware layer lets the page move during a scroll without redrawing each child.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void hideContent() {
        setLayerType(LAYER_TYPE_NONE, null);
    }

    /** In edit mode the icons of the page shown wobble; those of other pages stand still. */
    public void onPageShown() {
        if (NavilLauncherActivity.getEditMode() != NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).startAnimation(DensityHelper.getWobbleAnimation());
            }
        }
    }

    public void onPageHidden() {
        for (int i = 0; i < getChildCount(); i++) {
            // Clears any view animation, not only the wobble.
            getChildAt(i).clearAnimation();
        }
    }

    /**
     * Moves a child of this layout to a free cell, sliding it there; permanent keeps the cell in
     * its layout params. False when the child is missing or the cell is taken by another.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration,
                                      int delay, boolean permanent, boolean adjustOccupied) {
        // Only the one target cell is tested and marked, whatever the child's span.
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
            // The old cells are freed before the new one is marked, so a move onto its own cell
            // stays occupied.
            markCellsForView(child, false);
        }
        // setup moves x and y to the new cell; the old pixels are kept so the slide can start from
        // them.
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
        // setup changes x and y only while isLockedToGrid is true, so a child still sliding from
        // an earlier move keeps its pixels.
        lp.setup(cellWidth, cellHeight, widthGap, heightGap, getPaddingLeft(), getPaddingTop());
        final int newX = lp.x;
        final int newY = lp.y;
        lp.x = oldX;
        lp.y = oldY;
        // Unlocked so measure passes keep the animated x and y instead of snapping to the cell.
        lp.isLockedToGrid = false;
        ValueAnimator animator = AnimatorFactory.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // Example: from x 0 to 220, progress 0.5 gives 110.
                lp.x = (int) (oldX + progress * (newX - oldX));
                lp.y = (int) (oldY + progress * (newY - oldY));
                // Locked again at the end, so later layouts take the cell position again.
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
        // setup runs on every measure, so a change of cellX or cellY shows at the next layout.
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
            // Example: 440 px of room, 4 columns, gap 10: (440 - 30) / 4 = 102, with 2 px left
            // over from the rounding.
            cellWidth = (roomX - (countX - 1) * widthGap) / countX;
        }
        if (!fixedCellHeight && countY > 0) {
            cellHeight = (roomY - (countY - 1) * heightGap) / countY;
        }
        // With no height limit, the grid's own height is used; otherwise the given height is kept
        // even if the cells need more or less.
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
            // GONE children are not laid out but still hold their cells.
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // setup already added the padding and the left and top margins to x and y.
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
        // Foreign params become cell 0, 0 with a 1 by 1 span.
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
            // setup replaces MATCH_PARENT with the span's pixels before measuring.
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
            // Temp coords only move the view; occupied still follows cellX and cellY.
            int x0 = useTmpCoords ? tmpCellX : cellX;
            int y0 = useTmpCoords ? tmpCellY : cellY;
            // Example: span 2, cell 100, gap 10, margins 5 and 5: 200 + 10 - 10 = 200.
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
