package com.pritevik.navi.keyguard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the lock screen's widgets: a grid of COUNT by COUNT cells, each child placed by the
 * cell and spans of its LayoutParams. The page keeps which cells are taken, finds free places for
 * a span, outlines where a dragged widget would land, and on a touch tags itself with the child
 * under the finger (KWCellLayoutTag), which a long press drags.
 */
public class KWCellLayout extends ViewGroup {
	static final int COUNT = 4;

	private final int countX = COUNT;
	private final int countY = COUNT;
	private int cellWidth;
	private int cellHeight;
	private final boolean[][] occupied = new boolean[COUNT][COUNT];
	private final Paint paint = new Paint();
	private final Rect outlineRect = new Rect();
	private Bitmap outline;
	private boolean dragOverlapping;
	private float backgroundAlpha;

	/** What a touch on the page found: the child under it (null on empty cells) and where it stands. */
	public static class KWCellLayoutTag {
		public View cell;
		public int cellX = -1;
		public int cellY = -1;
		public int spanX;
		public int spanY;
		public int screen;
	}

	public KWCellLayout(Context context) {
		this(context, null);
	}

	public KWCellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KWCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A ViewGroup is flagged not to draw by default; this page draws a tint and the drag
		// outline around its children.
		setWillNotDraw(false);
	}

	public int getCountX() {
		return countX;
	}

	public int getCountY() {
		return countY;
	}

	private static Point staticCellSize(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		// The cell size comes from the whole display, not from this page's measured size: a 1080
		// by 1920 display gives 270 by 480.
		return new Point(metrics.widthPixels / COUNT, metrics.heightPixels / COUNT);
	}

	/** How many cells of the screen's grid a widget of the size needs. */
	public static int[] getSpansForSize(Resources res, int width, int height, int[] result) {
		Point cell = staticCellSize(res);
		if (result == null) {
			result = new int[2];
		}
		// Spans are rounded up and held to 1..COUNT. With 270-pixel cells, a width of 500 needs
		// ceil(1.85) = 2 cells, a width of 0 still takes 1, and 2000 is cut to 4.
		result[0] = Math.max(1, Math.min(COUNT, (int) Math.ceil(width / (float) cell.x)));
		result[1] = Math.max(1, Math.min(COUNT, (int) Math.ceil(height / (float) cell.y)));
		return result;
	}

	/** The cell width and height (left, top) and the gaps (right, bottom) of a page of the size. */
	public static void getMetrics(Rect metrics, Resources res, int measureWidth, int measureHeight, int countX,
			int countY, int orientation) {
		// The gaps are always 0. A count below 1 is taken as 1, so there is no division by zero.
		metrics.set(measureWidth / Math.max(1, countX), measureHeight / Math.max(1, countY), 0, 0);
	}

	public void cellToRect(int cellX, int cellY, int spanX, int spanY, Rect result) {
		// Cells touch with no gaps, so a span's rect is its count times the cell size from the
		// padded origin.
		int left = getPaddingLeft() + cellX * cellWidth;
		int top = getPaddingTop() + cellY * cellHeight;
		result.set(left, top, left + spanX * cellWidth, top + spanY * cellHeight);
	}

	public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp, boolean markCells) {
		// Only the grid bounds are checked here, not whether the cells are free.
		if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX || lp.cellY + lp.cellVSpan > countY) {
			return false;
		}
		child.setId(childId);
		addView(child, index, lp);
		// addView below already marks the child's cells, so they are taken even when markCells is
		// false.
		if (markCells) {
			markCellsAsOccupiedForView(child);
		}
		return true;
	}

	private void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
		// The loops are clipped to the grid, so a span reaching past it marks only the part
		// inside.
		for (int x = Math.max(0, cellX); x < Math.min(countX, cellX + spanX); x++) {
			for (int y = Math.max(0, cellY); y < Math.min(countY, cellY + spanY); y++) {
				occupied[x][y] = value;
			}
		}
	}

	public void markCellsAsOccupiedForView(View view) {
		// Only this page's own children are marked, since their LayoutParams are cast to this
		// class's type.
		if (view != null && view.getParent() == this) {
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, true);
		}
	}

	public void markCellsAsUnoccupiedForView(View view) {
		if (view != null && view.getParent() == this) {
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
		}
	}

	public void markCellsForItem(com.pritevik.navi.keyguard.kwdata.ItemInfo item) {
		markCells(item.cellX, item.cellY, item.spanX, item.spanY, true);
	}

	/** Whether the cells are inside the grid and free, the cells of ignore counting as free. */
	boolean isVacant(int cellX, int cellY, int spanX, int spanY, View ignore) {
		if (cellX < 0 || cellY < 0 || cellX + spanX > countX || cellY + spanY > countY) {
			return false;
		}
		boolean[][] taken = occupied;
		// The ignored view's cells are freed, checked and marked again. The grid keeps no count,
		// so cells it shares with another child also count as free here.
		if (ignore != null && ignore.getParent() == this) {
			LayoutParams lp = (LayoutParams) ignore.getLayoutParams();
			markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
			// The nested call passes null, so it reads the grid directly.
			boolean vacant = isVacant(cellX, cellY, spanX, spanY, null);
			markCellsAsOccupiedForView(ignore);
			return vacant;
		}
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				if (taken[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	/** The first free place for the span, row by row; false when there is none. */
	public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
		// The search runs top row first and left to right, so the first fit in that order wins.
		for (int y = 0; y + spanY <= countY; y++) {
			for (int x = 0; x + spanX <= countX; x++) {
				if (isVacant(x, y, spanX, spanY, null)) {
					if (cellXY != null) {
						cellXY[0] = x;
						cellXY[1] = y;
					}
					return true;
				}
			}
		}
		return false;
	}

	/** The place for the span whose centre is nearest the point, taken or not. */
	public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
		return findNearest(pixelX, pixelY, spanX, spanY, false, null, result);
	}

	private int[] findNearest(int pixelX, int pixelY, int spanX, int spanY, boolean vacantOnly, View ignore,
			int[] result) {
		if (result == null) {
			result = new int[2];
		}
		// The result stays -1, -1 when nothing fits, for example when the span is wider or taller
		// than the grid.
		result[0] = -1;
		result[1] = -1;
		double best = Double.MAX_VALUE;
		Rect rect = new Rect();
		for (int y = 0; y + spanY <= countY; y++) {
			for (int x = 0; x + spanX <= countX; x++) {
				if (vacantOnly && !isVacant(x, y, spanX, spanY, ignore)) {
					continue;
				}
				cellToRect(x, y, spanX, spanY, rect);
				double distance = Math.hypot(rect.centerX() - pixelX, rect.centerY() - pixelY);
				// The comparison is strict, so on equal distances the first place in row order is
				// kept.
				if (distance < best) {
					best = distance;
					result[0] = x;
					result[1] = y;
				}
			}
		}
		return result;
	}

	/** The free place nearest the point for the span, or else for the smallest span; -1 when none. */
	public int[] findNearestVacantArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
			int[] result, int[] resultSpan) {
		return findVacant(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY, null, result, resultSpan);
	}

	private int[] findVacant(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY, View ignore,
			int[] result, int[] resultSpan) {
		result = findNearest(pixelX, pixelY, spanX, spanY, true, ignore, result);
		// The smaller span is tried only when it differs from the wanted one.
		if (result[0] < 0 && (minSpanX != spanX || minSpanY != spanY)) {
			spanX = minSpanX;
			spanY = minSpanY;
			result = findNearest(pixelX, pixelY, spanX, spanY, true, ignore, result);
		}
		if (resultSpan != null) {
			// A span of -1 tells the caller that no place was found.
			resultSpan[0] = result[0] < 0 ? -1 : spanX;
			resultSpan[1] = result[0] < 0 ? -1 : spanY;
		}
		return result;
	}

	/** Whether a widget other than the dragged one stands where the span would drop. */
	public boolean isNearestDropLocationOccupied(int pixelX, int pixelY, int spanX, int spanY, View dragView,
			int[] result) {
		result = findNearestArea(pixelX, pixelY, spanX, spanY, result);
		// findNearestArea ignores occupancy, so it returns -1 only for a span larger than the
		// grid.
		return result[0] >= 0 && !isVacant(result[0], result[1], spanX, spanY, dragView);
	}

	/**
	 * Where a drop at the point lands: the nearest free place for the span (or for the smallest
	 * span), the dragged widget's own cells counting as free. The mode is the caller's: 1 for a
	 * drop, 3 for the check before one; both find the same place.
	 */
	public int[] reorderForDrop(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
			View dragView, int[] result, int[] resultSpan, int mode) {
		return findVacant(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY, dragView, result, resultSpan);
	}

	/** The outline follows the drop place. */
	public void updateDropPosition(float x, float y, int[] cell) {
		if (cell != null && cell[0] >= 0 && outline != null) {
			// The outline keeps its bitmap size, anchored at the cell's top left, rather than
			// being scaled to the span.
			cellToRect(cell[0], cell[1], 1, 1, outlineRect);
			outlineRect.right = outlineRect.left + outline.getWidth();
			outlineRect.bottom = outlineRect.top + outline.getHeight();
			invalidate();
		}
	}

	/** Draws the dragged widget's outline over the cells it would take. */
	public void visualizeDropLocation(View v, Bitmap dragOutline, int originX, int originY, int cellX, int cellY,
			int spanX, int spanY, boolean resize, Point dragOffset, Rect dragRegion) {
		outline = dragOutline;
		cellToRect(cellX, cellY, spanX, spanY, outlineRect);
		invalidate();
	}

	/** No widget was moved for a drag, so there is nothing to put back but the outline. */
	public void revertTempState() {
		outline = null;
		invalidate();
	}

	public void onDragEnter() {
		invalidate();
	}

	public void onDragExit() {
		outline = null;
		setDragOverlapping(false);
	}

	public void setDragOverlapping(boolean overlapping) {
		dragOverlapping = overlapping;
		invalidate();
	}

	public void setBackgroundAlpha(float alpha) {
		backgroundAlpha = alpha;
		invalidate();
	}

	/** A dragged child that comes back takes its cells again. */
	public void onDropChild(View child) {
		if (child != null) {
			markCellsAsOccupiedForView(child);
			child.setVisibility(VISIBLE);
			requestLayout();
		}
	}

	public void updateLayout() {
		requestLayout();
		invalidate();
	}

	public void enableHardwareLayers() {
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	public void disableHardwareLayers() {
		setLayerType(LAYER_TYPE_NONE, null);
	}

	public void buildHardwareLayer() {
		if (getLayerType() == LAYER_TYPE_HARDWARE && getWindowToken() != null) {
			buildLayer();
		}
	}

	/** Every child takes its cells, the main page's comment rows as well as the widgets. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// This runs after super.addView, so getParent() is this page; run before it, nothing would
		// be marked.
		markCellsAsOccupiedForView(child);
	}

	@Override
	public void removeView(View view) {
		// This runs before super.removeView, because afterwards the parent check fails and the
		// cells would stay taken.
		markCellsAsUnoccupiedForView(view);
		super.removeView(view);
	}

	@Override
	public void removeAllViewsInLayout() {
		markCells(0, 0, countX, countY, false);
		super.removeAllViewsInLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The point is moved into scrolled content coordinates, the space the hit rects use.
			// Touches are never intercepted; the page only tags them.
			setTag(tagForPoint((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY()));
		}
		return false;
	}

	private KWCellLayoutTag tagForPoint(int x, int y) {
		KWCellLayoutTag tag = new KWCellLayoutTag();
		tag.screen = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : 0;
		Rect frame = new Rect();
		// The last child, drawn on top, is hit first.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.getHitRect(frame);
			// Children not locked to the grid are never picked.
			if (child.getVisibility() == VISIBLE && lp.isLockedToGrid && frame.contains(x, y)) {
				tag.cell = child;
				tag.cellX = lp.cellX;
				tag.cellY = lp.cellY;
				tag.spanX = lp.cellHSpan;
				tag.spanY = lp.cellVSpan;
				return tag;
			}
		}
		// Before the first measure the cell size is 0, and the tag keeps cell -1. Once measured, x
		// = 600 with 270-pixel cells gives cell 2.
		if (cellWidth > 0 && cellHeight > 0) {
			tag.cellX = Math.max(0, Math.min(countX - 1, (x - getPaddingLeft()) / cellWidth));
			tag.cellY = Math.max(0, Math.min(countY - 1, (y - getPaddingTop()) / cellHeight));
		}
		tag.spanX = 1;
		tag.spanY = 1;
		return tag;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Leftover pixels from the integer division stay unused at the right and bottom edges.
		cellWidth = (width - getPaddingLeft() - getPaddingRight()) / countX;
		cellHeight = (height - getPaddingTop() - getPaddingBottom()) / countY;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Children are sized exactly to their spans; their margins and MATCH_PARENT sizes are
			// not used.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.cellHSpan * cellWidth), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, lp.cellVSpan * cellHeight), MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.isLockedToGrid) {
				lp.x = getPaddingLeft() + lp.cellX * cellWidth;
				lp.y = getPaddingTop() + lp.cellY * cellHeight;
			}
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (dragOverlapping || backgroundAlpha > 0) {
			paint.setColor(Color.WHITE);
			// While a drag overlaps, the tint is at least 0.15: 255 × 0.15 gives alpha 38.
			paint.setAlpha((int) (255 * Math.max(backgroundAlpha, dragOverlapping ? 0.15f : 0f)));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
		super.dispatchDraw(canvas);
		// A recycled bitmap cannot be drawn, so it is skipped.
		if (outline != null && !outline.isRecycled()) {
			// The alpha is reset because the tint above changed it.
			paint.setAlpha(255);
			canvas.drawBitmap(outline, null, outlineRect, paint);
		}
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params type is replaced through the generate methods below.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Every generated params starts at cell 0, 0 with a 1 by 1 span; XML attributes are not
		// read.
		return new LayoutParams(0, 0, 1, 1);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(0, 0, 1, 1);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(0, 0, 1, 1);
	}

	/** A child's cell and spans; while not locked to the grid it stands at x, y as it is. */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int cellX;
		public int cellY;
		public int cellHSpan;
		public int cellVSpan;
		/** Where a drag in progress would put it; equal to the cell outside a drag. */
		public int tmpCellX;
		public int tmpCellY;
		public boolean isLockedToGrid = true;
		public int x;
		public int y;

		public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = tmpCellX = cellX;
			this.cellY = tmpCellY = cellY;
			this.cellHSpan = spanX;
			this.cellVSpan = spanY;
		}
	}
}
