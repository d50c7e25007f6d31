package com.pritevik.navi.keyguard;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.pritevik.http.Md5Utils;
import com.pritevik.http.NetworkUtils;
import com.pritevik.http.WallpaperSetter;
import com.pritevik.http.model.WallpaperData;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.keyguard.shared.ElasticView;
import com.pritevik.navi.keyguard.shared.ShareTargets;
import com.pritevik.navi.keyguard.shared.ShareUtils;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.wallpaper.NaviWallpaperManager;
import com.pritevik.navi.wallpaper.WallpaperListener;
import com.pritevik.navi.weather.widget.Widget41Controller;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Receives wallpaper bitmaps, the horizontal offset and the blur switch through WallpaperListener,
 * and ElasticView selections through onSelect.
 */
public class PagedView extends ViewGroup implements WallpaperListener,
		ElasticView.OnSelectListener {

	private static final String TAG = "NaviKg_PagedView";

	/**
	 * Maximum zoom of the wallpaper. At scroll 0 a 1080-pixel-wide bitmap is cropped by round(540
	 * * 0.1) = 54 pixels on each side and the remaining 972 pixels are stretched back to 1080,
	 * about 1.11x; at the maximum bound the crop is 0.
	 */
	private static final float SCALE_FACTOR = 0.1f;
	private static final int FLING_DURATION = 350;
	private static final int MIN_FLING_DISTANCE = 100;

	/**
	 * SCROLLING is set when a down event lands inside bounds; REST is restored on every up or
	 * cancel.
	 */
	private static final int TOUCH_STATE_SCROLLING = 2;
	private static final int TOUCH_STATE_REST = 1;
	private static final int INVALID_PAGE = -1;

	private final int minPage = 1;

	private final int maxPage = 0;

	/**
	 * 1 / maxScrollY, set in resetMaxBound2, so that scroll * inverseHeight gives a 0..1 fraction
	 * for zoom and blur alpha; it stays 0 until the first real measure pass.
	 */
	private float inverseHeight;

	// The current touch state of the pager.
	private int touchState = TOUCH_STATE_REST;

	/**
	 * The distance, in pixels, after which a touch is considered to be dragging.
	 */
	private int dragSlop = 12;

	/**
	 * Position of the touch down event.
	 */
	private float downX = 0f;

	/**
	 * Position of the touch down event.
	 */
	private float downY = 0f;

	/**
	 * Position of the last move event recorded.
	 */
	private float moveStartX = 0f;

	/**
	 * Position of the last move event recorded.
	 */
	private float moveStartY = 0f;

	/**
	 * Offset when scrolling.
	 */
	private float offsetX = 0f;

	/**
	 * Fractional rest of the vertical scroll offset.
	 */
	private float offsetY = 0f;

	/**
	 * The current dragging direction: 1 if up, 0 if down, -1 if not resolved.
	 */
	private int swipeDirection = 0;

	private final int initialPage = 0;

	private final int defaultPage = 1;

	private int currentPage = 0;

	boolean pageLocked = false;

	/**
	 * Last requested scroll offset.
	 */
	private int currentScrollY = 0;
	/** The minimum scroll offset. */
	private int minScrollY = 0;

	/** The maximum scroll offset. */
	private int maxScrollY = 1920;

	/**
	 * Current bounds of this pager.
	 */
	private Rect bounds = new Rect();

	/**
	 * Created with an ease-out cubic interpolator in init2, started only by flingToUnlock2 and
	 * stepped in computeScroll.
	 */
	Scroller scroller = null;

	/** Scroll positions for each page. */
	private int[] pageOffsets = null;

	/**
	 * Cache of centered page positions, parallel to pageOffsets; -1 marks an entry that has not
	 * been computed yet.
	 */
	private int[] relativePageOffsets = null;

	private VelocityTracker velocityTracker = null;

	/**
	 * The minimal velocity for a finger fling to switch pages.
	 */
	private int flingVelocityThreshold = 0;

	/**
	 * The minimal distance for a finger swipe to switch pages.
	 */
	private int pageSwitchDistance = 0;

	/**
	 * Platform touch slop; isScrollFinished treats a running scroll this close to its end as
	 * already finished.
	 */
	private int touchSlop = 0;

	/**
	 * Must be set through setWallpaperCallback before exitKeyguard runs, because exitKeyguard
	 * calls it directly.
	 */
	private KeyguardViewManager.VisibilityCallback callback = null;

	/**
	 * Set to true whenever an unlock move starts and handed to the launcher's keyguard callback in
	 * exitKeyguard.
	 */
	private boolean unlockPending;
	private Bitmap wallpaper = null;
	private Bitmap blurredWallpaper = null;
	/**
	 * While true the wallpaper scrolls with the content and the blur overlay is not drawn;
	 * onSelect clears it before the alpha animation.
	 */
	private boolean solidBackground = true;
	private float wallpaperOffsetX = 0;
	/**
	 * Set from setShowTitle; the blurred overlay is drawn only while this is true and a blurred
	 * bitmap exists.
	 */
	private boolean blurEnabled = false;

	/**
	 * Set when tryFlingToNext starts an animation; while it is true, every down event marks
	 * pendingUnlock.
	 */
	boolean hasPendingFling = false;

	/**
	 * The fling target of the current fling motion.
	 */
	private int flingTarget = 0;

	/**
	 * Indicates whether the view is animating for a fling motion.
	 */
	private boolean isFlinging = false;

	/**
	 * Replaced in init2 by status bar height plus the info zone height; it is subtracted from the
	 * measured height to get maxScrollY, and downs above it can be intercepted.
	 */
	private int headerHeight = 60;
	/**
	 * Down position recorded by handleDownEvent, against which updateScrollDirection measures the
	 * drag.
	 */
	private int startY = 0;
	private int startX = 0;

	/**
	 * Once true, the direction is kept for the rest of the gesture; handleDownEvent clears it.
	 */
	boolean directionResolved = false;

	private LinearLayout container;

	/**
	 * Cached on first lookup by getKeyguardPage.
	 */
	private KeyguardPage keyguardPage;

	boolean wasLaunched = false;

	private ElasticView elasticView;

	/**
	 * Reused by drawBackgroundOptimized on every frame so that drawing allocates no Rect or Paint.
	 */
	private Rect wallpaperSrcRect = new Rect();
	private Rect wallpaperDstRect = new Rect();
	private Paint blurPaint = new Paint();

	/**
	 * The context passed to the constructor; system services and preferences are accessed through
	 * it.
	 */
	Context appContext;
	/**
	 * Guards notifyWorkspaceShown and notifyWorkspaceHidden so the workspace gets one onShow per
	 * onHide.
	 */
	boolean workspaceShown = false;
	/**
	 * True until the first move of a gesture; handleMove uses it to run the keyguard show check
	 * once, and every up or cancel resets it.
	 */
	boolean firstMove = true;
	/**
	 * Recomputed on each down: true when the pager rests at the maximum bound while the keyguard
	 * is not the default, or when a fling is pending. tryFlingToNext acts only while it is set.
	 */
	boolean pendingUnlock = false;

	/**
	 * Set by lockPaging; while true, both touch handlers return false, so the pager neither
	 * intercepts nor scrolls.
	 */
	private boolean disabled = false;

	/**
	 * maxScrollY / 2.3, passed to the keyguard page's slide and used as the scroll distance over
	 * which the missed-count zone fades; for a maxScrollY of 1668 it is about 725.2.
	 */
	private float springDistance;

	/**
	 * springDistance / 90, passed along with it to onSlide; about 8.06 for a maxScrollY of 1668.
	 */
	private float springRate;

	/**
	 * When false, tryFlingToNext may act, the background is dimmed and onSelect takes the security
	 * path instead of posting a launch.
	 */
	boolean isKeyguardShown = true;

	private boolean wasAtBottom = false;

	/**
	 * When true, drawing translates the wallpaper by alphaOverride instead of by the scroll
	 * offset, and that value also drives the blur and dim alpha.
	 */
	private boolean hasAlphaOverride = false;

	/**
	 * When true, the dim overlay uses alphaValue instead of the scroll-derived alpha.
	 */
	private boolean useAlphaOverride = false;

	private float alphaOverride = 0;

	private int alphaValue = 0;

	/**
	 * The keyguard page's missed-count zone, fetched on the first updateAlpha call.
	 */
	private View alphaTarget;

	/**
	 * Fired by handleDownEvent on a double tap at the top of the home cell when the
	 * double_click_lock preference is on.
	 */
	interface Callback {
		void onSwipe();
	}

	private Callback listener;

	public PagedView(Context context) {
		super(context);
		DebugLog.d(TAG, "PagedView(Context context)");
		appContext = context;
		// init2 runs before dragSlop is scaled; with density 3, the 12-pixel default becomes 36
		// pixels.
		init2(context);
		dragSlop = (int) (dragSlop * ScreenMetricsCache.getDensity());
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private void initScrollingElements() {
		DebugLog.d(TAG, "initScrollingElements");
		// Fling threshold is 800 density-independent pixels per second, for example 2400 px/s at
		// density 3. The switch distance is a third of the screen height, for example 1920 / 3 =
		// 640; this is integer division, so the rounding has no effect.
		ViewConfiguration config = ViewConfiguration.get(getContext());
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		final float density = metrics.density;
		touchSlop = config.getScaledTouchSlop();
		flingVelocityThreshold = Math.round(800.0f * density);
		pageSwitchDistance = Math.round(metrics.heightPixels / 3);
	}

	private void initScroller() {
		// The interpolator gets this view; the Scroller is then driven only through
		// flingToUnlock2.
		scroller = new Scroller(getContext(), new EaseOutCubicInterpolator(this));
	}

	private void init2(Context context) {
		DebugLog.d(TAG, "init(Context context)");
		// The scroller and thresholds are set before the header height is read. The
		// drag-controller check only logs a message.
		initScroller();
		initScrollingElements();
		headerHeight = getHeaderHeight(context);
		if (KWDragController.getInstance() != null) {
			DebugLog.d(TAG, "KGPagedView add drag listener");
		}
	}

	private int getHeaderHeight(Context context) {
		// The status bar height is looked up by name among the platform's own resources and added
		// to the app's info-zone height, for example 72 + 180 = 252 pixels.
		final int statusBarId = Resources.getSystem().getIdentifier(
				"status_bar_height", "dimen", "android");
		final int statusBarHeight = Resources.getSystem().getDimensionPixelSize(
				statusBarId);
		return statusBarHeight
				+ context.getResources().getDimensionPixelSize(
						R.dimen.time_widget_info_zone_height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without children, or when a size is unspecified or non-positive, the default measure is
		// used and bounds, maxScrollY and the page offsets keep their previous values.
		if (getChildCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED || widthSize <= 0
				|| heightSize <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// Bounds start at the origin with the full size; onLayout offsets them, and touch hit
		// tests and fling durations read them.
		bounds.set(0, 0, widthSize, heightSize);

		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int count = getChildCount();

		// Every child is offered the full inner size. Only the mode depends on its layout params:
		// WRAP_CONTENT gets AT_MOST, and any other value, including an explicit pixel size, gets
		// EXACTLY at the parent's size.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams childParams = child.getLayoutParams();
			int childWidthMode = getMeasureMode(childParams.width);
			int childHeightMode = getMeasureMode(childParams.height);
			int childWidthSize = widthSize - horizontalPadding;
			int childHeightSize = heightSize - verticalPadding;
			child.measure(
					MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
					MeasureSpec.makeMeasureSpec(childHeightSize,
							childHeightMode));
		}
		setMeasuredDimension(widthSize, heightSize);

		// The bound and the page-offset caches are rebuilt after each real measure, because child
		// heights may have changed.
		resetMaxBound2();
		initPageOffsets();
	}

	private void resetMaxBound2() {
		DebugLog.d(TAG, "resetMaxBound()");
		// For a measured height of 1920 and a header of 252, the pager can scroll 1668 pixels,
		// leaving the header band visible at the bottom.
		maxScrollY = getMeasuredHeight() - headerHeight;

		inverseHeight = 1.0f / maxScrollY;

		springDistance = maxScrollY / 2.3f;
		springRate = springDistance / 90f;
	}

	private int getMeasureMode(int layoutDimen) {
		// Anything other than WRAP_CONTENT is measured exactly.
		return layoutDimen != LayoutParams.WRAP_CONTENT ? MeasureSpec.EXACTLY
				: MeasureSpec.AT_MOST;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		DebugLog.d(TAG, "onLayout--" + changed + "," + l + "," + t + ","
				+ r + "," + b + ",getChildCount()==" + getChildCount());
		if (getChildCount() == 0)
			return;
		// After onMeasure, bounds matches the measured size, so both offsets are 0 and bounds
		// stays at the origin.
		int offsetX = getOffsetX();
		int offsetY = getOffsetY();
		bounds.offset(offsetX, offsetY);

		int left = offsetX + getPaddingLeft();
		int top = offsetY + getPaddingTop();
		int count = getChildCount();
		// Non-elastic children are stacked by their measured heights, for example tops 0 and 1920
		// for two 1920-pixel pages. An ElasticView child is laid at the top, overlapping the first
		// page, and does not advance the stacking position.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int right = left + child.getMeasuredWidth();
			int bottom = top + child.getMeasuredHeight();
			if (child instanceof ElasticView) {
				child.layout(
						left,
						getPaddingTop() + offsetY,
						right,
						getPaddingTop() + offsetY + child.getMeasuredHeight());
			} else {
				child.layout(left, top, right, bottom);
				DebugLog.d(TAG, "childTop: " + top);
				top += child.getMeasuredHeight();
			}
		}
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		DebugLog.d(TAG, "dispatchDraw");
		// The background is drawn before the children so they appear over it.
		drawBackgroundOptimized(canvas);
		super.dispatchDraw(canvas);
	}

	private void drawBackgroundOptimized(Canvas canvas) {
		// Nothing is drawn behind the children until a source wallpaper arrives.
		if (wallpaper != null) {
			DebugLog.d(TAG, "drawBackgroundOptimized");
			final int bmpWidth = wallpaper.getWidth();
			final int bmpHeight = wallpaper.getHeight();

			// The zoom shrinks linearly with scroll: at 834 of 1668 the scale is 0.05, so a
			// 1080-wide bitmap is cropped by 27 pixels per side.
			final float scale = SCALE_FACTOR * (1.0f - getScrollY() * inverseHeight);
			final int scaleX = Math.round((bmpWidth >> 1) * scale);
			final int scaleY = Math.round((bmpHeight >> 1) * scale);

			final Rect src = wallpaperSrcRect;
			final Rect dest = wallpaperDstRect;
			src.set(scaleX, scaleY, bmpWidth - scaleX, bmpHeight - scaleY);
			dest.set(0, 0, bmpWidth, bmpHeight);

			final float wallpaperOffsetX = this.wallpaperOffsetX;
			// The framework translates this view's content by -scrollY, so translating back by the
			// scroll keeps the wallpaper pinned to the screen while pages move; with a solid
			// background, or at 0, it scrolls along with the content.
			final float wallpaperOffsetY = solidBackground
					|| getScrollY() == 0 ? 0.0f : getScrollY();

			final boolean blurRequired = !solidBackground
					&& getScrollY() != 0;

			final boolean paginationEnabled = blurRequired;

			// An override replaces the scroll-based translation with the value from
			// setAlphaFraction.
			final float wallpaperOffsetYf = hasAlphaOverride ? alphaOverride
					: paginationEnabled ? wallpaperOffsetY : 0.0f;
			canvas.translate(wallpaperOffsetX, wallpaperOffsetYf);

			int alpha = 0;
			if (paginationEnabled) {
				canvas.drawBitmap(wallpaper, src, dest, null);
				// Draw a blurred wallpaper on top, using the current alpha
				if (blurredWallpaper != null && blurEnabled) {
					// Blur opacity follows the scroll fraction: 834 of 1668 gives round(0.5 * 255)
					// = 128.
					alpha = Math.round(inverseHeight * wallpaperOffsetYf
							* 255.0f);
					blurPaint.setAlpha(alpha);
					canvas.drawBitmap(blurredWallpaper, src, dest, blurPaint);
				}
			} else {
				if (wallpaper != null && !wallpaper.isRecycled()) {
					canvas.drawBitmap(wallpaper, src, dest, null);
				}
			}

			// When the keyguard is not shown, a black veil at half the alpha is drawn; alpha 128
			// gives an argb alpha of 64. The alpha is computed here if the blur branch did not
			// already compute it.
			if (!isKeyguardShown) {
				if (alpha == 0) {
					alpha = Math.round(inverseHeight * wallpaperOffsetYf
							* 255.0f);
				}

				int overrideAlpha = useAlphaOverride ? alphaValue : alpha;
				int color = Color.argb((int) (overrideAlpha * 0.5), 0, 0, 0);
				canvas.drawColor(color);
			}

			// The translation is undone so the children draw at their normal coordinates.
			canvas.translate(-wallpaperOffsetX, -wallpaperOffsetYf);
		}
	}

	/**
	 * Same crop and blur rules as drawBackgroundOptimized, but it allocates its rectangles and
	 * paint per call and reads the wallpaper size first, so it needs a non-null wallpaper. Here
	 * the blur alpha uses integer math: 834 * 255 / 1668 = 127.
	 */
	private void drawBackground(Canvas canvas) {
		DebugLog.d(TAG, "drawBackground");
		final float zoom = 1f - ((float) getScrollY() / maxScrollY);
		final float scale = 0.1f * zoom;
		final int offsetX = (int) (wallpaper.getWidth() * scale) / 2;
		final int offsetY = (int) (wallpaper.getHeight() * scale) / 2;
		final int right = wallpaper.getWidth() - offsetX;
		final int bottom = wallpaper.getHeight() - offsetY;

		Rect src = new Rect(offsetX, offsetY, right, bottom);
		Rect dst = new Rect(0, 0, wallpaper.getWidth(), wallpaper.getHeight());

		if (!solidBackground && getScrollY() != 0) {
			canvas.translate(wallpaperOffsetX, getScrollY());
			if (wallpaper != null)
				canvas.drawBitmap(wallpaper, src, dst, null);
			// Draw a blurred wallpaper on top, using the current alpha
			if (blurredWallpaper != null && blurEnabled) {
				Paint blurPaint = new Paint();
				blurPaint.setAlpha(getScrollY() * 255 / maxScrollY);
				canvas.drawBitmap(blurredWallpaper, src, dst, blurPaint);
			}
			canvas.translate(-wallpaperOffsetX, -getScrollY());
		} else {
			canvas.translate(wallpaperOffsetX, 0.0f);
			if (wallpaper != null)
				canvas.drawBitmap(wallpaper, src, dst, null);
			canvas.translate(-wallpaperOffsetX, 0.0f);
		}
	}

	private int getOffsetX() {
		// Half the difference between the measured size and bounds, which centers the bounds.
		return (getMeasuredWidth() - bounds.width()) / 2;
	}

	private int getOffsetY() {
		return (getMeasuredHeight() - bounds.height()) / 2;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true regardless of whether a child handled the event keeps the rest of the
		// gesture (moves and up) coming to this view.
		super.dispatchTouchEvent(event);
		return true;
	}

	void notifyWorkspaceShown() {
		// Acts only when the pager is at the top and the workspace is not already marked shown.
		if (!workspaceShown) {
			if (getScrollY() == 0) {
				workspaceShown = true;
				if (KWDragController.getInstance() != null) {
					final KWWorkspace workspace = KWDragController
							.getInstance().getWorkspace();
					if (workspace != null) {
						workspace.onShow();
					} else {
						DebugLog.e(TAG, "ERROR KWworkSpace == null");
					}
				}
			}
		}
	}

	void notifyWorkspaceHidden() {
		// Returns early if the workspace was never marked shown, so onHide is never called twice
		// in a row.
		if (!workspaceShown)
			return;
		workspaceShown = false;
		final KWDragController dc = KWDragController.getInstance();
		if (dc == null)
			return;
		final KWWorkspace workspace = dc.getWorkspace();
		if (workspace != null) {
			workspace.onHide();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While paging is disabled, or the workspace is mid-transition or blocking, nothing is
		// intercepted and children keep the touch.
		if (disabled || isWorkspaceInTransition()
				|| isWorkspaceBlocking(ev)) {
			return false;
		}

		boolean result = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Computed before handleDownEvent because that method reads it to decide whether a
			// down in the header band is intercepted.
			pendingUnlock = (getScrollY() == getMaxBound() && !isKeyguardDefault())
					|| hasPendingFling;
			result = handleDownEvent(ev);
			// At rest at the top, the ElasticView also sees the down, so it has the start of a
			// possible pull before the gesture is intercepted.
			if (!Widget41Controller.isAnimating() && getScrollY() == 0) {
				getElasticView().handleTouch(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			firstMove = true;
			touchState = TOUCH_STATE_REST;
			// An upward swipe whose up lands outside the bounds is still intercepted.
			if (swipeDirection == 1
					&& !isPointInside((int) ev.getX(), (int) ev.getY())) {
				return true;
			}
			result = false;

			break;
		case MotionEvent.ACTION_MOVE:
			if (!directionResolved) {
				updateScrollDirection(ev.getX(), ev.getY());
			}

			// After an upward swipe is resolved, the gesture is intercepted if the down was inside
			// the bounds, and initUnlockMove rebases the move origin at this event so the scroll
			// does not jump by the slop already travelled.
			if (swipeDirection == 1) {
				result = isSwipeInProgress(ev);
				initUnlockMove(ev);
			}
			break;
		}
		// && binds tighter than ||. A down resets swipeDirection to -1, so it is intercepted only
		// when handleDownEvent returned true; a resolved upward swipe, or a downward one on the
		// home cell, is always intercepted. The framework then sends later events to onTouchEvent.
		if (result || swipeDirection == 1 || swipeDirection == 0
				&& isOnHomeCell()) {
			return true;
		}
		return false;
	}

	private boolean isWorkspaceInTransition() {
		// Only matters while the keyguard is active and a drag controller with a workspace exists.
		if (getKeyguardPage().isKeyguardActive()) {
			final KWDragController dc = KWDragController.getInstance();
			if (dc != null) {
				final KWWorkspace workspace = dc.getWorkspace();
				if (workspace != null && workspace.isInTransition()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isOnHomeCell() {
		// Returns true unless the keyguard is active and the workspace's current page is a
		// different cell layout; without a controller or workspace it counts as home.
		if (getKeyguardPage().isKeyguardActive()) {
			final KWDragController dc = KWDragController.getInstance();
			if (dc != null) {
				final KWWorkspace workspace = dc.getWorkspace();
				if (workspace != null) {
					final int pageNumber = workspace.getCurrentPage();
					final View cl = workspace.getChildAt(pageNumber);
					if (cl.getId() != R.id.main_celllayout) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private boolean isWorkspaceBlocking(MotionEvent ev) {
		final KWDragController dc = KWDragController.getInstance();
		if (dc != null) {
			final KWWorkspace workspace = KWDragController.getInstance()
					.getWorkspace();
			// Each new gesture clears the workspace's touch-handled flag before it is asked
			// whether it blocks.
			if (ev.getAction() == MotionEvent.ACTION_DOWN && workspace != null) {
				workspace.setTouchHandled(false);
			}
			if (workspace != null && workspace.isBlockingTouch()) {
				return true;
			}
		}
		return false;
	}

	private void updateScrollDirection(float x, float y) {
		// With dragSlop 36: a move 40 pixels up resolves as upward (1). A move 40 pixels down with
		// 10 pixels of sideways drift resolves as downward (0), because 10 is not greater than 36
		// / 3 = 12. With 20 pixels of drift it stays unresolved and is checked again on the next
		// move.
		if (y - startY < -dragSlop) {
			swipeDirection = 1;
			directionResolved = true;
		} else if (!(Math.abs(x - startX) > (dragSlop / 3))
				&& (y - startY) > dragSlop) {
			// A downward swipe only counts while the horizontal movement
			// stays within a third of the drag slop.
			swipeDirection = 0;
			directionResolved = true;
		}
	}

	public void setTouchStateHold() {
		touchState = TOUCH_STATE_SCROLLING;
	}

	public void setTouchStateIdle() {
		touchState = TOUCH_STATE_REST;
	}

	private boolean handleDownEvent(MotionEvent ev) {
		boolean result = false;
		// Immersive mode is turned off whenever a touch starts with the pager at the top.
		if (getScrollY() == 0) {
			KeyguardViewManager.getInstance(appContext).disableImmersive();
		}

		boolean mIsOnHome = false;
		boolean mDoubleClickLock = false;
		// The home-cell check and the preference are read only at the top, so double taps are
		// detected only there.
		if (getScrollY() == 0) {
			mIsOnHome = isOnHomeCell();
			mDoubleClickLock = NavilSettings.getBooleanPref(getContext(),
					"double_click_lock", false);
		}
		if (mIsOnHome) {
			if (mDoubleClickLock && DoubleClickDetector.detectDoubleTap(ev)) {
				if (listener != null) {
					listener.onSwipe();
				}
			}
		}

		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// Touches that start outside the bounds leave the pager at rest, which later makes
		// isSwipeInProgress false.
		if (isPointInside(x, y)) {
			touchState = TOUCH_STATE_SCROLLING;
		} else {
			touchState = TOUCH_STATE_REST;
		}

		if (touchState == TOUCH_STATE_SCROLLING) {
		}
		startX = x;
		startY = y;
		// -1 means not yet resolved; updateScrollDirection sets it on a later move.
		swipeDirection = -1;
		directionResolved = false;
		// With an unlock pending, a down above the header height is claimed at once.
		if (pendingUnlock && y < headerHeight) {
			result = true;
		}
		return result;

	}

	private boolean isSwipeInProgress(MotionEvent evt) {
		// The event is not read; the result depends only on where the gesture's down landed.
		return touchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (disabled) {
			return false;
		}

		// A downward drag at the top of the home cell is handed to the ElasticView, or swallowed
		// while the weather widget animates, and the pager itself does not scroll.
		if (swipeDirection == 0 && isOnHomeCell() && getScrollY() == 0) {
			if (Widget41Controller.isAnimating()) {
				result = true;
			} else {
				result = getElasticView().handleTouch(event);
			}
			return result;
		}

		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			result = initUnlockMove(event);
			// Same rule as in onInterceptTouchEvent, recomputed for downs that reach this handler
			// directly.
			if ((getScrollY() == getMaxBound() && !isKeyguardDefault())
					|| hasPendingFling) {
				pendingUnlock = true;
			} else {
				pendingUnlock = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			firstMove = true;
			touchState = TOUCH_STATE_REST;
			result = handleUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// notifyWorkspaceShown acts only when the scroll is back at 0.
			notifyWorkspaceShown();
			result = handleMove(event);
			break;
		}
		return result;
	}

	private Bitmap captureKeyguardBitmap() {
		Canvas canvas = null;
		// The bitmap has the wallpaper's dimensions, so a wallpaper must already be set.
		Bitmap bitmap = Bitmap.createBitmap(wallpaper.getWidth(),
				wallpaper.getHeight(), Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bitmap);

		BitmapDrawable wallpaperDrawable = new BitmapDrawable(wallpaper);
		wallpaperDrawable.setBounds(0, 0, wallpaper.getWidth(),
				wallpaper.getHeight());
		wallpaperDrawable.draw(canvas);

		KeyguardInfoZone infoZone = getInfoZone();
		if (infoZone != null) {
			// Translations accumulate: the info zone is drawn flush with the bottom, and the
			// comment layout, when visible, directly above it.
			canvas.translate(0.0f, wallpaper.getHeight()
					- infoZone.getHeight());
			infoZone.draw(canvas);
		}

		View commentLayout = getKeyguardPage().getCommentLayout();
		if (commentLayout != null
				&& commentLayout.getVisibility() == View.VISIBLE) {
			canvas.translate(0.0f, -commentLayout.getHeight());
			commentLayout.draw(canvas);
		}
		return bitmap;
	}

	private boolean initUnlockMove(MotionEvent event) {
		DebugLog.d(TAG, "unlockMoveInit");
		// A scroll that is finished, or within touchSlop of its end, is stopped so the finger
		// takes over; a scroll that still has a long way to go keeps animating.
		if (isScrollFinished()) {
			scroller.abortAnimation();
		}

		// Down and move origins start at the same point, and the sub-pixel carry is cleared.
		moveStartX = downX = event.getX();
		moveStartY = downY = event.getY();
		offsetX = 0;
		offsetY = 0;
		setUnlockPending(true);
		setPageLocked(false);
		getKeyguardPage().resumeCommentLayout();
		return true;
	}

	private boolean handleMove(MotionEvent event) {
		boolean handled = false;
		KeyguardViewManager kvm2 = KeyguardViewManager
				.getInstance(getContext());
		// Moves are ignored while the keyguard is hidden; velocity is tracked only here, so a
		// gesture with no moves yields velocity 0 on release.
		if (!kvm2.isKeyguardHidden()) {
			if (velocityTracker == null) {
				obtainVelocityTracker();
			}
			addMovement(event);

			// Runs once per gesture; the security controller is told about the first move only
			// when the keyguard is not shown and the pager is at the top.
			if (firstMove) {
				DebugLog.e("testabc",
						"PagedView-------onceJudgeKeyguardShow---onActionMove()");
				KeyguardViewManager kvm = KeyguardViewManager
						.getInstance(appContext);
				kvm.getHostView().onceJudgeKeyguardShow();
				if (!isKeyguardShown && getScrollY() == 0) {
					kvm.getSecurityController().onFirstMove();
				}
				firstMove = false;
			}

			final float currentY = event.getY();
			// Finger travel since the last move, plus the carried fraction. From moveStartY 500,
			// carry 0.4 and current 489.7, next is 10.7: the pager scrolls 10 pixels and 0.7 is
			// kept. Casting truncates toward zero, so a negative -3.6 scrolls -3 and keeps -0.6.
			final float next = moveStartY + offsetY - currentY;

			scrollBy(0, (int) next);

			moveStartY = currentY;
			offsetY = next - (int) next;

			handled = true;
		}
		return handled;
	}

	/**
	 * Handles the touch up event after an unlock swipe.
	 * 
	 */
	private boolean handleUp(MotionEvent event) {
		DebugLog.d(TAG, "onActionUp");
		KeyguardViewManager kvm2 = KeyguardViewManager
				.getInstance(getContext());
		boolean handled = false;
		if (!kvm2.isKeyguardHidden()) {

			float currY = event.getY();
			// Positive dy means the finger moved up since the down; tracker velocity is in pixels
			// per second and negative for upward motion.
			int dy = Math.round(downY - currY);
			float velocity = computeYVelocity();
			releaseVelocityTracker();
			// When the keyguard is not shown and an unlock is pending, tryFlingToNext decides the
			// target. Otherwise the release snaps by distance or speed.
			if (tryFlingToNext(dy, velocity)) {
				handled = true;
			} else {
				// With a 2400 px/s threshold and a 640-pixel switch distance: a slow 700-pixel
				// upward drag goes to the bottom, a 300-pixel drag released at -3000 px/s also
				// goes to the bottom, and a 300-pixel drag at -1000 px/s goes back to 0.
				boolean toBottom = (Math.abs(velocity) > flingVelocityThreshold && velocity < 0) ? true
						: false;
				boolean snapToBottom = dy > pageSwitchDistance || toBottom ? true
						: false;
				flingToPage((int) velocity, snapToBottom);
				handled = true;
			}
		}

		return true;
	}

	private boolean tryFlingToNext(int movedDistance, float velocityY) {
		boolean snapToBottom = false;
		boolean handled = false;
		// Only a pending unlock with the keyguard hidden is handled here; otherwise handleUp snaps
		// normally.
		if (isKeyguardShown || !pendingUnlock) {
			return false;
		}
		// A fast downward fling, or a drag more than pageSwitchDistance down, returns to 0; after
		// the negation, any other release goes to the maximum bound.
		snapToBottom = (Math.abs(velocityY) > flingVelocityThreshold && velocityY > 0) ? true
				: false;
		snapToBottom = (movedDistance < -pageSwitchDistance || snapToBottom) ? true
				: false;
		snapToBottom = !snapToBottom;

		int finalOffset = snapToBottom ? getMaxBound() : 0;
		int dy = finalOffset - getScrollY();

		// Marking the fling pending makes the next down set pendingUnlock even if the animation
		// has not finished.
		hasPendingFling = true;
		flingToUnlock2(dy, 300);
		handled = true;
		return handled;
	}

	@Override
	public void scrollBy(int x, int y) {
		// Routed through scrollTo so relative scrolls get the same clamping and side effects.
		scrollTo(getScrollX() + x, getScrollY() + y);
	}

	@Override
	public void scrollTo(int x, int y) {

		// The unclamped request is recorded before clamping.
		currentScrollY = y;

		// With a bound of 1668, a request of -50 becomes 0 and one of 2000 becomes 1668.
		y = Math.min(getMaxBound(), Math.max(minScrollY, y));

		// The fade and slide see the clamped value before the framework scroll, which calls
		// onScrollChanged only when the value actually changes.
		updateAlpha(y);

		animateScroll(y);

		super.scrollTo(x, y);
	}

	private void animateScroll(int scrollY) {
		final KeyguardPage view = getKeyguardPage();
		// springDistance and springRate are 0 until the first real measure.
		view.onSlide(scrollY, springDistance, springRate);
	}

	@Override
	public void computeScroll() {
		DebugLog.d("test", "computeScroll  isFinish:"
				+ scroller.isFinished() + " currY:" + scroller.getCurrY()
				+ " scrollY:" + getScrollY());

		// Each animation step is applied through scrollTo, so the clamping, fade and slide follow
		// the animation.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keep invalidating until the scroller reports it is done. Only at rest, with no touch
			// in progress and the page scrolled away, is the workspace treated as hidden.
			invalidate();
		} else if (touchState == PagedView.TOUCH_STATE_REST && getScrollY() != 0) {
			notifyWorkspaceHidden();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		DebugLog.d("test", "onScrollChanged  top: " + t);
		// & evaluates both sides; either way, the result is true only strictly between the two
		// ends.
		final boolean alphaNeeded = t > 0 & t < getMaxBound();
		if (alphaNeeded) {
			if (KWDragController.getInstance() != null) {
				KWDragController.getInstance().hidePageIndicator();
			}
		} else if (t >= getMaxBound()) {
			// Posting defers the runnable until after the current scroll or draw pass; one is
			// posted every time the scroll lands on an end.
			post(new ResetScrollingRunnable(this));
		} else if (t <= 0) {
			post(new PageShowRunnable(this));
		}
	}

	public void startBlankActivity() {
		Log.d("Keyguard-PagedView", "startBlankActivity() by "
				+ getClass().getSimpleName());
		// Only an application of the launcher's own type can start the blank activity; otherwise
		// nothing happens.
		Context ctx = getContext().getApplicationContext();
		if (ctx instanceof LauncherApplication) {
			((LauncherApplication) ctx).startBlankActivity();
		}
	}

	private ComponentName getTopActivityAt(int position) {
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for exactly position tasks and returns the top activity of the last one, so
		// position is 1-based; for example, 2 gives the second running task. It returns null when
		// fewer tasks are reported.
		List<ActivityManager.RunningTaskInfo> taskInfos = am
				.getRunningTasks(position);
		return position > taskInfos.size() ? null
				: taskInfos.get(position - 1).topActivity;
	}

	private boolean isPointInside(int x, int y) {
		// Compares against bounds in this view's own coordinates, which start at the origin after
		// measure.
		return bounds.contains(x, y);
	}

	private boolean isScrollFinished() {
		// With a touchSlop of 24, a scroll at 1650 heading for 1668 is 18 pixels away and already
		// counts as finished.
		int mDy = scroller.getFinalY() - scroller.getCurrY();
		boolean result = (scroller.isFinished() || Math.abs(mDy) < touchSlop) ? true
				: false;
		DebugLog.d(TAG, "scrolling finished? " + result);
		return result;
	}

	private void flingToUnlock2(int dy, int duration) {
		DebugLog.d(TAG, "flingToUnlock()");
		// A zero or negative duration falls back to a third of the distance; dy 900 gives 300 ms.
		int t = duration > 0 ? duration : (Math.abs(dy / 3));
		// Aborting first makes the new scroll start from the current position, not from where the
		// old animation would have ended.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		scroller.startScroll(0, getScrollY(), 0, dy, t);
		isFlinging = true;
		invalidate();
	}

	private void flingToPage(int velocityY, boolean snapToBottom) {

		int page = snapToBottom ? 1 : 0;

		if (page == 1)
			flingTarget = 1;
		else
			flingTarget = 0;

		DebugLog.d(TAG, "fling to page " + page);

		// Page 0's offset is the sum of the heights above it, which is 0. Page 1 ignores its
		// offset and targets maxScrollY, so the header band stays visible.
		int where = getPageOffset(page);
		int dy = where - getScrollY();

		if (flingTarget == 1) {
			dy = maxScrollY - getScrollY();
		}

		int duration = 0;
		if (velocityY != 0) {
			// Division happens before the shift, so the result is (h / |v|) * 512 capped at 300.
			// For h 1920: v 1000 gives 1 * 512, capped to 300; v 3000 gives 0, so flingToUnlock2
			// falls back to |dy| / 3.
			duration = Math.min(bounds.height() / Math.abs(velocityY) << 9, 300);
		}
		flingToUnlock2(dy, duration);
	}

	private void initPageOffsets() {
		int numChildren = getChildCount();
		// Arrays are rebuilt on each real measure with -1 markers, so offsets are recomputed from
		// the new child heights on demand.
		pageOffsets = new int[numChildren];
		relativePageOffsets = new int[numChildren];
		for (int i = 0; i < numChildren; i++) {
			pageOffsets[i] = -1;
			relativePageOffsets[i] = -1;
		}
	}

	private int getPageOffset(int pageId) {
		int result = 0;
		// An out-of-range page returns -1; before the first measure, when the arrays are still
		// null, 0 is returned.
		if (pageId < 0 || pageId >= getChildCount()) {
			result = -1;
			DebugLog.e(TAG, "index out of range");
		} else {
			if (pageOffsets != null) {
				if (pageOffsets[pageId] == -1) {
					int offset = 0;
					// The offset is the sum of the measured heights of earlier children, for
					// example 1920 for page 1 under a 1920-pixel page 0.
					for (int i = 0; i < pageId; i++) {
						offset += getChildAt(i).getMeasuredHeight();
					}
					pageOffsets[pageId] = offset;
				}
				result = pageOffsets[pageId];
			}
			DebugLog.d(TAG, "pager offset " + result + ", pageId=" + pageId);
		}
		return result;
	}

	private int getRelativePageOffset(int pageId) {
		int result = 0;
		if (pageId < 0 || pageId >= getChildCount()) {
			result = -1;
			DebugLog.e(TAG, "index out of range");
		} else {
			if (relativePageOffsets != null) {
				if (relativePageOffsets[pageId] == -1) {
					int padding = getPaddingTop() + getPaddingBottom();
					// Centers the remaining space below the page's offset; with no padding and
					// height 1920, page 0 gives 960 and page 1 gives 0.
					relativePageOffsets[pageId] = getPaddingTop()
							+ (bounds.height() - padding - getPageOffset(pageId))
							/ 2;
				}
				result = relativePageOffsets[pageId];
			}
			DebugLog.d(TAG, "pager offset relative " + result + ", pageId="
					+ pageId);
		}
		return result;
	}

	private void obtainVelocityTracker() {
		// The tracker is created lazily on the first move and released on up, so each gesture
		// starts with a fresh one.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void releaseVelocityTracker() {
		// The reference is cleared even when nothing was held, so the next move obtains a new
		// tracker.
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = null;
	}

	private void addMovement(MotionEvent event) {
		if (velocityTracker != null) {
			velocityTracker.addMovement(event);
		}
	}

	private int computeYVelocity() {
		int result = 0;
		if (velocityTracker != null) {
			// Units of 1000 give pixels per second, the same unit as flingVelocityThreshold; the
			// result is 0 when no tracker exists.
			velocityTracker.computeCurrentVelocity(1000);
			result = (int) velocityTracker.getYVelocity();
		}
		return result;
	}

	public void setWallpaperCallback(
			KeyguardViewManager.VisibilityCallback callback) {
		this.callback = callback;
	}

	public void resetScroll() {
		DebugLog.d(TAG, "resetKeyguard()");
		// setScrollY goes through the overridden scrollTo, so the reset also updates the fade and
		// slide.
		setScrollY(0);
	}

	/** The lock screen's page has come fully in: its widget pages run. */
	void onShowComplete() {
		notifyWorkspaceShown();
	}

	public void setPageLocked(boolean pageLocked) {
		this.pageLocked = pageLocked;
	}

	public void setUnlockPending(boolean pending) {
		this.unlockPending = pending;
	}

	public View getShotView() {
		// Returns the launcher shot of the first KeyguardLauncherShotPage child, or null if there
		// is none.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof KeyguardLauncherShotPage) {
				return ((KeyguardLauncherShotPage) child).getLauncherShot();
			}
		}
		return null;
	}

	public KeyguardPage getKeyguardPage() {
		if (keyguardPage == null) {
			// On the first search, the last KeyguardPage child found is the one kept.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof KeyguardPage) {
					keyguardPage = ((KeyguardPage) child);
				}
			}
		}
		return keyguardPage;
	}

	/**
	 * Get keyguard InfoZone.
	 * 
	 * @return info zone
	 * */
	public KeyguardInfoZone getInfoZone() {
		DebugLog.d(TAG, "getKeyguardInfoZone()");
		// Depends on getKeyguardPage finding a page.
		return getKeyguardPage().getInfoZone();
	}

	public Scroller getScroller() {
		return scroller;
	}

	public int getMaxScrollY() {
		return maxScrollY;
	}

	@Override
	protected void onAttachedToWindow() {
		DebugLog.d(TAG, "onAttachedToWindow()");
		super.onAttachedToWindow();
		final Context context = getContext();
		NaviWallpaperManager nwm = NaviWallpaperManager.getInstance(context);
		// Registers for wallpaper updates and takes the manager's current bitmaps only if none
		// were received earlier.
		nwm.addListener(this);

		if (wallpaper == null)
			wallpaper = nwm.getSourceBitmap();
		if (blurredWallpaper == null)
			blurredWallpaper = nwm.getBlurredBitmap();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DebugLog.d(TAG, "onDetachedFromWindow()");
		// Unregisters so a detached pager no longer receives wallpaper updates.
		NaviWallpaperManager.getInstance(getContext()).removeListener(this);
	}

	@Override
	public void setSourceBitmap(Bitmap bitmap) {
		// The bitmap is stored and a redraw posted before any comment handling; a null bitmap
		// skips the comment logic.
		wallpaper = bitmap;
		postInvalidate();
		if (bitmap != null) {
			// When the setter reports a freshly applied wallpaper, the hash of the new bitmap and
			// its four comment strings are saved and shown, and the flag is cleared so that later
			// calls take the comparison path.
			if (WallpaperSetter.getInstance().isWallpaperApplied()) {

				String md5 = Md5Utils
						.md5(compressBitmap(bitmap));
				NavilSettings.setStringPref(appContext,
						"wallpaper_everyday_md5", md5);
				WallpaperData wallpaperData = WallpaperSetter.getInstance()
						.getWallpaperData();
				setComment2(wallpaperData);
				DebugLog.e("ddd", "==setComment  data===" + wallpaperData);
				if (wallpaperData != null) {
					NavilSettings.setStringPref(appContext, "comment1",
							wallpaperData.comment1);
					NavilSettings.setStringPref(appContext, "comment2",
							wallpaperData.comment2);
					NavilSettings.setStringPref(appContext, "comment_city_en",
							wallpaperData.comment_city_en);
					NavilSettings.setStringPref(appContext, "comment_en",
							wallpaperData.comment_en);
				}
				WallpaperSetter.getInstance().setWallpaperApplied(false);
			} else {
				// A bitmap whose hash differs from the saved one has its comment hidden; a
				// matching one gets a WallpaperData rebuilt from the saved preferences.
				String md51 = Md5Utils
						.md5(compressBitmap(bitmap));
				String savedMd5 = NavilSettings.getStringPref(appContext,
						"wallpaper_everyday_md5", "");
				if (!md51.equals(savedMd5)) {
					DebugLog.e("ddd", "==hiddenComment======");
					hideComment();
				} else {
					WallpaperData wallpaperData = new WallpaperData();
					wallpaperData.comment1 = NavilSettings.getStringPref(
							appContext, "comment1","");
					wallpaperData.comment2 = NavilSettings.getStringPref(
							appContext, "comment2","");
					wallpaperData.comment_city_en = NavilSettings
							.getStringPref(appContext,
									"comment_city_en","");
					wallpaperData.comment_en = NavilSettings.getStringPref(appContext,
							"comment_en","");
					setComment2(wallpaperData);
					DebugLog.e("ddd", "==setComment ==MD5==  data===" + wallpaperData);
				}
			}
			DebugLog.d(TAG, "--------onSourceWallpaperChanged---------"
					+ wallpaper);
		}
	}

	private byte[] compressBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = null;
		byte[] byteArray = null;
		try {
			baos = new ByteArrayOutputStream();
			// Encodes to JPEG at quality 100 in memory, giving the bytes the MD5 is taken over;
			// any exception yields null.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byteArray = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			byteArray = null;
		}
		return byteArray;
	}

	private void hideComment() {
		DebugLog.d(TAG, "hiddenComment()");
		// Every KeyguardPage child is asked to post a comment update.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof KeyguardPage) {
				((KeyguardPage) child).postCommentUpdate();
			}
		}
	}

	private void setComment2(WallpaperData data) {
		DebugLog.d(TAG, "setComment()--" + data);
		// The data goes to the single cached keyguard page.
		getKeyguardPage().setWallpaperData(data);
	}

	@Override
	public void setBlurredBitmap(Bitmap bitmap) {
		// Only stores and redraws; the overlay is drawn when blurEnabled is also true.
		blurredWallpaper = bitmap;
		postInvalidate();
		DebugLog.d(TAG, "--------onBlurWallpaperChanged---------" + blurredWallpaper);
	}

	public void setSolidBackground(boolean solidBackground) {
		// Read at draw time; takes effect on the next redraw.
		this.solidBackground = solidBackground;
	}

	@Override
	public void setOffset(float xOffset, float yOffset) {
		if (wallpaper != null) {
			// Slides a wide wallpaper left by a fraction of its overflow: view 1080, bitmap 2160
			// and xOffset 0.5 give -540. A bitmap narrower than the view gives a positive product,
			// which is clamped to 0.
			wallpaperOffsetX = Math
					.min(0.0f, (getWidth() - wallpaper.getWidth()) * xOffset);
			postInvalidate();
		}
	}

	@Override
	public void setShowTitle(boolean showTitle) {
		// The title flag doubles as the blur switch for the background overlay.
		blurEnabled = showTitle;
		postInvalidate();
	}

	public void lockPaging() {
		// Both touch handlers return false while paging is disabled.
		disabled = true;
	}

	public void unlockPaging() {
		disabled = false;
	}

	public Callback getListener() {
		return listener;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public ElasticView getElasticView() {
		// Returns the first ElasticView child, or null when there is none.
		if (elasticView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ElasticView) {
					return (ElasticView) child;
				}
			}
		}
		return elasticView;
	}

	@Override
	public void onSelect(String action) {
		// Wallpaper-label actions are ignored here.
		if (ShareTargets.isWallpaperLabel(action)) {
			return;
		}

		// Without network access, a toast is shown and nothing else happens.
		if (!NetworkUtils.isNetworkAvailable(appContext)) {
			Toast.makeText(appContext, R.string.net_is_not_open,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Nothing is done while the weather widget is animating.
		if (Widget41Controller.isAnimating()) {
			return;
		}

		// With the keyguard not shown, the background is unpinned, the alpha animation starts and
		// security key 1 is forwarded; otherwise the launch is posted to run after the current
		// pass.
		if (!isKeyguardShown) {
			setSolidBackground(false);
			animateAlpha();
			KeyguardViewManager.getInstance(appContext).onSecurityKey(1);
		} else {
			postLaunch();
		}

	}

	public boolean isKeyguardDefault() {
		// Returns the same flag that setKeyguardShown and exitKeyguard write.
		return isKeyguardShown;
	}

	public void setKeyguardShown(boolean shown) {
		isKeyguardShown = shown;
	}

	public void exitKeyguard() {
		// The order is: mark the keyguard as shown, notify the callback, stop the scroller where
		// it is, pass unlockPending to the launcher's callback, then finish the blank activity if
		// one exists.
		isKeyguardShown = true;
		callback.onKeyguardExit();
		scroller.forceFinished(true);
		((LauncherApplication) getContext().getApplicationContext()).launcher
				.getKeyguardCallback().setUnlockPending(unlockPending);
		if (LauncherApplication.blankScreenActivity != null) {
			LauncherApplication.blankScreenActivity.finish();
		}
	}

	public void launchLauncherWithShot() {
		// Captured before the launcher starts, while the keyguard views still hold their current
		// state.
		Bitmap bmp = captureKeyguardBitmap();

		final Intent intent = new Intent(appContext, NavilLauncherActivity.class);
		// NEW_TASK is required to start an activity from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);

		ElasticView view = getElasticView();
		// Slide actions of type 1, 2 or 3 send the captured bitmap to the matching ShareUtils
		// target; other types only launch.
		int type = ShareTargets.getTargetType(view.getSlideAction());
		switch (type) {
		case 1:
			ShareUtils.shareToWeixin(ScreenMetricsCache.getLauncherActivity(), bmp);
			break;
		case 2:
			ShareUtils.shareToSinaWeibo(ScreenMetricsCache.getLauncherActivity(), bmp);
			break;
		case 3:
			ShareUtils.shareToQZone(ScreenMetricsCache.getLauncherActivity(), bmp);
			break;
		default:
			break;
		}
	}

	private void postLaunch() {
		post(new PageStateRunnable(this));
	}

	public int getHeaderHeightValue() {
		return headerHeight;
	}

	public void animateAlpha() {
		// Runs 0 to 1 over 300 ms, and each frame is handed to a ScrollAnimatorListener bound to
		// this pager.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(300);
		animator.addUpdateListener(new ScrollAnimatorListener(this));
		animator.start();
	}

	public void setUseAlphaOverride(boolean enabled) {
		useAlphaOverride = enabled;
	}

	public void setHasAlphaOverride(boolean enabled) {
		hasAlphaOverride = enabled;
	}

	public void setAlphaFraction(boolean animate, float fraction) {
		// Only a non-animated update moves the wallpaper translation, for example a fraction of
		// 0.5 with a bound of 1668 gives 834. The dim alpha always follows, 0.5 giving (int) 127.5
		// = 127.
		if (!animate) {
			alphaOverride = maxScrollY * fraction;
		}
		alphaValue = (int) (255 * fraction);
		invalidate();
	}

	public void resetScrollPosition() {
		// Skipped at the top, so scrollTo and its side effects run only when there is something to
		// reset.
		if (getScrollY() != 0) {
			setScrollX(0);
			setScrollY(0);
		}
	}

	public boolean isAtBottom() {
		// True only when the keyguard is not shown and the pager rests exactly at the maximum
		// bound.
		return !isKeyguardShown && getScrollY() == getMaxBound();
	}

	private void updateAlpha(int y) {
		// The first call only fetches the zone and leaves its alpha unchanged. Later calls fade it
		// linearly, for example y 362.6 with springDistance 725.2 gives 0.5, and it is fully
		// transparent past springDistance.
		if (alphaTarget == null) {
			alphaTarget = getKeyguardPage().getMissedCountZone();
		} else if (y <= springDistance) {
			alphaTarget.setAlpha(1f - y / springDistance);
		} else {
			alphaTarget.setAlpha(0f);
		}
		if (alphaTarget.getVisibility() != View.VISIBLE) {
		}
	}

	final int getMaxBound() {
		// The maximum scroll, set by resetMaxBound2; scrollTo, the intercept check and isAtBottom
		// compare against it.
		return maxScrollY;
	}
}
