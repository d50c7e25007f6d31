/*
 * Lays out a folder's shortcut views on a row of grid pages: a horizontally paged view whose only
 * children are CellLayout pages. A long press takes a shortcut off its page and starts a drag;
 * while the drag moves, the page under it becomes the active page and a reorder timer restarts
 * whenever the nearest cell changes. When the drag ends, finishDrag or previewDrop picks the drop
 * page, and onDragEnter puts the view into that page's vacant cell. The drag-source onDrop then
 * updates the folder's contents and saves every page collected in dirtyLayouts. insertViewAt keeps
 * pages within their capacity by pushing each full page's last item onto the next page.
 */
package com.pritevik.navi.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pritevik.navi.AnimatedLayout;
import com.pritevik.navi.CellLayout;
import com.pritevik.navi.DragBounds;
import com.pritevik.navi.DragController;
import com.pritevik.navi.DragScrollTarget;
import com.pritevik.navi.DropHandler;
import com.pritevik.navi.DropTarget;
import com.pritevik.navi.Folder;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.SmoothPagedView;
import com.pritevik.navi.db.PendingLayoutSaver;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.DataStatistics;
import com.pritevik.navi.icon.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FolderContentPagerView extends SmoothPagedView implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, ViewGroup.OnHierarchyChangeListener,
        DropTarget, DragScrollTarget, DropHandler {

    /**
     * Tag passed to DebugLog for this class's messages.
     */
    private static final String LOG_TAG = "FolderContentPagerView";
    /**
     * Set by finishDrag when called with isDrop true, and cleared by onLongClick when a new drag
     * starts; while set, onDragMove ignores moves.
     */
    public boolean dropping;

    NavilLauncherActivity launcher;
    protected DragController dragController;

    /**
     * Delay before reorderListener fires after the nearest drop cell changes during onDragMove.
     */
    private static final int REORDER_DELAY_MS = 150;
    /**
     * Delay before hoverListener fires after an incomplete drop passed through finishDrag.
     */
    private static final int HOVER_DELAY_MS = 200;
    /**
     * Not read by the code in this class.
     */
    private static final int SCROLL_DELAY_MS = 300;
    /**
     * Used in the constructor only as the multiplier for the fling threshold.
     */
    private static final int LONG_PRESS_DELAY_MS = 500;
    /**
     * Duration of each animateChildToPosition step in shiftCells.
     */
    private static final int ANIMATION_DURATION_MS = 230;

    /**
     * Cell tag of the item being dragged out of this view; set in onLongClick and cleared in
     * onDrop, and onDragEnter only places a view while it is non-null.
     */
    private CellLayout.CellTag targetCell;
    /**
     * Read by restoreRemovedView, which puts the view back into the pages and then clears it.
     */
    private View removedView;
    private View draggedView;
    /**
     * Info of the dragged shortcut; onDrop either re-adds it to the folder contents or reports it
     * as moved out, then clears it.
     */
    private ItemInfo dragItemInfo;
    private boolean animating = false;

    /**
     * Set by handleSwipe after a swipe during a drag; updateLayoutIfNeeded consumes it, and while
     * it is set onDragMove does nothing and the drop page comes from the scroll or hover page.
     */
    boolean needsRelayout = false;
    /**
     * Cell the drag started from, or -1,-1 after resetHover; onDragMove restarts the reorder timer
     * only when the drop cell differs from it.
     */
    int[] itemCell = new int[2];

    private int[] scratchCellA = new int[2];
    private int[] scratchCellB = new int[2];
    /**
     * Reused output array for computeDragOffset; holds the drop point first in parent coordinates,
     * then, after mapToLayout, in page coordinates.
     */
    private float[] dragOffset = new float[2];
    private float[] scratchOffsetA = new float[2];
    private float[] scratchOffsetB = new float[2];
    private float[] scratchOffsetC = new float[2];
    /**
     * Scratch matrix that mapToLayout overwrites on every call when no matrix is passed.
     */
    private Matrix inverseMatrix = new Matrix();

    /**
     * Set by onDragEnter once it has placed a view; setHoverActive treats it as a reason to keep
     * hover on.
     */
    boolean dropHandled = false;
    /**
     * Reused array with the column and row of the current drop cell; negative values mean no cell
     * was found.
     */
    int[] dropCell = new int[2];

    private int lastHoverX = -1;
    private int lastHoverY = -1;

    /**
     * Page that currently receives onDragEnter and onDragExit calls from CellLayout; changed only
     * through setActiveLayout so the previous page's temporary state is reverted.
     */
    private CellLayout activeLayout = null;
    /**
     * Page chosen for the drop by finishDrag or previewDrop and read by onDragEnter; onDragExit
     * clears it.
     */
    CellLayout dropLayout = null;
    private Point screenSize = new Point();
    boolean hoverActive = true;
    /**
     * Pages changed since the last flushDirtyLayouts; a set, so a page marked several times is
     * queued once.
     */
    private Set<CellLayout> dirtyLayouts = new HashSet<CellLayout>();

    private CellLayout hoverLayout = null;
    private int maxColumns;
    private int maxRows;
    private int maxItems;
    private int maxPages;

    /**
     * Restarted by onDragMove and cancelled by setActiveLayout, finishDrag and resetHover.
     */
    AnimatedLayout reorderTimer = new AnimatedLayout();
    AnimatedLayout hoverTimer = new AnimatedLayout();
    /**
     * isIdle treats the view as idle while this is above 0.5, even during an animation.
     */
    private float progress;
    /**
     * Amount the hit rectangle reaches above this view; computed in the constructor and used by
     * getHitRect.
     */
    private float topOffset;
    private DragEnforcer dragEnforcer;

    public FolderContentPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentIsRefreshable = false;
        initPagedView();
        launcher = (NavilLauncherActivity) context;
        dragEnforcer = new DropTarget.DragEnforcer(context);
        fadeInAdjacentScreens = false;
        setOnHierarchyChangeListener(this);
        setHapticFeedbackEnabled(false);

        // The threshold scales with density, so with a density of 2 it is 500 * 2 = 1000.
        flingThresholdVelocity = (int) (LONG_PRESS_DELAY_MS * density);

        Resources r = getResources();
        maxColumns = r.getInteger(R.integer.folder_max_count_x);
        maxRows = r.getInteger(R.integer.folder_max_count_y);
        maxItems = r.getInteger(R.integer.folder_max_num_items);
        maxPages = r.getInteger(R.integer.folder_max_num_pages);

        // The display width is later used for the measured width and for the right edge of the hit
        // rectangle.
        launcher.getWindowManager().getDefaultDisplay().getSize(screenSize);
        setAllowLongPress(true);
        setCycleScrolling(false);
        setPageSpacing(0);

        // Top margin minus preview height; getHitRect negates it to move the top edge of the hit
        // area.
        topOffset = r.getDimension(R.dimen.workspace_top_margin)
                - r.getDimension(R.dimen.preview_height);

        ((LauncherApplication) context.getApplicationContext())
                .getModel()
                .addCallback(new ResetCachesTask(this));
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public void onOverlayCleared() {

    }

    @Override
    public void onOverlayChanged(int index, boolean appearing) {

    }

    /**
     * Adds a view to the given page at the given cell.
     *
     * @param insert
     *            true to insert at the beginning, false to append at the end
     */
    public boolean addItemAt(View view, final int screen, int cellX, int cellY, int spanX,
            int spanY, boolean insert) {
        // Page count before any pages are added below; the loop uses it to add exactly the missing
        // pages.
        final int count = getChildCount();
        final CellLayout layout;
        boolean cellFound = true;

        // Screens outside 0..8 are rejected with false before any page is created.
        if (screen < 0 || screen >= 9) {
            DebugLog.e(LOG_TAG, "The screen must be >= 0 and < " + getChildCount()
                    + " (was " + screen + "); skipping child");
            return !cellFound;
        }

        // When the screen is past the end, screen - count + 1 pages are added; with 2 pages and
        // screen 4 that adds 3, so page 4 then exists.
        if (screen >= count) {
            // Add pages until the requested one exists
            for (int i = 0; i < screen - count + 1; i++) {
                addScreen();
            }
        }

        layout = (CellLayout) getChildAt(screen);

        CellLayout.LayoutParams lp = null;
        ViewGroup.LayoutParams genericLp = view.getLayoutParams();

        // A view that already has CellLayout params keeps and mutates that object; any other view
        // gets new params built from the requested cell and spans.
        if (genericLp == null || !(genericLp instanceof CellLayout.LayoutParams)) {
            lp = new CellLayout.LayoutParams(cellX, cellY, spanX, spanY);
        } else {
            lp = (CellLayout.LayoutParams) genericLp;
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        }
        // Only when both spans are negative is the view placed outside the grid.
        if (spanX < 0 && spanY < 0) {
            lp.isLockedToGrid = false;
        }

        // Every added view routes its long press to onLongClick, which starts a drag out of the
        // folder.
        view.setOnLongClickListener(this);

        // Folder views are passed false and every other view true as the last argument to
        // addViewToCellLayout.
        boolean myInsert = false;
        if (view instanceof Folder) {
            myInsert = false;
        } else {
            myInsert = true;
        }

        // insert picks index 0 so the view comes first, otherwise -1 so it is appended; a failed
        // add is logged and makes the method return false.
        if (!layout.addViewToCellLayout(view, insert ? 0 : -1, 0, lp, myInsert)) {
            DebugLog.w(LOG_TAG, "Failed to add to item at (" + lp.cellX + "," + lp.cellY
                    + ") to CellLayout");
            cellFound = false;
        }

        return cellFound;
    }

    /**
     * Inflates one empty page sized to the folder grid; adding it fires onChildViewAdded, which
     * hooks up touch interception and the content description.
     */
    private void addScreen() {
        CellLayout screen = (CellLayout) inflate(getContext(), R.layout.user_folder_screen, null);
        screen.setGridSize(maxColumns, maxRows);
        screen.setMotionEventSplittingEnabled(false);
        // Clicks on the page itself reach onClick, which closes the open folder.
        screen.setOnClickListener(this);
        addView(screen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures each page exactly at its desired size, then reports the screen width and the
        // last page's height spec; if there are no pages, getChildCount stays 0 and both sizes
        // stay 0.
        int count = getChildCount();
        int sizeX = 0;
        int sizeY = 0;
        for (int i = 0; i < count; i++) {
            CellLayout layout = (CellLayout) getChildAt(i);
            sizeX = MeasureSpec.makeMeasureSpec(layout.getDesiredWidth(), MeasureSpec.EXACTLY);
            sizeY = MeasureSpec.makeMeasureSpec(layout.getDesiredHeight(), MeasureSpec.EXACTLY);
            layout.measure(sizeX, sizeY);
        }

        // set size of the PagedView
        setMeasuredDimension(sizeX, sizeY);

        // The width is forced to the full display width regardless of the pages' widths, and the
        // parent measure receives that width spec.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenSize.x, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, sizeY);

        super.onMeasure(widthMeasureSpec, sizeY);
    }

    @Override
    public View getChildAt(int index) {
        View view = null;
        if (getChildCount() == 0) {
            addScreen();
            view = getChildAt(0);
        } else {
            view = super.getChildAt(index);
        }
        return view;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Any child that is not a CellLayout is rejected with an exception, which keeps the
        // CellLayout casts throughout this class valid.
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException(" can only have "
                    + "CellLayout children.");
        }
        CellLayout cl = ((CellLayout) child);
        cl.setOnInterceptTouchListener((View.OnTouchListener) this);
        cl.setClickable(true);
        // Called after the child is added, so the count includes the new page, and the third page
        // added gets 3 in its description.
        cl.setContentDescription(getContext().getString(
                R.string.workspace_description_format, getChildCount()));
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Used as each page's intercept listener: touches are swallowed while a page animation is
        // past its first half or when the touched page is not the current one.
        if (!isIdle() || indexOfChild(v) != currentPage) {
            return true;
        }
        return false;
    }

    @Override
    public boolean handleSwipe(int velocityX, int velocityY, int swipeTouchSlop) {
        if (!animating) {
            // Set before the bounds check, so even a swipe past the first or last page clears the
            // active page and defers the next onDragMove.
            needsRelayout = true;
            int direction = (swipeTouchSlop == 0) ? -1 : 1;
            int nextPage = direction + getNextPage();
            setActiveLayout(null);
            if (nextPage >= 0 && nextPage < getChildCount()) {
                setHoverLayout((CellLayout) getChildAt(nextPage));
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Reverts the old page's temporary reorder state before leaving it, so shifted items on a page
     * the drag left return to their cells.
     */
    void setActiveLayout(CellLayout layout) {
        if (activeLayout != null) {
            activeLayout.revertTempState();
            activeLayout.onDragExit();
        }
        activeLayout = layout;
        if (activeLayout != null) {
            activeLayout.onDragEnter();
        }

        // Cancels any pending reorder and sets itemCell to -1,-1, so the next onDragMove on the
        // new page sees a changed cell and restarts the timer.
        resetHover(true);
        setHoverPosition(-1, -1);

    }

    // layout may be null.
    void setHoverLayout(CellLayout layout) {
        // Only one page carries the drag-overlap flag at a time: the previous page is cleared
        // before the new one is set.
        if (hoverLayout != null) {
            hoverLayout.setIsDragOverlapping(false);
        }
        hoverLayout = layout;
        if (hoverLayout != null) {
            hoverLayout.setIsDragOverlapping(true);
        }
        invalidate();
    }

    /**
     * Setting itemCell to -1,-1 makes any real drop cell count as new in onDragMove.
     */
    private void resetHover(boolean unregisterReorderTimer) {
        if (unregisterReorderTimer) {
            reorderTimer.cancel();
        }
        itemCell[0] = -1;
        itemCell[1] = -1;
    }

    void setHoverPosition(int x, int y) {
        // Records the drop cell from onDragMove only when it differs from the last recorded one.
        if (x != lastHoverX || y != lastHoverY) {
            lastHoverX = x;
            lastHoverY = y;
        }
    }

    @Override
    public boolean updateLayoutIfNeeded() {
        boolean layoutChanged = false;
        if (needsRelayout) {
            invalidate();
            CellLayout layout = getCurrentLayout();
            setActiveLayout(layout);
            setHoverLayout(layout);
            layoutChanged = true;
            needsRelayout = false;
        }
        return layoutChanged;
    }

    @Override
    public void pauseScroll() {
        if (!animating)
            super.pauseScroll();
    }

    @Override
    public void resumeScroll() {
        if (!animating)
            super.resumeScroll();
    }

    public boolean isIdle() {
        // Idle unless an animation runs and has not passed halfway; onTouch uses this to decide
        // whether to swallow page touches.
        return !animating || progress > .5f;
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public int getMaxPages() {
        return maxPages;
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void onDragEnter(DropTarget.DragObject d) {
        // Runs after finishDrag or previewDrop has chosen dropLayout; it places the view only when
        // this view started the drag, which is when targetCell is set.
        dragOffset = computeDragOffset(d.x, d.y, d.xOffset, d.yOffset, d.dragView, dragOffset);

        final CellLayout layout = dropLayout;

        if (layout != null) {
            mapToLayout(layout, dragOffset, null);
        }

        // The dropped view is the cell recorded in onLongClick, not the drag view, which is
        // removed or animated into it.
        if (targetCell != null) {
            final View v = targetCell.cell;

            if (layout != null) {
                final CellLayout cellLayout = findLayoutById(targetCell);
                boolean isFromAnotherLayout = cellLayout != layout;

                // dropCell here still holds the previous result; a negative column means no cell
                // was found, so the original screen is used instead of the drop page's index.
                int screen = dropCell[0] < 0 ? targetCell.screen : indexOfChild(layout);
                int spanX = targetCell != null ? targetCell.spanX : 1;
                int spanY = targetCell != null ? targetCell.spanY : 1;
                // The nearest area only drives the highlight and the occupancy test; the view ends
                // up in the page's vacant cell.
                dropCell = findCell((int) dragOffset[0], (int) dragOffset[1], spanX, spanY,
                        layout, dropCell);

                layout.highlightDropCell(dragOffset[0], dragOffset[1], dropCell);

                // These spans are only computed here; the layout params below use the item's plain
                // spans.
                ItemInfo itemInfo = ((ItemInfo) d.dragInfo);
                spanX = itemInfo.getSpanX();
                spanY = itemInfo.getSpanY();
                if (itemInfo.getMinSpanX() > 0 && itemInfo.getMinSpanY() > 0) {
                    spanX = itemInfo.getMinSpanX();
                    spanY = itemInfo.getMinSpanY();
                }

                // An occupied nearest cell sends the view back to the front of the current page
                // through insertViewAt, which may push that page's last item onward.
                if (layout.getChildAt(dropCell[0], dropCell[1]) != null) {
                    // The cell is taken: put the item back on the current page
                    insertViewAt(getCurrentLayoutIndex(), v, true);
                    d.dragView.remove();
                    return;
                }
                // After this step dropCell holds the cell that getVacantCell reports, not the
                // nearest one.
                int[] vacantCell = layout.getVacantCell();
                if (dropCell[0] != vacantCell[0] || dropCell[1] != vacantCell[1]) {
                    // Drop into the vacant cell instead
                    int[] newDropCell = layout.getVacantCell();
                    dropCell[0] = newDropCell[0];
                    dropCell[1] = newDropCell[1];
                }
                // A page with no vacant cell reports a negative cell, which again falls back to
                // insertViewAt on the current page.
                boolean validCell = dropCell[0] >= 0 && dropCell[1] >= 0;
                if (!validCell) {
                    // No valid cell: put the item back on the current page
                    insertViewAt(getCurrentLayoutIndex(), v, true);
                    d.dragView.remove();
                    return;
                }

                final ShortcutInfo lp = (ShortcutInfo) v.getTag();
                // A view still attached to another page is detached first; addItemAt does not
                // remove it from its old parent.
                if (isFromAnotherLayout) {
                    // Take the item out of the layout it came from
                    CellLayout parent = findLayoutById(targetCell);
                    if (parent != null) {
                        parent.removeView(v);
                    }
                }
                addItemAt(v, screen, dropCell[0], dropCell[1], lp.getSpanX(), lp.getSpanY(), false);

                // Record the new cell in the layout params
                final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) v
                        .getLayoutParams();
                // Both the permanent and temporary cell fields are set so a later revert of
                // temporary state keeps the view in its new cell.
                layoutParams.cellX = dropCell[0];
                layoutParams.tmpCellX = dropCell[0];
                layoutParams.cellY = dropCell[1];
                layoutParams.tmpCellY = dropCell[1];
                layoutParams.cellHSpan = itemInfo.getSpanX();
                layoutParams.cellVSpan = itemInfo.getSpanY();
                layoutParams.isLockedToGrid = true;

                // Update the items id
                v.setId(ViewUtil.packArgb(((Folder) getParent()).getId(), targetCell.screen,
                        dropCell[0], dropCell[1], targetCell.spanX, targetCell.spanY));
                // The shortcut model gets the new cell and screen, and the page is queued for
                // saving in the next flushDirtyLayouts.
                lp.setCellX(layoutParams.cellX);
                lp.setCellY(layoutParams.cellY);
                lp.setScreen(screen);
                markDirty(layout);

                // Dropping onto the last page adds an empty page after it while the page limit
                // allows, so there is room to drag further.
                if (getChildAt(getChildCount() - 1) == layout) {
                    addPageIfPossible();
                }
            }

            final View finalView = v;

            // Read after any re-parenting above; a null parent means the view is not on any page,
            // which leads to the insertViewAt fallback at the end.
            final CellLayout cellLayout = (CellLayout) v.getParent();
            final ResetFlagTask resetAlphaRunnable = new ResetFlagTask(this);
            dropHandled = true;

            // A drag view that has drawn is animated into the placed view; the runnable resets
            // state when the animation ends.
            if (d.dragView.hasDrawn()) {
                if (cellLayout != null) {
                    ItemInfo info = (ItemInfo) v.getTag();
                    launcher.getDragLayer().animateViewIntoPosition(d.dragView, finalView, -1,
                            resetAlphaRunnable, this);
                }
            } else {
                // Without a drawn drag view there is no animation, so cleanup is not deferred and
                // the view is shown straight away.
                d.deferCleanup = false;
                v.setVisibility(View.VISIBLE);

                // Wobble while in edit mode
                if (NavilLauncherActivity.getEditMode() != NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
                    v.startAnimation(DensityHelper.getWobbleAnimation());
                }
            }

            if (cellLayout != null) {
                cellLayout.onDropChild(v);
            } else {
                insertViewAt(getCurrentLayoutIndex(), v, true);
                d.dragView.remove();
            }
        }
    }

    @Override
    public void onDragExit(DragObject d) {
        dragEnforcer.onDragEnter();
        dropLayout = null;
        CellLayout layout = getCurrentLayout();
        setActiveLayout(layout);
        setHoverLayout(layout);
    }

    @Override
    public void onDragMove(DragObject d) {
        // Moves are ignored while a swipe is pending, a page animation runs, or a drop has
        // started.
        if (needsRelayout || animating || dropping)
            return;

        ItemInfo dragInfo = (ItemInfo) d.dragInfo;
        // Negative spans end the drag with an exception rather than a search with invalid sizes.
        if (dragInfo.getSpanX() < 0 || dragInfo.getSpanY() < 0) {
            throw new RuntimeException("Improper spans found");
        }

        dragOffset = computeDragOffset(d.x, d.y, d.xOffset, d.yOffset, d.dragView, dragOffset);

        if (targetCell != null) {
            View targetView = targetCell.cell;
        }
        final CellLayout layout = getCurrentLayout();
        // Switch the active page to the one under the drag
        if (layout != activeLayout) {
            setActiveLayout(layout);
            setHoverLayout(layout);
        }

        if (activeLayout != null) {
            // Convert the point to cellLayout's coordinates
            mapToLayout(activeLayout, dragOffset, null);
            // Now we determine a drop position in the cellLayout
            dropCell = findCell((int) dragOffset[0], (int) dragOffset[1],
                    dragInfo.getSpanX(), dragInfo.getSpanY(), activeLayout, dropCell);

            // These min-span values are not used by the rest of the method.
            setHoverPosition(dropCell[0], dropCell[1]);

            int spanX = dragInfo.getSpanX();
            int spanY = dragInfo.getSpanY();
            if (dragInfo.getMinSpanX() > 0 && dragInfo.getMinSpanY() > 0) {
                spanX = dragInfo.getMinSpanX();
                spanY = dragInfo.getMinSpanY();
            }

            // Restart the reorder timer when the drop cell has changed
            if (!reorderTimer.isPending()
                    && (itemCell[0] != dropCell[0] || itemCell[1] != dropCell[1])) {
                reorderTimer.cancel();
                reorderTimer.setOnFinishListener(reorderListener);
                reorderTimer.start(REORDER_DELAY_MS);
            }
        }
    }

    @Override
    public void onDrop(DragObject d) {
        finishDrag(d, false);
    }

    /**
     * Picks the page that will receive the drop, then clears drag state in a posted task so the
     * current event finishes first.
     */
    public void finishDrag(DragObject d, boolean isDrop) {
        if (isDrop)
            dropping = true;
        dragEnforcer.onDragExit();

        // After a swipe the drop page is the page being scrolled to when scrolling, falling back
        // to the current page when the next index is at or past maxPages, and otherwise the hover
        // page; without a swipe it is the active page.
        if (needsRelayout) {
            if (isPageMoving())
                dropLayout = (CellLayout) getPageAt((getNextPage() < maxPages) ? getNextPage() : getCurrentPage());
            else
                dropLayout = hoverLayout;
        } else
            dropLayout = activeLayout;

        reorderTimer.cancel();
        post(new ClearStateTask(this));

        Folder parent = (Folder) getParent();
        parent.markDirty();

        // Only a drop call with an incomplete drag starts the hover timer; onDrop passes false, so
        // it never does.
        if (!d.dragComplete && isDrop) {
            hoverTimer.setOnFinishListener(hoverListener);
            hoverTimer.start(HOVER_DELAY_MS);
        }
    }

    @Override
    public void onDragDelta(DragObject dragObject, int dx, int dy, PointF eventXY) {

    }

    @Override
    public DropTarget getDropTargetAt(DragObject d) {
        return null;
    }

    @Override
    public boolean previewDrop(DragObject d) {
        if (needsRelayout) {
            if (isPageMoving())
                dropLayout = (CellLayout) getPageAt((getNextPage() < maxPages) ? getNextPage() : getCurrentPage());
            else
                dropLayout = hoverLayout;
        } else
            dropLayout = activeLayout;

        final CellLayout layout = dropLayout;

        // Drags started here skip the preview and are accepted; a drag from another source is
        // refused only when there is no drop page.
        if (d.dragSource != this) {
            if (layout == null)
                return false;
            dragOffset = computeDragOffset(d.x, d.y, d.xOffset, d.yOffset, d.dragView, dragOffset);
            mapToLayout(layout, dragOffset, null);
            int cellX = -1;
            int cellY = -1;
            int spanX = 1;
            int spanY = 1;
            if (targetCell != null) {
                spanX = targetCell.spanX;
                spanY = targetCell.spanY;
            } else {
                ItemInfo itemInfo = ((ItemInfo) d.dragInfo);
                spanX = itemInfo.getSpanX();
                spanY = itemInfo.getSpanY();
            }
            dropCell = findCell((int) dragOffset[0], (int) dragOffset[1], spanX, spanY,
                    layout, dropCell);
            layout.highlightDropCell(dragOffset[0], dragOffset[1], dropCell);
            // createArea writes the span it allots into resultSpan, and its cell result replaces
            // the nearest-area result.
            int[] resultSpan = new int[2];
            dropCell = layout.createArea((int) dragOffset[0], (int) dragOffset[1], spanX, spanY,
                    spanX, spanY, null, dropCell, resultSpan, 3);
            cellX = dropCell[0];
            cellY = dropCell[1];
            // An area that could not be created still returns true, so only a missing drop page
            // refuses a drop.
            if (cellX < 0 || cellY < 0) {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onLayoutChanged(int[] location) {
        launcher.getDragLayer()
                .getLocationInDragLayer((View) getParent(), location);
    }

    public CellLayout getCurrentLayout() {
        // Uses the next page, so while a scroll settles this is the page being scrolled to.
        return (CellLayout) getChildAt(getNextPage());
    }

    /**
     * Computes the drop point from the touch point, the drag offsets and the
     * drag view's region.
     */
    private float[] computeDragOffset(int touchX, int touchY, int dragXOffset, int dragYOffset,
            DragBounds dragBounds, float[] dragOffset) {
        if (dragOffset == null) {
            dragOffset = new float[2];
        }

        Resources res = getResources();
        int offsetX = res.getDimensionPixelSize(R.dimen.dragViewOffsetX);
        int offsetY = res.getDimensionPixelSize(R.dimen.dragViewOffsetY);
        touchX += offsetX;
        touchY += offsetY;

        // Moves the touch point to the drag view's centre: touch x 100 plus offset 10 is 110,
        // minus a drag offset of 30 is 80, plus half of a 60-pixel drag region is 110.
        dragOffset[0] = touchX - dragXOffset + dragBounds.getDragRegion().width() / 2;
        dragOffset[1] = touchY - dragYOffset + dragBounds.getDragRegion().height() / 2;

        return dragOffset;
    }

    /**
     * Converts a point from this view's coordinates into a page's own coordinates in place; with a
     * null matrix the page's transform is inverted into the shared scratch matrix.
     */
    void mapToLayout(View layout, float[] xy, Matrix matrix) {
        if (matrix == null) {
            layout.getMatrix().invert(inverseMatrix);
            matrix = inverseMatrix;
        }

        // Map the drop point to the nearest cell
        int scrollX = getScrollX();

        // While a page scroll is settling, the scroller's final position is used instead of the
        // current scroll, so the point lands on the page being scrolled to.
        xy[0] = xy[0] + (nextPage != -1 ? scroller.getFinalX() : scrollX) - layout.getLeft();
        xy[1] = xy[1] + getScrollY() - layout.getTop();
        matrix.mapPoints(xy);
    }

    /**
     * Finds the cell area nearest to the given point in the layout.
     */
    private int[] findCell(int x, int y, int spanX, int spanY, CellLayout layout,
            int[] recycle) {
        // The result is written into recycle when the layout reuses it; callers store the returned
        // array either way.
        return layout.findNearestArea(x, y, spanX, spanY, recycle);
    }

    /**
     * Ripples items one slot at a time from the page's vacant cell toward target, in the order the
     * page fills its cells, bottom row first. Each view moves into the slot the previous view left.
     */
    void shiftCells(int[] target, int[] current) {
        // A full page has its overflow cleared and is laid out again before the hole is looked up.
        if (activeLayout.isFull()) {
            activeLayout.clearOverflow();
            activeLayout.requestLayout();
            activeLayout.invalidate();
        }
        // The incoming current array is replaced by the page's vacant cell; the hole then walks
        // towards target as each view moves into it.
        current = activeLayout.getVacantCell();

        // Each successful move starts a little later than the previous one, and the gap shrinks by
        // a tenth: start offsets 0, 30, 57, 81, because the int sum drops the fraction.
        int startOffset = 0;
        float delayInterval = 30.0F;
        // Example: with the hole at (3,0) and target (1,0), the views at (2,0) and (1,0) each move
        // one cell right in turn, leaving the hole at (1,0).
        if (target[1] == current[1] && target[0] < current[0]) {
            // right shift
            for (int c = current[0]; c >= target[0]; c--) {
                View v = activeLayout.getChildAt(c, current[1]);
                boolean success = activeLayout.animateChildToPosition(v, current[0], current[1],
                        ANIMATION_DURATION_MS, startOffset, true, true);
                if (success) {
                    current[0] = c;
                    current[1] = current[1];

                    startOffset += delayInterval;
                    delayInterval *= .9;
                }
            }
        } else if (target[1] == current[1] && target[0] > current[0]) {
            // left shift
            for (int c = current[0]; c <= target[0]; c++) {
                View v = activeLayout.getChildAt(c, current[1]);
                boolean success = activeLayout.animateChildToPosition(v, current[0], current[1],
                        ANIMATION_DURATION_MS, startOffset, true, true);
                if (success) {
                    current[0] = c;
                    current[1] = current[1];

                    startOffset += delayInterval;
                    delayInterval *= .9;
                }
            }
        } else if (isAfter(target, current)) {
            // right shift and down
            int row = current[0] == 0 ? current[1] + 1 : current[1];
            // On the hole's own row the scan starts left of the hole, on later rows at the last
            // column; it stops at column 0 on full rows and at the target column on the target
            // row.
            for (int r = row; r <= target[1]; r++) {
                int startX = r == current[1] ? current[0] - 1 : activeLayout
                        .getCountX() - 1;
                int endX = r < target[1] ? 0 : target[0];
                for (int c = startX; c >= endX; c--) {
                    View v = activeLayout.getChildAt(c, r);
                    boolean success = activeLayout.animateChildToPosition(v, current[0],
                            current[1], ANIMATION_DURATION_MS, startOffset,
                            true, true);
                    if (success) {
                        current[0] = c;
                        current[1] = r;
                        startOffset += delayInterval;
                        delayInterval *= .9;
                    }
                }
            }
        } else {
            // left shift and up
            int row = current[0] == activeLayout.getCountX() - 1 ? current[1] - 1
                    : current[1];
            for (int r = row; r >= target[1]; r--) {
                int startX = r == current[1] ? current[0] + 1 : 0;
                int endX = r > target[1] ? activeLayout.getCountX() - 1 : target[0];
                for (int c = startX; c <= endX; c++) {
                    View v = activeLayout.getChildAt(c, r);
                    boolean success = activeLayout.animateChildToPosition(v, current[0],
                            current[1], ANIMATION_DURATION_MS, startOffset,
                            true, true);
                    if (success) {
                        current[0] = c;
                        current[1] = r;
                        startOffset += delayInterval;
                        delayInterval *= 0.9;
                    }
                }
            }
        }
    }

    /**
     * True when one comes after two in row-by-row order: (2,1) is after (3,0) because its row is
     * greater, and (4,0) is after (3,0) on the same row.
     */
    boolean isAfter(int[] one, int[] two) {
        return one[1] > two[1] || (one[1] == two[1] && one[0] > two[0]);
    }

    /**
     * reorderListener runs when reorderTimer ends in onDragMove; hoverListener runs when
     * hoverTimer ends in finishDrag.
     */
    AnimatedLayout.OnFinishListener reorderListener = new SnapEndListener(this);
    AnimatedLayout.OnFinishListener hoverListener = new ScrollEndListener(this);

    @Override
    public boolean onLongClick(View v) {
        // While the launcher is loading or dragging is disabled, the long press is consumed
        // without starting a drag.
        if (!launcher.isLoadingFinished()) {
            Toast.makeText(getContext(), R.string.desktop_loading, Toast.LENGTH_SHORT).show();
            return true;
        }

        if (!launcher.isDraggingEnabled()) {
            return true;
        }
        final Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            final ShortcutInfo item = (ShortcutInfo) tag;

            // Outside touch mode, false leaves the press unhandled.
            if (!v.isInTouchMode()) {
                return false;
            }

            // Get the containing cellLayout from the drag view (this is the
            // current cellLayout)
            final CellLayout cellLayout = (CellLayout) v.getParent();
            // The page's tag describes the touched cell; a missing tag or an empty cell consumes
            // the press without dragging.
            final CellLayout.CellTag dragInfo = cellLayout.getTag();
            if (dragInfo == null) {
                return true;
            }

            if (dragInfo.cell == null) {
                DebugLog.d(LOG_TAG, "onLongClick empty cell");
                return true;
            }

            // A new drag over the pages: an earlier one that ended over the desktop left them
            // dropping.
            dropping = false;
            // Remembers the starting cell so onDragMove does not start a reorder until the drag
            // leaves it.
            itemCell[0] = item.getCellX();
            itemCell[1] = item.getCellY();

            // This view handles scrolling and move callbacks for the drag, which routes page
            // changes to handleSwipe and updateLayoutIfNeeded.
            dragController.setDragScroller(this);
            dragController.setScrollView(this);
            dragController.setMoveTarget(this);

            targetCell = dragInfo;
            targetCell.screen = item.screen;

            final View draggedView = targetCell.cell;
            CellLayout layout = (CellLayout) draggedView.getParent();
            layout.prepareChildForDrag(draggedView);

            final Folder folder = (Folder) getParent();
            // A drag from a folder outside edit mode switches both the folder and the launcher to
            // normal edit mode.
            if (NavilLauncherActivity.getEditMode() == NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
                folder.onEditModeChanged(NavilLauncherActivity.EditMode.NORMAL_EDIT_MODEL);
                launcher.setEditMode(NavilLauncherActivity.EditMode.NORMAL_EDIT_MODEL);
            }

            // The wobble animation is cleared before the drag so the drag image is taken without
            // it.
            draggedView.clearAnimation();
            this.draggedView = draggedView;
            launcher.getWorkspace().onDragStartedWithItem(v);
            launcher.getWorkspace().beginDragShared(v, this);
            // The view leaves its page and the folder contents as soon as the drag starts; onDrop
            // or onDragEnter puts it back or reports it as moved out.
            layout.removeView(draggedView);
            folder.setDropPending(true);
            folder.getFolderInfo().contents.remove(tag);
            markDirty(layout);
            folder.setDrawBackground(true);
            dragItemInfo = item;
        }
        return true;
    }

    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public boolean canAcceptDrop() {
        return true;
    }

    @Override
    public void onDrop(View target, DragObject d, boolean isFlingToDelete, boolean result) {
        final Folder folder = (Folder) getParent();
        folder.setDropPending(false);
        folder.setDrawBackground(false);
        if (result) {
            // Dropped elsewhere: a cell that is itself a drop target is unregistered, and the item
            // leaves the folder contents and is reported as moved out of the folder.
            if (target != this) {
                if (targetCell != null && targetCell.cell instanceof DropTarget) {
                    dragController.removeDropTarget((DropTarget) targetCell.cell);
                }
                folder.getFolderInfo().contents.remove(dragItemInfo);
                if (dragItemInfo!=null) {
                    DataStatistics.getInstance().moveOutFromFolder(dragItemInfo,folder.getFolderInfo());
                }
            } else if (dragItemInfo != null) {
                ((Folder) getParent()).getFolderInfo().contents.add(dragItemInfo);
                dragItemInfo = null;
            }
            // A folder left with one or no items is scheduled to close automatically.
            if (countItems() <= 1) {
                folder.scheduleAutoClose();
            }
        } else {
            // A refused drop of an item dragged from here goes to the folder icon.
            if (targetCell != null) {
                folder.folderIcon.onDrop(d);
            }

        }
        restoreRemovedView();
        targetCell = null;
        dragItemInfo = null;
        // A pending hover timer is dropped when the item left the folder, and the folder is closed
        // and flagged for relayout.
        if (target != this && hoverTimer.isPending()) {
            hoverTimer.cancel();
            markFolderChanged();
        }

        // Saves every page changed during the drag, then closes the folder if at most one item is
        // left.
        flushDirtyLayouts();
        if (countItems() <= 1) {
            launcher.closeFolder();
            folder.needsRelayout = true;
        }

        // A model refresh runs a second after the drop, once the animations above have had time to
        // start.
        postDelayed(new ModelRefreshTask(this), 1000);
    }

    public void restoreRemovedView() {
        // Full page: the view goes to the end of the next page; otherwise it goes to the front of
        // its own page.
        if (removedView != null) {
            ShortcutInfo info = (ShortcutInfo) removedView.getTag();

            CellLayout layout = (CellLayout) getChildAt(info.screen);

            if (layout.isFull()) {
                insertViewAt(info.screen + 1, removedView, false);
            } else {
                insertViewAt(info.screen, removedView, true);
            }
            removedView = null;
        }
    }

    public void onFolderClosed() {
    }

    /**
     * Matches a page's view id against the tag's container; returns null when no page has that id.
     */
    CellLayout findLayoutById(final CellLayout.CellTag tag) {
        ArrayList<CellLayout> layouts = getAllLayouts();
        for (CellLayout layout : layouts) {
            if (layout.getId() == tag.container) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting the pages.
     */
    ArrayList<CellLayout> getAllLayouts() {
        ArrayList<CellLayout> result = new ArrayList<CellLayout>();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            result.add((CellLayout) getChildAt(i));
        }
        return result;
    }

    public void markFolderChanged() {
        // Closes the folder and makes it relayout on next open.
        launcher.closeFolder();
        ((Folder) getParent()).needsRelayout = true;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        // Widen the hit area to the screen width and extend it above the top
        outRect.left = 0;
        // The hit area spans the full screen width and reaches above the view by topOffset, so
        // drags near the folder top still hit it.
        outRect.right = screenSize.x;
        outRect.top = (int) -topOffset;
    }

    /**
     * Counts views on every page, which may differ from the size of the folder contents during a
     * drag.
     */
    public int countItems() {
        int itemCount = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayout ml = (CellLayout) getChildAt(i);
            itemCount += ml.getChildCount();
        }
        return itemCount;
    }

    public boolean isFull() {
        // Capacity is maxItems * maxPages; with 12 and 3 the folder counts as full at 36 views.
        if (countItems() >= maxItems * maxPages) {
            return true;
        }
        return false;
    }

    /**
     * Inserts the view on the given page, at the front if firstPriority is
     * set, otherwise at the end. A full page pushes its last item on to the
     * next page.
     */
    public void insertViewAt(int screen, View v, boolean firstPriority) {
        CellLayout currentScreen = (CellLayout) getChildAt(screen);

        // A missing page is created only up to the last allowed index. Beyond maxPages - 1
        // nothing is inserted.
        if (currentScreen == null) {
            // A missing page at or past maxPages means the view is not inserted anywhere.
            if (screen >= maxPages) {
                return;
            }
            addPageIfPossible();
            CellLayout tailScreen = (CellLayout) getChildAt(getChildCount() - 1);
            if (tailScreen.getChildCount() != 0 && getChildCount() < maxPages) {
                addPageIfPossible();
            }
        }

        // Fetched again because the page may have been created just above.
        CellLayout _currentScreen = (CellLayout) getChildAt(screen);
        if (v.getTag() instanceof ShortcutInfo) {
            ((ShortcutInfo) v.getTag()).setScreen(screen);
        }
        markDirty(_currentScreen);

        // A full page gives up its last item, takes v at the front or end, and the removed item is
        // inserted at the end of the next page, which may cascade further: with pages 0 and 1
        // full, an insert on page 0 pushes one item each to pages 1 and 2.
        if (_currentScreen.isFull()) {
            if (firstPriority) {
                View expellView = _currentScreen.removeLastItem();
                // Every inserted view starts the wobble animation, whichever branch is taken.
                v.startAnimation(DensityHelper.getWobbleAnimation());
                _currentScreen.addItemFirst(v);
                insertViewAt(screen + 1, expellView, false);
            } else {
                View expellView = _currentScreen.removeLastItem();
                v.startAnimation(DensityHelper.getWobbleAnimation());
                _currentScreen.addItemLast(v);
                insertViewAt(screen + 1, expellView, false);
            }
        } else {
            if (firstPriority) {
                v.startAnimation(DensityHelper.getWobbleAnimation());
                _currentScreen.addItemFirst(v);
            } else {
                v.startAnimation(DensityHelper.getWobbleAnimation());
                _currentScreen.addItemLast(v);
            }
        }
    }

    public boolean addPageIfPossible() {
        // Refuses once maxPages pages exist, so callers can call it without checking the count.
        if (getPageCount() < maxPages) {
            addScreen();
            return true;
        }
        return false;
    }

    final void setHoverActive(boolean canHover) {
        // Hover stays on while requested, while animating, after a handled drop, or while a page
        // moves; pages change only when the resulting state flips.
        boolean hover = false;
        if (canHover || animating || dropHandled || isPageMoving()) {
            hover = true;
        }

        if (hover != hoverActive) {
            hoverActive = hover;

            if (hoverActive) {
                updateCellVisibility();
            } else {
                // Turning hover off hides the content of every page.
                for (int i = 0; i < getPageCount(); i++) {
                    ((CellLayout) getChildAt(i)).hideContent();
                }
            }
        }
    }

    /**
     * Shows the visible pages plus one neighbour and hides the rest; hiding runs first, so only
     * the final range ends up shown.
     */
    private void updateCellVisibility() {
        if (hoverActive) {
            int pageCount = getChildCount();
            getVisiblePages(tempVisiblePagesRange);

            int start = tempVisiblePagesRange[0];
            int end = tempVisiblePagesRange[1];

            // Widen a single-page range by one neighbouring page
            if (start == end) {
                if (end < pageCount - 1) {
                    end += 1;
                } else if (start > 0) {
                    start -= 1;
                }
            }

            for (int i = 0; i < pageCount; i++) {
                CellLayout layout = (CellLayout) getChildAt(i);
                if (start > i || i > end || !shouldDrawChild(layout)) {
                    layout.hideContent();
                }
            }
            for (int i = 0; i < pageCount; i++) {
                CellLayout layout = (CellLayout) getChildAt(i);
                if (start <= i && i <= end && shouldDrawChild(layout)) {
                    layout.showContent();
                }
            }
        }
    }

    public View findFirstItemView() {
        // Returns child 0 of the first page that has children, which is the first added view
        // rather than the top-left cell; null when every page is empty.
        final int folderCount = getChildCount();
        for (int i = 0; i < folderCount; i++) {
            final CellLayout cellLayout = (CellLayout) getChildAt(i);
            if (cellLayout.getChildCount() > 0) {
                return cellLayout.getChildAt(0);
            }
        }

        return null;
    }

    /**
     * Scans pages row by row and matches the tag by identity; only the first match is removed.
     */
    public void removeItem(ShortcutInfo item) {
        final int folderCount = getChildCount();
        for (int i = 0; i < folderCount; i++) {
            final CellLayout cl = (CellLayout) getChildAt(i);
            for (int j = 0; j < maxRows; j++) {
                for (int k = 0; k < maxColumns; k++) {
                    View view = cl.getChildAt(k, j);
                    if (view == null)
                        continue;
                    if (view.getTag() == item) {
                        view.clearAnimation();
                        cl.removeView(view);
                        // A page still holding items is compacted and saved at once; a page left
                        // empty is neither compacted nor saved here.
                        if (cl.getChildCount() > 0) {
                            cl.compactItems();
                            PendingLayoutSaver.getInstance().addLayout(
                                    cl);
                            PendingLayoutSaver.getInstance().savePendingLayouts(
                                    launcher);
                        }
                        return;
                    }
                }
            }
        }
    }

    public void removeEmptyScreens(boolean needSave) {
        ArrayList<Integer> emptyScreens = findEmptyScreens();
        // Removes from the highest index down so the lower indexes still point at the right pages:
        // with empty pages 1 and 3, page 3 goes first, then page 1.
        for (int i = emptyScreens.size() - 1; i >= 0; i--) {
            removeViewAt(emptyScreens.get(i));
        }

        if (emptyScreens.size() > 0) {
            int screenCount = getChildCount();
            int curScreenId = emptyScreens.get(0);
            // Pages from the first removed index onward have shifted down, so each shortcut's
            // screen is rewritten to its new index and the page is queued for saving.
            for (int i = curScreenId; i < screenCount; i++) {
                CellLayout layout = (CellLayout) getChildAt(i);
                if (layout != null) {
                    final int countX = maxColumns;
                    final int countY = maxRows;

                    for (int j = 0; j < countY; j++) {
                        for (int k = 0; k < countX; k++) {
                            View v = layout.getChildAt(k, j);
                            if (v != null) {
                                if (v.getTag() != null) {
                                    ShortcutInfo lp = (ShortcutInfo) v.getTag();
                                    lp.setScreen(i);
                                }
                            }
                        }
                    }
                }
                PendingLayoutSaver.getInstance().addLayout(layout);
            }
        }

        // Without needSave the pages stay queued until a later save.
        if (needSave) {
            PendingLayoutSaver.getInstance().savePendingLayouts(launcher);
        }

        // With one page or none the page indicator is hidden and page 0 becomes current; otherwise
        // the current page is set again so the pager adjusts to the new count.
        if (getChildCount() <= 1) {
            Folder parent = (Folder) getParent();
            parent.pageIndicator.setVisibility(View.INVISIBLE);
            setCurrentPage(0);
        } else {
            setCurrentPage(getCurrentPage());
        }
    }

    private ArrayList<Integer> findEmptyScreens() {
        ArrayList<Integer> emptyScreens = new ArrayList<Integer>();
        final int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            CellLayout layout = (CellLayout) getChildAt(i);
            if (layout != null) {
                if (layout.getChildCount() == 0) {
                    emptyScreens.add(i);
                }
            }
        }
        return emptyScreens;
    }

    /**
     * Queues a page for the next flushDirtyLayouts; onLongClick, onDragEnter and insertViewAt call
     * it.
     */
    private void markDirty(CellLayout cl) {
        dirtyLayouts.add(cl);
    }

    /**
     * Queues all dirty pages, saves them, and empties the set so the next drag starts with no
     * dirty pages.
     */
    public void flushDirtyLayouts() {
        PendingLayoutSaver.getInstance().addLayouts(dirtyLayouts);
        PendingLayoutSaver.getInstance().savePendingLayouts(launcher);
        dirtyLayouts.clear();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on a page itself close the folder, and only while the workspace reports an
        // open folder.
        if (v instanceof CellLayout
                && launcher.getWorkspace().getOpenFolder() != null) {
            // Dismiss the folder
            launcher.closeFolder();
        }
    }

    @Override
    protected void onScrollFinished() {
        // Runs after each page scroll so the current page is shown and the rest hidden.
        super.onScrollFinished();
        updateEditState();
    }

    public void updateEditState() {
        final int pageCount = getChildCount();
        for (int i = 0; i < pageCount; i++) {
            CellLayout page = (CellLayout) getChildAt(i);
            // Compares against currentPage, so exactly one page is shown when currentPage is a
            // valid index.
            if (currentPage == i) {
                page.onPageShown();
            } else {
                page.onPageHidden();
            }
        }
    }
}
