package com.pritevik.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.db.PendingLayoutSaver;
import com.pritevik.navi.folder.FolderContentPagerView;
import com.pritevik.navi.hotseat.HotseatCellLayout;
import com.pritevik.navi.icon.DataStatistics;
import com.pritevik.navi.icon.ViewUtil;
import com.pritevik.navi.transition.AnimatablePage;
import com.pritevik.navi.transition.EffecterDelegate;
import com.pritevik.navi.transition.MathUtil;
import com.pritevik.navi.transition.PageAnimator;
import com.pritevik.navi.transition.PageContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The desktop: its pages, each a grid of apps and folders. A long press drags an item; it drops
 * on a free cell of the page shown or of the hotseat, into a folder it is dropped on, or with an
 * app it is dropped on into a new folder; the drag turns the page at the edges, past the last
 * page onto a new one.
 */
public class Workspace extends SmoothPagedView implements DropTarget, DragScrollTarget, DropHandler,
        View.OnLongClickListener, PageContainer {
    /** The effect id that stands for a random effect at each turn of the pages. */
    public static final int RANDOM_EFFECT = -1;

    NavilLauncherActivity launcher;

    private WorkspaceScrollController scrollController;
    private View dragChild;
    private CellLayout dragLayout;
    private final int[] tmpLocation = new int[2];
    private final int[] targetCell = new int[2];
    private float savedScaleX = 1f;
    private float savedScaleY = 1f;
    private int effectId;
    private PageAnimator animator;
    /** The pages an effect moves, by their view, and the one it draws in front. */
    private final Map<View, AnimatablePage> effectPages = new HashMap<View, AnimatablePage>();
    private AnimatablePage frontPage;
    /** Work that waits until the pages rest and no drag runs. */
    Runnable pendingRunnable;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setLauncher(NavilLauncherActivity launcher) {
        this.launcher = launcher;
        // Must run before any drag or swipe, since those use the launcher and the scroll
        // controller.
        scrollController = new WorkspaceScrollController(launcher);
    }

    /**
     * Adds empty pages until there are count.
     */
    void ensurePages(int count) {
        // Each new page is numbered by its index and gets container -1, the value this class gives
        // the desktop's items.
        while (getChildCount() < count) {
            CellLayout page = (CellLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.workspace_screen, this, false);
            page.getTag().screen = getChildCount();
            page.getTag().container = -1;
            page.setOnLongClickListener(this);
            addView(page);
        }
        // The pages refresh even when none was added.
        refreshPages(true);
    }

    /** The page index exists, from any thread: the page is added on the main thread. */
    void addScreen(final int index) {
        // Posted even on the main thread, so the page appears only after the current message.
        post(new Runnable() {
            @Override
            public void run() {
                ensurePages(index + 1);
            }
        });
    }

    /** The page shows its items anew. */
    void updatePage(int index) {
        View page = getPageAt(index);
        if (page != null) {
            page.requestLayout();
            page.invalidate();
        }
    }

    /** The pages and the indicator follow the items after they moved. */
    void refresh() {
        refreshPages(true);
    }

    /** While the pages move or an item is dragged, changes to the pages wait. */
    boolean isBusy() {
        // Needs setLauncher to have run.
        return isPageMoving() || launcher.getDragController().isDragging();
    }

    /**
     * Puts an item's view on its page at its cell; false when the cell is out of the grid.
     */
    boolean addInScreen(View child, int screen, int cellX, int cellY, int spanX, int spanY) {
        // Missing pages up to this screen are made first, so an item on a later page still has a
        // page to land on.
        ensurePages(screen + 1);
        CellLayout page = (CellLayout) getPageAt(screen);
        return page.addViewToCellLayout(child, -1, -1,
                new CellLayout.LayoutParams(cellX, cellY, spanX, spanY), true);
    }

    @Override
    public boolean onLongClick(View view) {
        // No second drag starts while one runs.
        if (!allowLongPress() || launcher.getDragController().isDragging()) {
            return false;
        }
        if (view instanceof CellLayout) {
            // A long press on the empty space of a page starts the edit mode, with the hidden apps.
            launcher.setEditMode(NavilLauncherActivity.EditMode.NORMAL_EDIT_MODEL);
            launcher.showHiddenApps(true);
            return true;
        }
        // Any other view is an item. It drags with this workspace as its source.
        beginDragShared(view, this);
        return true;
    }

    /** The dragged item is gone: its view leaves the grid it stood in. */
    void removeDraggedView() {
        if (dragChild != null && dragChild.getParent() != null) {
            ViewGroup parent = (ViewGroup) dragChild.getParent();
            parent.removeView(dragChild);
            if (parent instanceof HotseatCellLayout) {
                closeHotseatGap((CellLayout) parent);
            }
        }
    }

    /**
     * The hotseat's icons close the gap that one leaving it left, and the row takes their number;
     * the moved ones are stored with their new cells.
     */
    private void closeHotseatGap(CellLayout hotseat) {
        // The cells are reordered first, and then only the icons whose stored cellX differs are
        // saved.
        hotseat.reorderCells();
        for (int i = 0; i < hotseat.getChildCount(); i++) {
            View child = hotseat.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            ItemInfo info = (ItemInfo) child.getTag();
            if (info.cellX != lp.cellX) {
                ViewUtil.updateItem(launcher, info, -101, -1, lp.cellX, lp.cellY);
            }
        }
    }

    /** In edit mode the icons of the page turned to wobble too. */
    @Override
    protected void onScrollFinished() {
        super.onScrollFinished();
        // The effect ends with the scroll, before any pending work runs.
        reset();
        // Pending work runs only if no drag started meanwhile. Otherwise it waits for a later
        // rest.
        if (pendingRunnable != null && !isBusy()) {
            Runnable work = pendingRunnable;
            // Cleared before it runs, so work that sets a new pending runnable keeps it.
            pendingRunnable = null;
            work.run();
        }
        post(new EditModeRefreshRunnable(launcher, getCurrentPage()));
    }

    /**
     * Lifts an item's view out of its grid and drags its image; the source hears how the drop
     * went.
     */
    public void beginDragShared(View child, DropHandler source) {
        dragChild = child;
        dragLayout = (CellLayout) child.getParent();
        // A view not laid out yet has size 0, and createBitmap throws on that, so each side is at
        // least one pixel.
        Bitmap image = Bitmap.createBitmap(Math.max(1, child.getWidth()),
                Math.max(1, child.getHeight()), Bitmap.Config.ARGB_8888);
        child.draw(new android.graphics.Canvas(image));
        // Its cells count as free while it is dragged, so it can drop back on its own cell. A drop
        // nobody takes marks them taken again.
        dragLayout.markCellsForView(child, false);
        // Made invisible, not gone, so the grid keeps its layout.
        child.setVisibility(INVISIBLE);
        launcher.getDragController().startDrag(child, image, source, child.getTag(), 1f);
    }

    /**
     * The cell of a grid under the middle of the dragged image.
     */
    int[] findDropCell(CellLayout layout, DragObject d, int[] cell) {
        launcher.getDragLayer().getLocationInDragLayer(layout, tmpLocation);
        // The middle of the image: a touch at 300 with offset 20, an image 96 wide and a grid at
        // 40 give x = 300 - 20 + 48 - 40 = 288.
        int x = d.x - d.xOffset + d.dragView.getDragRegion().width() / 2 - tmpLocation[0];
        int y = d.y - d.yOffset + d.dragView.getDragRegion().height() / 2 - tmpLocation[1];
        return layout.findNearestArea(x, y, 1, 1, cell);
    }

    /**
     * Moves the dragged view onto a cell of a grid and saves where the items of both grids stand
     * now.
     */
    public void moveDraggedItem(CellLayout layout, int cellX, int cellY, long container, int screen) {
        ItemInfo item = (ItemInfo) dragChild.getTag();
        // Removed from the old grid before the hotseat closes its gap, so the gap is there to
        // close.
        dragLayout.removeView(dragChild);
        if (dragLayout != layout && dragLayout instanceof HotseatCellLayout) {
            closeHotseatGap(dragLayout);
        }
        layout.addViewIfRoom(dragChild, -1, -1,
                new CellLayout.LayoutParams(cellX, cellY, item.spanX, item.spanY), true);
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        // Both grids are saved, since the item left one and joined the other. They may be the same
        // grid.
        PendingLayoutSaver saver = PendingLayoutSaver.getInstance();
        saver.addLayout(dragLayout);
        saver.addLayout(layout);
        saver.savePendingLayouts(launcher);
        // The new grid becomes the drag's grid, so a later move or a failed drop works from there.
        dragLayout = layout;
    }

    private CellLayout getShownPage() {
        // The page being turned to, not the one under the scroll, so a drop during a turn lands on
        // the page the turn ends on.
        return (CellLayout) getPageAt(getNextPage());
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    /**
     * A drag from an open folder's pages that comes over the desktop ends there for the folder,
     * which then closes and leaves the page free for the drop.
     */
    @Override
    public void onDragEnter(DragObject d) {
        if (d.dragSource instanceof FolderContentPagerView) {
            ((FolderContentPagerView) d.dragSource).finishDrag(d, true);
        }
    }

    @Override
    public void onDragMove(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
    }

    /**
     * A drop is taken on a free cell, on a folder that takes the item, and with an app on an app.
     */
    @Override
    public boolean previewDrop(DragObject d) {
        CellLayout page = getShownPage();
        // Refused while no view of this workspace is dragged.
        if (page == null || dragChild == null) {
            return false;
        }
        findDropCell(page, d, targetCell);
        View standing = page.getChildAt(targetCell[0], targetCell[1]);
        if (standing instanceof FolderIcon) {
            return ((FolderIcon) standing).acceptDrop(d);
        }
        // The item's own cell takes it back. An app standing on the cell takes it only when the
        // dragged item is an app.
        return standing == null || standing == dragChild
                || (standing instanceof BubbleTextView && d.dragInfo instanceof ShortcutInfo);
    }

    @Override
    public void onDrop(DragObject d) {
        CellLayout page = getShownPage();
        findDropCell(page, d, targetCell);
        View standing = page.getChildAt(targetCell[0], targetCell[1]);
        if (standing instanceof FolderIcon) {
            dropIntoFolder((FolderIcon) standing, d);
        } else if (standing != null && standing != dragChild) {
            // Any other item standing on the cell becomes a folder with the dragged item.
            dropIntoFolder(createFolder(page, standing), d);
        } else {
            // Container -1 is the desktop, as in ensurePages.
            moveDraggedItem(page, targetCell[0], targetCell[1], -1, indexOfChild(page));
        }
        // A drag this workspace started gets its view shown again in onDragEnd. A drag from any
        // other source has it shown here.
        if (d.dragSource != this) {
            dragChild.setVisibility(VISIBLE);
            dragChild = null;
        }
    }

    /**
     * The dragged app leaves its grid for the folder, which places and saves it.
     */
    private void dropIntoFolder(FolderIcon folderIcon, DragObject d) {
        // The view leaves its grid before the folder takes the item.
        removeDraggedView();
        folderIcon.onDrop(d);
        DataStatistics.getInstance().moveIntoFolder((ItemInfo) d.dragInfo, folderIcon.getFolderInfo());
    }

    /**
     * A new folder takes the place of the app standing on a cell, with that app in it.
     */
    private FolderIcon createFolder(CellLayout page, View standing) {
        ShortcutInfo item = (ShortcutInfo) standing.getTag();
        FolderInfo info = new FolderInfo();
        info.setTitle(getResources().getString(R.string.folder_name));
        info.container = -1;
        info.screen = indexOfChild(page);
        info.cellX = item.cellX;
        info.cellY = item.cellY;
        info.id = ((LauncherApplication) launcher.getApplication()).getLauncherProvider()
                .generateNewId();
        // Stored with a new id before the icon is made, so the folder has its row when the app
        // moves in.
        DataModel.getInstance(launcher).insertItem(info, false);
        FolderIcon folderIcon = FolderIcon.create(R.layout.folder_icon, launcher, page, info,
                LauncherApplication.iconCache);
        // The app's view leaves the cell before the folder icon takes it, one cell each way.
        page.removeView(standing);
        page.addViewToCellLayout(folderIcon, -1, -1,
                new CellLayout.LayoutParams(info.cellX, info.cellY, 1, 1), true);
        info.addItem(item);
        DataStatistics.getInstance().moveIntoFolder(item, info);
        return folderIcon;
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

    /**
     * A drop that nobody took gives the view back its cell.
     */
    @Override
    public void onDrop(View target, DragObject d, boolean onWorkspace, boolean success) {
        // Only a failed drop gives the cells back. A drop that was taken has already placed the
        // view.
        if (!success && dragChild != null) {
            dragLayout.markCellsForView(dragChild, true);
        }
    }

    @Override
    public void onDragEnd() {
        if (dragChild != null) {
            dragChild.setVisibility(VISIBLE);
        }
        // Cleared in every case, so the next drag starts fresh.
        dragChild = null;
        dragLayout = null;
        // Any page turn still waiting is called off.
        scrollController.cancel();
    }

    @Override
    public boolean canAcceptDrop() {
        return true;
    }

    /**
     * Turns to the next page after a moment; past the last page, after a longer one, onto a new
     * page.
     */
    @Override
    public boolean handleSwipe(int x, int y, int direction) {
        // Direction 0 turns back, and any other direction turns forward.
        int page = getNextPage() + (direction == 0 ? -1 : 1);
        if (page >= 0 && page < getPageCount()) {
            scrollController.scheduleScroll((CellLayout) getPageAt(page));
            return true;
        }
        // A new page comes only past the last page and only when the shown page holds something,
        // so empty pages don't pile up.
        if (page == getPageCount() && getShownPage().getChildCount() > 0) {
            scrollController.scheduleScroll(null);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateLayoutIfNeeded() {
        // Always false: nothing is laid out here.
        scrollController.cancel();
        return false;
    }

    /**
     * The page under an opening folder is measured at its own scale; restorePage gives it back
     * the scale it had.
     */
    public void preparePage(int page) {
        View view = getPageAt(page);
        // Only one scale is kept, so preparePage and restorePage pair up for one page at a time.
        savedScaleX = view.getScaleX();
        savedScaleY = view.getScaleY();
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public void restorePage(int page) {
        View view = getPageAt(page);
        view.setScaleX(savedScaleX);
        view.setScaleY(savedScaleY);
    }

    /** The folder open over the desktop, or null. */
    public Folder getOpenFolder() {
        DragLayer dragLayer = launcher.getDragLayer();
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            View child = dragLayer.getChildAt(i);
            // A folder that is attached but not opened doesn't count.
            if (child instanceof Folder && ((Folder) child).getFolderInfo().opened) {
                return (Folder) child;
            }
        }
        return null;
    }

    /** An item's view from an open folder is about to be dragged over the desktop. */
    public void onDragStartedWithItem(View view) {
        // Any animation on the view stops, so it doesn't move the view during the drag.
        view.clearAnimation();
    }

    /**
     * The drag stayed past the last page: it goes on to a new, empty page.
     */
    public void onScrollTimeout() {
        ensurePages(getPageCount() + 1);
        // The new page is the last, and it becomes current at once.
        setCurrentPage(getPageCount() - 1);
    }

    /**
     * The effect the pages turn with: an EffecterDelegate id, 0 for the plain slide, or
     * RANDOM_EFFECT.
     */
    public void setEffect(int effectId) {
        // The running effect ends first, so the next turn starts the new one.
        reset();
        this.effectId = effectId;
    }

    /**
     * While the pages move with an effect, it places them: each turn of the pages starts one (a
     * random one for RANDOM_EFFECT), the pages around the current one are bound to it, and it is
     * updated to how far the pages have moved.
     */
    private boolean updateEffect() {
        int width = getMeasuredWidth();
        // No effect without an id, a move, two pages and a measured width. The width is divided by
        // below.
        if (effectId == 0 || !isPageMoving() || getPageCount() < 2 || width == 0) {
            reset();
            return false;
        }
        if (animator == null) {
            int[] ids = getResources().getIntArray(R.array.desktop_effects_values);
            // Chosen once per turn, since the animator stays until reset.
            int id = effectId != RANDOM_EFFECT ? effectId : ids[MathUtil.randomInRange(2, ids.length - 1)];
            setAnimator(new EffecterDelegate(id));
            animator.attach(this);
        }
        // With the current page at 1080, a scroll of 540 and a width of 1080, progress is 0.5. It
        // is clamped to -1..1.
        float progress = (getPageOffset(getCurrentPage()) - getScrollX()) / (float) width;
        animator.setReverse(isCycleScrolling());
        animator.update(Math.max(-1f, Math.min(1f, progress)));
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!updateEffect()) {
            super.dispatchDraw(canvas);
            return;
        }
        // All pages but the front one are drawn first, in no set order, and the front one over
        // them.
        for (Map.Entry<View, AnimatablePage> page : effectPages.entrySet()) {
            if (page.getValue() != frontPage) {
                drawEffectPage(canvas, page.getKey(), page.getValue());
            }
        }
        if (frontPage != null) {
            drawEffectPage(canvas, frontPage.getView(), frontPage);
        }
    }

    /** A page drawn by its effect's matrix and alpha, from the left edge of what shows. */
    private void drawEffectPage(Canvas canvas, View page, AnimatablePage target) {
        if (page == null || page.getVisibility() != VISIBLE) {
            return;
        }
        int saved = canvas.save();
        // Moves with the scroll, so the page starts at the left edge of what shows, and the
        // effect's matrix places it from there.
        canvas.translate(getScrollX() + getPaddingLeft(), getPaddingTop());
        canvas.concat(target.getMatrix());
        // An alpha of 0..1 becomes 0..255: 0.5 gives 127.
        canvas.saveLayerAlpha(0, 0, page.getWidth(), page.getHeight(), (int) (255 * target.getAlpha()));
        page.draw(canvas);
        // Undoes both the save and the layer in one call.
        canvas.restoreToCount(saved);
    }

    @Override
    public View getPageView(int index) {
        return getPageAt(index);
    }

    @Override
    public PageAnimator getAnimator() {
        return animator;
    }

    @Override
    public void setAnimator(PageAnimator animator) {
        this.animator = animator;
    }

    @Override
    public Range getRange() {
        getVisiblePages(tempVisiblePagesRange);
        Range range = new Range();
        range.start = tempVisiblePagesRange[0];
        range.end = tempVisiblePagesRange[1];
        return range;
    }

    @Override
    public boolean isAnimating() {
        // True whenever an effect is attached, whether or not the pages move.
        return animator != null;
    }

    /** Moves the pages by offset pixels from the current page. */
    @Override
    public void setOffset(int offset) {
        // An offset of 0 puts the current page back in place.
        scrollTo(getPageOffset(getCurrentPage()) + offset, 0);
    }

    /** The effect lets go of the pages, which show as they are again. */
    @Override
    public void reset() {
        if (animator != null) {
            animator.begin();
            animator = null;
            invalidate();
        }
        // Cleared even with no animator, so no page from an old effect is drawn.
        effectPages.clear();
        frontPage = null;
    }

    /** The effect draws this page in front of the other. */
    @Override
    public void addListener(AnimatablePage page) {
        // Keyed by view, so a page added again replaces its entry. The page added last is in
        // front.
        effectPages.put(page.getView(), page);
        frontPage = page;
    }

    @Override
    public void removeListener(AnimatablePage page) {
        effectPages.put(page.getView(), page);
        if (frontPage == page) {
            frontPage = null;
        }
    }

    @Override
    public void setPage(int page) {
        setCurrentPage(page);
    }
}
