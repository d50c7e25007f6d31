package com.pritevik.navi.hideapps;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.pritevik.navi.CellLayout;
import com.pritevik.navi.DragScrollTarget;
import com.pritevik.navi.DropHandler;
import com.pritevik.navi.DropTarget;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.SmoothPagedView;
import com.pritevik.navi.folder.FolderContentPagerView;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

/**
 * Drop target for the hidden apps pager. It rejects drops through canAcceptDrop, while
 * isDropEnabled and previewDrop both report true.
 */
public class HideWorkspace1 extends SmoothPagedView implements DropTarget,
		DropHandler, DragScrollTarget {
	private static final String TAG = "HideWorkspace";

	private boolean dragActive = false;

	private boolean dropPending = false;

	private Object dragSource = null;

	private boolean scrolling = false;

	private CellLayout currentLayout;

	private DropTarget.DragEnforcer dragEnforcer;

	public HideWorkspace1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HideWorkspace1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set before anything else can run so this pager starts with content refreshing turned
		// off.
		contentRefreshable = false;
		dragEnforcer = new DropTarget.DragEnforcer(context);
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

		final CellLayout cellLayout = getCurrentLayout();
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		Log.e(TAG, "onDragEnter");

		// The enforcer is notified first, before any local state is reset.
		dragEnforcer.onDragEnter();

		// Each drag starts from a clean state, whatever an earlier drag left behind.
		dragActive = false;
		dropPending = false;
		dragSource = null;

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

		return null;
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
	public void reset() {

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
	public void onStateChanged(int i, boolean flag) {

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

}
