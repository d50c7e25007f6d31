package com.pritevik.navi.keyguard;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.db.WidgetDatabase;

/**
 * The resize frame of a lock-screen widget in the edit mode: a border over the widget whose right
 * and bottom edges a finger drags. At the end of a drag the widget takes the spans the frame
 * covers, as far as its provider allows and the cells are free; its row is updated.
 */
public class WidgetHostBinder extends FrameLayout {
	private final ItemInfo item;
	private final KWAppWidgetHostView widget;
	private final KWCellLayout cellLayout;
	private final KWDragLayer dragLayer;
	private final Paint paint = new Paint();
	private final Rect cellRect = new Rect();
	private boolean touchEnabled = true;
	private float downX;
	private float downY;
	private int startWidth;
	private int startHeight;

	public WidgetHostBinder(Context context, ItemInfo item, KWAppWidgetHostView widget, KWCellLayout cellLayout,
			KWDragLayer dragLayer) {
		super(context);
		this.item = item;
		this.widget = widget;
		this.cellLayout = cellLayout;
		this.dragLayer = dragLayer;
		// A FrameLayout skips onDraw by default, and this turns drawing on so the border shows.
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 4 dp in pixels, which is 12 px at density 3.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
	}

	/** Tells the widget the size range in dp that its spans give, as a home screen does. */
	public static void updateWidgetSize(AppWidgetHostView widget, Context context, int spanX, int spanY) {
		Rect size = new Rect();
		computeSizeRange(context, spanX, spanY, size);
		Bundle options = new Bundle();
		options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, size.left);
		options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, size.top);
		options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, size.right);
		options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, size.bottom);
		// The minimum width and height go in left and top, and the maximum in right and bottom.
		widget.updateAppWidgetSize(options, size.left, size.top, size.right, size.bottom);
	}

	/** The widget's width and height in dp for the spans (left, top: least; right, bottom: most). */
	public static void computeSizeRange(Context context, int spanX, int spanY, Rect result) {
		float density = context.getResources().getDisplayMetrics().density;
		android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, with COUNT 4, spanX 2 on a 1080 px wide screen at density 3 gives 2 * 1080
		// / 4 / 3 = 180 dp.
		int width = (int) (spanX * metrics.widthPixels / (float) KWCellLayout.COUNT / density);
		int height = (int) (spanY * metrics.heightPixels / (float) KWCellLayout.COUNT / density);
		// The least and most sizes are equal, so the widget is told a single size, not a range.
		result.set(width, height, width, height);
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	/** Puts the frame over the widget, in one move or, animated, over a short time. */
	public void snapToWidget(boolean animate) {
		cellLayout.cellToRect(((KWCellLayout.LayoutParams) widget.getLayoutParams()).cellX,
				((KWCellLayout.LayoutParams) widget.getLayoutParams()).cellY, item.spanX, item.spanY, cellRect);
		int[] loc = {cellRect.left, cellRect.top};
		// cellRect is in the cell layout's coordinates, but the frame lives in the drag layer, so
		// its corner is mapped there.
		dragLayer.getDescendantCoordRelativeToSelf(cellLayout, loc);
		final LayoutParams lp = new LayoutParams(cellRect.width(), cellRect.height());
		lp.leftMargin = loc[0];
		lp.topMargin = loc[1];
		setLayoutParams(lp);
		if (animate) {
			// Touch is off for the 150 ms snap and is turned back on by a post with the same
			// delay.
			setTouchEnabled(false);
			ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(150);
			animator.addUpdateListener(new RequestLayoutListener(this));
			animator.start();
			postDelayed(new EnableTouchRunnable(this), 150);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches are consumed even while disabled, so none reach the views underneath during the
		// snap.
		if (!touchEnabled) {
			return true;
		}
		LayoutParams lp = (LayoutParams) getLayoutParams();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the frame itself moves and resizes under the
			// finger.
			downX = ev.getRawX();
			downY = ev.getRawY();
			startWidth = lp.width;
			startHeight = lp.height;
			break;
		case MotionEvent.ACTION_MOVE:
			// The left and top edges stay fixed, and the size never drops below 1 px.
			lp.width = Math.max(1, startWidth + (int) (ev.getRawX() - downX));
			lp.height = Math.max(1, startHeight + (int) (ev.getRawY() - downY));
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture commits the same way a lifted finger does.
			commitResize();
			snapToWidget(true);
			break;
		default:
			break;
		}
		return true;
	}

	/** The widget takes the spans nearest the frame's size that its provider allows and that are free. */
	public void commitResize() {
		LayoutParams frame = (LayoutParams) getLayoutParams();
		KWCellLayout.LayoutParams lp = (KWCellLayout.LayoutParams) widget.getLayoutParams();
		// This is at least 1 px, so the division cannot be by zero before the layout has a size.
		int cellWidth = Math.max(1, cellLayout.getWidth() / cellLayout.getCountX());
		int cellHeight = Math.max(1, cellLayout.getHeight() / cellLayout.getCountY());
		// The span is rounded and held between 1 and the columns left from cellX. For example, a
		// 600 px frame with 270 px cells rounds to 2, but from cellX 3 of 4 columns it becomes 1.
		int spanX = Math.max(1, Math.min(cellLayout.getCountX() - lp.cellX, Math.round(frame.width / (float) cellWidth)));
		int spanY = Math.max(1, Math.min(cellLayout.getCountY() - lp.cellY, Math.round(frame.height / (float) cellHeight)));
		AppWidgetProviderInfo info = widget.getAppWidgetInfo();
		// A provider that cannot resize horizontally keeps its spanX. With no provider info, any
		// span is allowed.
		if (info != null && (info.resizeMode & AppWidgetProviderInfo.RESIZE_HORIZONTAL) == 0) {
			spanX = item.spanX;
		}
		if (info != null && (info.resizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL) == 0) {
			spanY = item.spanY;
		}
		// When the spans are unchanged, nothing is written.
		if (spanX == item.spanX && spanY == item.spanY) {
			return;
		}
		// If the cells are not free, the spans stay as they were. The layout is still redone, and
		// onTouchEvent snaps the frame back.
		if (cellLayout.isVacant(lp.cellX, lp.cellY, spanX, spanY, widget)) {
			// The cells are unmarked under the old spans before those change and marked under the
			// new ones afterwards. In the other order, stale cells would stay occupied.
			cellLayout.markCellsAsUnoccupiedForView(widget);
			lp.cellHSpan = item.spanX = spanX;
			lp.cellVSpan = item.spanY = spanY;
			cellLayout.markCellsAsOccupiedForView(widget);
			updateWidgetSize(widget, getContext(), spanX, spanY);
			// The row is written only when the spans actually changed.
			WidgetDatabase.getInstance().updateItem(item);
		}
		cellLayout.updateLayout();
	}
}
