package com.pritevik.navi.hideapps;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.pritevik.navi.CellLayout;
import com.pritevik.navi.DragScrollTarget;
import com.pritevik.navi.DropHandler;
import com.pritevik.navi.DropTarget;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.R;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.SmoothPagedView;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.folder.FolderContentPagerView;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.util.ArrayList;

/**
 * The hidden apps: pages of five columns holding the items of container -102, shown in edit mode
 * under the hotseat. An item dropped here takes the first free cell of the page shown and is
 * hidden; dragged out onto the desktop, it shows there again. It rejects drops through
 * canAcceptDrop, while isDropEnabled and previewDrop both report true.
 */
public class HideWorkspace extends SmoothPagedView implements DropTarget,
		DropHandler, DragScrollTarget {
	private static final String TAG = "HideWorkspace";
	/** The items' container in the database. */
	public static final int CONTAINER = -102;

	/**
	 * The launcher that onDrop hands the move to is reached through this.
	 */
	final LauncherApplication host;

	/** Shows the tip of the empty area while no page holds an item. */
	final ChangeNotifier changeNotifier = new ChangeNotifier();

	/** The tip of the empty area, which changeNotifier shows or hides. */
	View pageState;

	/** While true, removing items leaves the pages as they are. */
	boolean skipRefresh = false;

	private boolean dragActive = false;

	private boolean dropPending = false;

	boolean dragSource = false;

	private boolean scrolling = false;

	private CellLayout currentLayout;

	private DropTarget.DragEnforcer dragEnforcer;

	public HideWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HideWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set before anything else can run so this pager starts with content refreshing turned
		// off.
		contentIsRefreshable = false;
		dragEnforcer = new DropTarget.DragEnforcer(context);
		// The application context must be a LauncherApplication, or construction fails on this
		// cast.
		host = (LauncherApplication) context.getApplicationContext();
	}

	/** The area starts with one empty page. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// There is always at least one page, so getCurrentLayout has a page to return. clearPages
		// and removeLayouts keep that page too.
		ensurePages(1);
	}

	/** The tip of the empty area stands beside the pages. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The tip is a sibling found through the parent. If the parent has no view with that id,
		// the tip stays null and notifyChanged leaves it alone.
		pageState = ((View) getParent()).findViewById(R.id.hide_workspace_tip);
		// Items added before attach were counted with no tip to update, so the tip is set once
		// here.
		changeNotifier.notifyChanged(pageState);
	}

	/** Each item that comes onto a page or leaves it updates the tip. */
	class ChangeNotifier implements OnHierarchyChangeListener {
		void notifyChanged(View tip) {
			// With no pages at all, this stays true and the tip shows.
			boolean empty = true;
			for (int i = 0; i < getPageCount(); i++) {
				empty &= ((CellLayout) getPageAt(i)).getChildCount() == 0;
			}
			if (tip != null) {
				tip.setVisibility(empty ? VISIBLE : GONE);
			}
		}

		@Override
		public void onChildViewAdded(View parent, View child) {
			notifyChanged(pageState);
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			notifyChanged(pageState);
		}
	}

	/** Adds empty pages until there are count. */
	void ensurePages(int count) {
		while (getChildCount() < count) {
			CellLayout page = (CellLayout) LayoutInflater.from(getContext())
					.inflate(R.layout.hide_workspace_screen, this, false);
			// A page's screen number is its index at the time it is added, the same index that
			// addInScreen and onDrop use.
			page.getTag().screen = getChildCount();
			page.getTag().container = CONTAINER;
			// Each page reports its own adds and removes, so the tip follows every item.
			page.setOnHierarchyChangeListener(changeNotifier);
			addView(page);
		}
		// The pages are refreshed even when none was added.
		refreshPages(true);
	}

	/** Puts a loaded item's view on its page at its cell. */
	public void addInScreen(View child, ItemInfo info) {
		// An item on screen 3 first makes sure pages 0 to 3 exist, leaving any pages in between
		// empty.
		ensurePages(info.screen + 1);
		((CellLayout) getPageAt(info.screen)).addViewToCellLayout(child, -1, -1,
				new CellLayout.LayoutParams(info.cellX, info.cellY, 1, 1), true);
	}

	/** Takes every item off the pages, before the items load again. */
	public void clearPages() {
		removeAllViews();
		ensurePages(1);
		// Removing whole pages fires no page listener, so the tip is updated by hand.
		changeNotifier.notifyChanged(pageState);
	}

	public void refreshPages() {
		refreshPages(true);
	}

	@Override
	public boolean canAcceptDrop() {
		return false;
	}

	@Override
	public void onDrop(View view, com.pritevik.navi.DropTarget.DragObject dragObject,
			boolean isFling, boolean success) {
		Log.e(TAG, "onDropCompleted");
	}

	@Override
	public void onDragEnd() {
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	@Override
	public void onDrop(DragObject dragObject) {
		Log.e(TAG, "onDrop");

		CellLayout cellLayout = getCurrentLayout();
		int[] cell = new int[2];
		// When the shown page is full, a new last page is added. Its top-left cell (0, 0) is
		// always free.
		if (!cellLayout.findCellForSpan(cell, 1, 1)) {
			ensurePages(getPageCount() + 1);
			cellLayout = (CellLayout) getPageAt(getPageCount() - 1);
			cell[0] = 0;
			cell[1] = 0;
		}
		// The screen passed is the page's index in this pager.
		host.launcher.getWorkspace().moveDraggedItem(cellLayout, cell[0], cell[1], CONTAINER,
				indexOfChild(cellLayout));
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		Log.e(TAG, "onDragEnter");

		// The enforcer is notified first, before any local state is reset.
		dragEnforcer.onDragEnter();

		// Each drag starts from a clean state, whatever an earlier drag left behind.
		dragActive = false;
		dropPending = false;
		dragSource = false;

		final CellLayout cellLayout = getCurrentLayout();
		// Unhighlighting before highlighting keeps a repeated enter from stacking highlights on
		// the same page.
		unhighlightLayout(cellLayout);
		highlightLayout(cellLayout);

		if (LauncherApplication.shouldRefreshChildren()) {
			refreshChildren();
		}
		// A drag that comes from a folder page is finished here with success, so the folder lets
		// go of the item once it crosses into this pager.
		if (dragObject.dragSource != null
				&& dragObject.dragSource instanceof FolderContentPagerView) {
			((FolderContentPagerView) dragObject.dragSource).finishDrag(dragObject,
					true);
		}
	}

	private void highlightLayout(CellLayout layoutAt) {

	}

	private void unhighlightLayout(CellLayout layoutAt) {

	}

	private void refreshChildren() {
	}

	private CellLayout getCurrentLayout() {

		return (CellLayout) getPageAt(getCurrentPage());
	}

	@Override
	public void onDragMove(DragObject dragObject) {
		Log.e(TAG, "onDragOver");
		// No drag-over handling while a page flip started by handleSwipe is in progress.
		if (scrolling) {
			return;
		}
	}

	@Override
	public void onDragExit(DragObject dragObject) {
		Log.e(TAG, "onDragExit");
	}

	@Override
	public void onOverlayCleared() {

	}

	@Override
	public boolean previewDrop(DragObject dragObject) {
		return true;
	}

	@Override
	public DropTarget getDropTargetAt(DragObject dragObject) {
		return null;
	}

	@Override
	public void onOverlayChanged(int i, boolean flag) {

	}

	@Override
	public void onDragDelta(DragObject dragObject, int i, int j, PointF velocity) {
		Log.e(TAG, "onFlingToDelete");
	}

	@Override
	public boolean updateLayoutIfNeeded() {
		return false;
	}
	
	@Override
	public void onLayoutChanged(int[] indexs) {
		
	}

	@Override
	public void getHitRect(Rect outRect) {
		// The hit area starts below the hotseat top margin and spans the full screen width and
		// height.
		outRect.set(0, ScreenMetricsCache.getHotseatMarginTop(),
				ScreenMetricsCache.getScreenWidth(),
				ScreenMetricsCache.getScreenHeight());
	}

	/**
	 * A k of 0 flips one page back and any other value flips one page forward. Returns whether the
	 * target page exists. For example, on page 0 with k of 0 the target is -1, which is rejected.
	 */
	@Override
	public boolean handleSwipe(int i, int j, int k) {
		final boolean flipAllowed = LauncherApplication.isFlipAllowed(getContext());

		if (!flipAllowed) {
			// do nothing
		}

		clearDragState();

		// Set before the bounds check, so it stays true even when the flip is rejected.
		scrolling = true;

		final int spans = getCurrentPage();
		final int spanOffset = k == 0 ? -1 : 1;

		int flipPos = spans + spanOffset;


		unhighlightLayout((CellLayout) null);

		boolean validSpan = true;

		if (flipPos < 0 || flipPos >= getChildCount()) {
			validSpan = false;

		}

		if (validSpan) {
			highlightLayout((CellLayout) getChildAt(flipPos));

			invalidate();
		}

		return validSpan;
	}

	private void clearDragState() {

	}

	static void setDragActive(HideWorkspace workspace, boolean active) {
		workspace.dragActive = active;
	}

	/** An item of the component may leave the area: one of its items stands here. */
	static boolean isRemovable(HideWorkspace workspace, ComponentName component) {
		// Only ShortcutInfo tags are compared, and other children are skipped. The component must
		// not be null.
		for (int i = 0; i < workspace.getPageCount(); i++) {
			CellLayout page = (CellLayout) workspace.getPageAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				Object tag = page.getChildAt(j).getTag();
				if (tag instanceof ShortcutInfo
						&& component.equals(((ShortcutInfo) tag).getIntent().getComponent())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The items leave the area's pages and the database. */
	static void removeItems(HideWorkspace workspace, ArrayList<ShortcutInfo> items) {
		// The views leave first, and each removal updates the tip. The database rows go after, one
		// per item.
		for (int i = 0; i < workspace.getPageCount(); i++) {
			removeItemsFromPage(workspace, i, items);
		}
		for (ShortcutInfo item : items) {
			DataModel.getInstance(workspace.getContext()).deleteItem(item);
		}
	}

	static void removeItemsFromPage(HideWorkspace workspace, int page, ArrayList removed) {
		CellLayout layout = (CellLayout) workspace.getPageAt(page);
		// Going from the last child down keeps a removal from shifting children not yet visited.
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			// A child goes when its tag equals an entry in the list.
			if (removed.contains(layout.getChildAt(i).getTag())) {
				layout.removeView(layout.getChildAt(i));
			}
		}
	}

	/** Takes the pages out, the last first, keeping one page. */
	static void removeLayouts(HideWorkspace workspace, int[] indexes) {
		// The copy leaves the caller's array unsorted. Removing from the highest index down keeps
		// lower indexes valid: for {1, 3}, page 3 goes before page 1. Indexes should be distinct,
		// since a repeated one removes the page that slid into its place.
		int[] sorted = indexes.clone();
		java.util.Arrays.sort(sorted);
		// The loop stops when one page is left, even if indexes remain.
		for (int i = sorted.length - 1; i >= 0 && workspace.getChildCount() > 1; i--) {
			workspace.removeViewAt(sorted[i]);
		}
		workspace.refreshPages();
	}
}
