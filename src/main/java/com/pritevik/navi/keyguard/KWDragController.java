/*
 * Drives a drag of a bitmap across a KWDragLayer. The layer feeds touches to onInterceptTouch and
 * handleTouchEvent, which clamp them to its visible area. startDrag builds the DragView and a
 * CellInfo. Each move then runs updateDragPosition, which moves the view, hit-tests the registered
 * DragTargets to send enter, over and exit calls, and near either edge posts a ScrollRunnable that
 * asks the DragCallbacks to change page. On release, dropAtPosition offers the item to the target
 * under the finger and reports the outcome to the source, and endDrag2 removes the view and tells
 * the DragListeners. The layer, content view and scroll handler must be set before a drag, because
 * these paths use them without null checks.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pritevik.navi.R;
import com.pritevik.navi.widget.PagerIndicator;

import java.util.ArrayList;

public class KWDragController {
	private static final String TAG = "Mrkt_Kg_Drag";
	private static final int STATE_IDLE = 0;
	private static final int STATE_SCROLLING = 1;
	/**
	 * Delays in milliseconds before an edge scroll fires: DELAY_MOVE after motion, and DELAY_HOLD
	 * when the accumulated movement is still under the window touch slop.
	 */
	private static final int DELAY_MOVE = 500;
	private static final int DELAY_HOLD = 750;
	private static final int VIBRATE_MS = 15;
	/** The drag moves the item; its source lets it go. */
	public static final int DRAG_ACTION_MOVE = 0;
	/**
	 * Compared with the direction passed to startDragFromView, where SCROLL_LEFT also hides the
	 * source view.
	 */
	public static int SCROLL_LEFT = 0;
	public static int SCROLL_RIGHT = 1;
	final static int NO_DIRECTION = -1;
	/**
	 * Edge zones for scrolling: ZONE_START runs scrollLeft, and any other direction runs
	 * scrollRight.
	 */
	final static int ZONE_START = 0;
	final static int ZONE_END = 1;

	private Context mContext = null;
	private boolean mDragging = false;
	private KWDragLayer mDragLayer = null;
	private KWWorkspace mWorkspace = null;
	private PagerIndicator mPageIndicator;

	/**
	 * Scratch state for clampTouchPoint. The returned array is reused on every call, so callers
	 * read it before the next call.
	 */
	private Rect mVisibleRect = new Rect();
	private int[] mTouchPoint = new int[2];
	private View mContentView;
	private View mHostView;
	private DragCallbacks mScrollHandler;
	private Rect mHitRect = new Rect();
	/**
	 * Shared scratch for findDropTargetAt and startDragFromView; its contents hold only until the
	 * next hit test.
	 */
	private final int[] mLocalPos = new int[2];
	private int mDownX;

	private int mDownY;
	/**
	 * Last clamped point seen by updateDragPosition, replayed by refreshDragPosition after a page
	 * scroll.
	 */
	private int[] mLastTouch = new int[2];
	private long mDragStartTime = -1;
	/**
	 * Path length in pixels since the last edge scroll; only ScrollRunnable resets it to zero.
	 */
	private int mTotalDistance = 0;

	/**
	 * Set to STATE_SCROLLING when the finger enters an edge zone, so further moves inside the zone
	 * do not post the runnable again.
	 */
	private int mScrollState = STATE_IDLE;
	private ScrollRunnable mScrollRunnable = new ScrollRunnable();
	private Handler mHandler;
	private static KWDragController sInstance = null;
	ArrayList<DragTarget> mDropTargets = new ArrayList<DragTarget>();
	ArrayList<DragListener> mDragListeners = new ArrayList<DragListener>();
	private int mScrollZoneWidth;
	private final Vibrator mVibrator;

	private DragTarget mCurrentTarget;
	private DragTarget.CellInfo mDragInfo;

	public KWDragController(Context context) {
		mContext = context;
		// Only the first controller becomes sInstance; a later one does not replace it until
		// release clears the field.
		if (sInstance == null) {
			sInstance = this;
		}
		mVibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		mScrollZoneWidth = context.getResources().getDimensionPixelSize(
				R.dimen.scroll_zone);
		mHandler = new Handler();
	}

	/**
	 * Null before any controller is built and after release.
	 */
	public static KWDragController getInstance() {
		return sInstance;
	}

	public void release() {
		if (sInstance != null) {
			sInstance = null;
		}
	}
 
	public void attachToLayer(KWDragLayer layer) {
		mDragLayer = layer;
		mWorkspace = (KWWorkspace) mDragLayer.findViewById(R.id.kw_workspace);
		mPageIndicator = (PagerIndicator) mDragLayer
				.findViewById(R.id.paged_view_indicator);
		if (!KeyguardUtils.isJellyBeanOrLater()) {
			mPageIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * The down point stored here is the grab point that startDrag uses for its offsets. Returning
	 * mDragging makes the layer take over the gesture once a drag is running. endDrag2 on release
	 * does nothing when no drag is active.
	 */
	public boolean onInterceptTouch(MotionEvent ev) {
		final int action = ev.getActionMasked();
		final int[] xy = clampTouchPoint(ev.getX(), ev.getY());
		final int x = xy[0];
		final int y = xy[1];

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			// Drops the target from the previous gesture, so the first update sends onDragEnter
			// afresh.
			mCurrentTarget = null;
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				dropAtPosition(x, y);
			}
			endDrag2();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag2();
			break;
		}

		return mDragging;
	}

	public boolean handleTouchEvent(MotionEvent ev) {
		// Events are not consumed unless a drag is active; during a drag every event is consumed.
		if (!mDragging) {
			return false;
		}

		final int action = ev.getActionMasked();
		final int[] xy = clampTouchPoint(ev.getX(), ev.getY());
		final int x = xy[0];
		final int y = xy[1];
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			// A press inside an edge zone posts the runnable at once, and the runnable keeps
			// whatever direction it was last given.
			if (x < mScrollZoneWidth
					|| x > mContentView.getWidth() - mScrollZoneWidth) {
				mScrollState = STATE_SCROLLING;
				mHandler.postDelayed(mScrollRunnable, DELAY_MOVE);
			} else {
				mScrollState = STATE_IDLE;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			updateDragPosition(x, y);
			break;

		case MotionEvent.ACTION_UP:
			// Moving first gives the target a last onDragOver and updates mLastTouch before the
			// drop.
			updateDragPosition(x, y);
			// Removing the pending scroll keeps the page from changing after the item is dropped.
			mHandler.removeCallbacks(mScrollRunnable);
			if (mDragging) {
				dropAtPosition(x, y);
			}
			endDrag2();
			break;

		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mScrollRunnable);
			cancelDrag2();
			break;
		}

		return true;
	}

	/**
	 * Needs an active CellInfo, which it writes without a null check.
	 */
	private void updateDragPosition(int x, int y) {
		if (mDragInfo != null && mDragInfo.dragView != null) {
			mDragInfo.dragView.move(x, y);
		}

		final int[] localPos = mLocalPos;
		final DragTarget target = findDropTargetAt(x, y, localPos);
		mDragInfo.x = localPos[0];
		mDragInfo.y = localPos[1];
		// Switching straight from one target to another sends exit to the old one here; leaving to
		// empty space is handled below. Moving from A to B gives A.onDragExit, B.onDragEnter and
		// B.onDragOver, while moving from A to nothing gives only A.onDragExit.
		if (mCurrentTarget != null && target != null && mCurrentTarget != target) {
			mCurrentTarget.onDragExit(mDragInfo);
		}

		if (target != null) {
			if (mCurrentTarget != target) {
				target.onDragEnter(mDragInfo);
			}
			target.onDragOver(mDragInfo);
		} else if (mCurrentTarget != null) {
			mCurrentTarget.onDragExit(mDragInfo);
		}
		mCurrentTarget = target;

		int slop = ViewConfiguration.get(mContext).getScaledWindowTouchSlop();
		int xMoved = mLastTouch[0] - x;
		int yMoved = mLastTouch[1] - y;
		// Adds the straight-line length of this step, truncated: a step of 3 by 4 pixels adds 5.
		mTotalDistance += (int) (Math.sqrt(xMoved * xMoved + yMoved * yMoved));

		mLastTouch[0] = x;
		mLastTouch[1] = y;
		// Wait longer before scrolling when the finger is held almost still
		int delay = mTotalDistance < slop ? DELAY_HOLD : DELAY_MOVE;
		// With a zone width of 20 and a content width of 480, x below 20 is the start zone, x
		// above 460 is the end zone, and 20 to 460 is the middle band.
		if (x < mScrollZoneWidth) {
			if (mScrollState == STATE_IDLE) {
				mScrollState = STATE_SCROLLING;
				// If the handler refuses, the state stays STATE_SCROLLING with nothing posted. No
				// scroll then happens until the finger returns to the middle band and
				// resetScrollState clears the state.
				if (mScrollHandler.onEnterScrollArea(x, y, ZONE_START)) {
					mDragLayer.onEnterScrollArea(ZONE_START);
					mScrollRunnable.setDirection(ZONE_START);
					mHandler.postDelayed(mScrollRunnable, delay);
				}
			}
		} else if (x > mContentView.getWidth() - mScrollZoneWidth) {
			if (mScrollState == STATE_IDLE) {
				mScrollState = STATE_SCROLLING;
				if (mScrollHandler.onEnterScrollArea(x, y, ZONE_END)) {
					mDragLayer.onEnterScrollArea(ZONE_END);
					mScrollRunnable.setDirection(ZONE_END);
					mHandler.postDelayed(mScrollRunnable, delay);
				}
			}
		} else {
			// In the middle band any pending scroll is cancelled.
			resetScrollState();
		}

	}

	/**
	 * The target gets onDragExit before acceptDrop, and onDrop only if it accepts. The source
	 * always hears the result, with a null target when none is under the point.
	 */
	private void dropAtPosition(float x, float y) {
		final int[] localPos = mLocalPos;
		final DragTarget target = findDropTargetAt((int) x, (int) y, localPos);
		mDragInfo.x = localPos[0];
		mDragInfo.y = localPos[1];
		boolean result = false;
		if (target != null) {
			mDragInfo.dragComplete = true;
			target.onDragExit(mDragInfo);
			if (target.acceptDrop(mDragInfo)) {
				target.onDrop(mDragInfo);
				result = true;
			}
		}
		// The cast requires every registered DragTarget to be a View; otherwise the cast throws.
		mDragInfo.dragSource.onItemDropped((View) target, mDragInfo, false,
				result);
	}

	/**
	 * Walks targets from last added to first, so a later target wins where hit rectangles overlap,
	 * and skips targets that refuse drops. The hit rect is in parent coordinates, so it is shifted
	 * by the target's layer location minus its left and top to put it in layer coordinates. On a
	 * hit, localPos becomes the point relative to the target: a target at (100,200) touched at
	 * (130,260) gives (30,60).
	 */
	private DragTarget findDropTargetAt(int x, int y, int[] localPos) {
		final Rect r = mHitRect;
		final ArrayList<DragTarget> targets = mDropTargets;
		for (int i = targets.size() - 1; i >= 0; i--) {
			DragTarget target = targets.get(i);
			if (!target.isDropAllowed()) {
				continue;
			}
			target.getHitRect(r);
			target.getLocationInDragLayer(localPos);
			r.offset(localPos[0] - target.getLeft(), localPos[1]
					- target.getTop());
			mDragInfo.x = x;
			mDragInfo.y = y;

			if (r.contains(x, y)) {
				localPos[0] = x - localPos[0];
				localPos[1] = y - localPos[1];
				return target;
			}
		}
		// On a miss, localPos still holds the last tested target's location, and callers copy that
		// into the CellInfo.
		return null;
	}

	/**
	 * Clamps into the layer's visible rectangle with right and bottom exclusive: for a visible
	 * width of 480, an x of 500 becomes 479 and -3 becomes 0.
	 */
	private int[] clampTouchPoint(float x, float y) {
		mDragLayer.getLocalVisibleRect(mVisibleRect);
		mTouchPoint[0] = (int) Math.max(mVisibleRect.left,
				Math.min(x, mVisibleRect.right - 1));
		mTouchPoint[1] = (int) Math.max(mVisibleRect.top,
				Math.min(y, mVisibleRect.bottom - 1));
		return mTouchPoint;
	}

	public void startDragFromView(View view, Bitmap bitmap,
			DragDropListener dropListener, Object tag, int direction,
			Rect previewRect, float initialScale) {
		final int[] pos = mLocalPos;
		mDragLayer.getLocationInDragLayer(view, pos);
		// Adds half the growth from scaling: a 100 pixel wide bitmap at scale 1.2 adds (120 - 100)
		// / 2 = 10 pixels.
		int dragLeft = pos[0] + view.getPaddingLeft();
		int left = dragLeft
				+ (int) ((bitmap.getWidth() * initialScale
						- bitmap.getWidth() * 1.0F) / 2);
		int top = pos[1]
				+ view.getPaddingTop()
				+ (int) ((bitmap.getHeight() * initialScale
						- bitmap.getHeight() * 1.0F) / 2);

		startDrag(bitmap, left, top, dropListener, tag, direction, null,
				previewRect, initialScale);
		if (direction == SCROLL_LEFT) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Listeners hear onDragStart before any state changes. Offsets come from the last recorded
	 * down point: a down x of 150 with dragRegionLeft 120 and a region starting at 5 gives an
	 * xOffset of 25.
	 */
	public void startDrag(Bitmap bitmap, int dragRegionLeft,
			int dragRegionTop, DragDropListener dropListener, Object tag,
			int direction, Point dragOffset, Rect dragRegion, float initialScale) {
		for (DragListener listener : mDragListeners) {
			listener.onDragStart(dropListener, tag, direction);
		}

		int left = mDownX - dragRegionLeft;
		int top = mDownY - dragRegionTop;
		int xOffset = dragRegion == null ? 0 : dragRegion.left;
		int yOffset = dragRegion == null ? 0 : dragRegion.top;
		mDragging = true;
		mDragInfo = new DragTarget.CellInfo();
		mDragInfo.dragComplete = false;
		mDragInfo.xOffset = mDownX - (xOffset + dragRegionLeft);
		mDragInfo.yOffset = mDownY - (yOffset + dragRegionTop);
		mDragInfo.dragSource = dropListener;
		mDragInfo.item = tag;

		mVibrator.vibrate(VIBRATE_MS);

		DragView dragView = mDragInfo.dragView = new DragView(mContext,
				mDragLayer, bitmap, left, top, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), initialScale);

		if (dragOffset != null) {
			// Copies are made so later changes to the caller's Point or Rect do not reach the drag
			// view.
			dragView.setDragVisualizeOffset(new Point(dragOffset));
		}
		if (dragRegion != null) {
			dragView.setDragRegion(new Rect(dragRegion));
		}
		dragView.show(mDownX, mDownY);
		// The immediate update lets the target under the down point receive enter and over events
		// before the first move.
		updateDragPosition(mDownX, mDownY);
	}

	Bitmap getViewBitmap2(View v) {
		v.clearFocus();
		v.setPressed(false);

		// Forces the cache on with a transparent background and full alpha, takes a copy, then
		// restores the view's settings.
		final boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		final int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		float alpha = v.getAlpha();
		v.setAlpha(1.0f);
		// A cache built with a non-zero background colour is destroyed so it is rebuilt with
		// colour 0.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			Log.e(TAG, "failed getViewBitmap(" + v + ")", new RuntimeException());
			return null;
		}

		// Copied because the cache bitmap is destroyed right after.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		v.destroyDrawingCache();
		v.setAlpha(alpha);
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}

	/**
	 * When deferDragViewCleanupPostAnimation is set, the drag view stays on the layer and
	 * onDragEnd is held back; finishDrag performs both steps for a view kept this way.
	 */
	private void endDrag2() {
		Log.d(TAG, "endDrag()");
		if (mDragging) {
			mDragging = false;
			boolean isLocked = false;
			resetScrollState();
			DragView view = mDragInfo.dragView;
			if (view != null) {
				isLocked = mDragInfo.deferDragViewCleanupPostAnimation;
				if (!isLocked) {
					view.removeFromLayer();
				}
				mDragInfo.dragView = null;
			}
			if (!isLocked) {
				for (DragListener listener : mDragListeners) {
					listener.onDragEnd();
				}
			}
		}
	}

	public void cancelDrag2() {
		Log.d(TAG, "cancelDrag()");
		if (mDragging) {
			if (mCurrentTarget != null) {
				mCurrentTarget.onDragExit(mDragInfo);
			}
			// Clearing the deferral flag makes endDrag2 remove the view at once. The source is
			// told with a null target and a failed result.
			mDragInfo.deferDragViewCleanupPostAnimation = false;
			mDragInfo.cancelled = true;
			mDragInfo.dragComplete = true;
			mDragInfo.dragSource.onItemDropped(null, mDragInfo, false, false);
		}
		endDrag2();
	}

	public boolean isDragging() {
		return mDragging;
	}

	public void addDropTarget(DragTarget target) {
		// Duplicates are ignored, and registration order decides which target wins in
		// findDropTargetAt.
		if (!mDropTargets.contains(target)) {
			mDropTargets.add(target);
		}
	}

	public void setDragLayer(KWDragLayer layer) {
		mDragLayer = layer;
	}

	public KWDragLayer getDragLayer() {
		return mDragLayer;
	}

	public KWWorkspace getWorkspace() {
		return mWorkspace;
	}

	/**
	 * Needs attachToLayer to have run, because setDragLayer alone leaves the workspace unset.
	 */
	public int[] mapToWorkspace(int x, int y,
			com.pritevik.navi.keyguard.kwdata.ItemInfo info, boolean adjust) {
		return mWorkspace.getCellSpanSize(x, y, info, adjust);
	}

	interface DragListener {
		void onDragStart(DragDropListener source, Object info,
				int dragAction);

		void onDragEnd();
	}

	public void addDragListener(DragListener listener) {
		if (!mDragListeners.contains(listener)) {
			mDragListeners.add(listener);
		}
	}

	/**
	 * Always removes a pending scroll. Only a scrolling state is reset: the direction goes back to
	 * ZONE_END and exit calls go to the handler and the layer.
	 */
	private void resetScrollState() {
		mHandler.removeCallbacks(mScrollRunnable);
		if (mScrollState == STATE_SCROLLING) {
			mScrollState = STATE_IDLE;
			mScrollRunnable.setDirection(ZONE_END);
			mScrollHandler.onExitScrollArea();
			mDragLayer.onExitScrollArea();
			return;
		}
	}

	/**
	 * Replays the last point so targets are hit-tested again after pages move under a still
	 * finger.
	 */
	public void refreshDragPosition() {
		if (mDragging) {
			updateDragPosition(mLastTouch[0], mLastTouch[1]);
		}
	}

	public void setContentView(View inView) {
		mContentView = inView;
	}

	public void setScrollHandler(DragCallbacks handler) {
		mScrollHandler = handler;
	}

	void finishDrag(DragView view) {
		view.removeFromLayer();
		for (DragListener listener : mDragListeners) {
			listener.onDragEnd();
		}
	}

	public void showPageIndicator() {
		if (KeyguardUtils.isJellyBeanOrLater()) {
			mPageIndicator.setVisibility(View.VISIBLE);
		}
	}

	public void hidePageIndicator() {
		if (mPageIndicator != null) {
			if (mPageIndicator.getVisibility() != View.GONE) {
				mPageIndicator.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A one-shot page scroll. After scrolling it resets the state and the distance, then
	 * refreshDragPosition re-enters the zone if the finger is still there and posts the runnable
	 * again. With the finger held still the distance stays below the slop, so pages keep turning
	 * every DELAY_HOLD milliseconds.
	 */
	private class ScrollRunnable implements Runnable {
		private int mDirection;

		ScrollRunnable() {
		}

		@Override
		public void run() {
			if (mScrollHandler != null) {
				if (mDirection == ZONE_START) {
					mScrollHandler.scrollLeft();
				} else {
					mScrollHandler.scrollRight();
				}
				mScrollState = STATE_IDLE;
				mTotalDistance = 0;
				mScrollHandler.onExitScrollArea();
				mDragLayer.onExitScrollArea();
				if (isDragging()) {
					refreshDragPosition();
				}
			}
		}

		void setDirection(int direction) {
			mDirection = direction;
		}
	}

	/**
	 * Null until the first drag starts; after a drag ends it still returns that drag's info.
	 */
	public DragTarget.CellInfo getDragState() {
		return this.mDragInfo;
	}

	/**
	 * Uses the same placement math as startDragFromView, but passes offsets from the down point
	 * straight to the view and starts no drag state and sends no announcements.
	 */
	public DragView createDragView(View childView, Bitmap b, float initialScale) {
		final int[] pos = new int[2];
		mDragLayer.getLocationInDragLayer(childView, pos);
		int dragLeft = pos[0] + childView.getPaddingLeft();
		int left = dragLeft
				+ (int) ((b.getWidth() * initialScale - b.getWidth() * 1.0F) / 2);
		int top = pos[1]
				+ childView.getPaddingTop()
				+ (int) ((b.getHeight() * initialScale - b.getHeight() * 1.0F) / 2);
		int xOffset = mDownX - left;
		int yOffset = mDownY - top;

		DragView dragView = new DragView(mContext, mDragLayer, b, xOffset,
				yOffset, 0, 0, b.getWidth(), b.getHeight(), initialScale);
		dragView.show(mDownX, mDownY);
		return dragView;
	}
}
