/*
 * Adds item dragging to a paged view. Each ACTION_DOWN clears the gesture state, and an item's
 * touch listener records the pressed view. A long press with no page change pending, or a steep
 * move past the touch slop, marks a drag as pending through tryBeginDrag. While a drag is pending,
 * page-scroll detection is skipped, and detaching from the window clears the state again.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class KWPagedViewWithDraggableItems extends KWPagedView
		implements View.OnLongClickListener, View.OnTouchListener {
	private final static String TAG = "Mrkt_Kg_WidgetsSelector";
	private boolean mDragPending;
	private float mSlopRatio;
	private View mPressedView;
	private boolean mTouchActive;

	public KWPagedViewWithDraggableItems(Context context) {
		this(context, null);
	}

	public KWPagedViewWithDraggableItems(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KWPagedViewWithDraggableItems(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns true only on the first call per gesture, because it sets the same pending flag it
	 * tests.
	 */
	protected boolean tryBeginDrag(View v) {
		boolean res = mDragPending;
		mDragPending = true;
		res = !res;
		return res;
	}

	protected void resetTouchState() {
		mDragPending = false;
		mPressedView = null;
		mTouchActive = false;
	}

	private void handleTouchAction(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			resetTouchState();
			mTouchActive = true;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mTouchState != 1) {
				if (!mDragPending && mTouchActive) {
					checkDragSlop(ev);
				}
			}
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		handleTouchAction(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouchAction(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, "onTouch() " + v.getClass().getSimpleName());
		// Returning false leaves the event to the item's own handling.
		mPressedView = v;
		mTouchActive = true;
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		// The long-click dispatch treats this result as consumed, so only a newly begun drag
		// consumes the click.
		if (v.isInTouchMode()) {
			// -1: no page switch pending
			return mNextPage == -1 ? tryBeginDrag(v)
					: false;
		}
		return false;
	}

	@Override
	protected void determineScrollingStart(MotionEvent ev) {
		if (!mDragPending) {
			super.determineScrollingStart(ev);
		}
	}

	protected void checkDragSlop(MotionEvent ev) {
		final int pointerIndex = ev.findPointerIndex(mActivePointerId);
		final float x = ev.getX(pointerIndex);
		final float y = ev.getY(pointerIndex);

		final int xDiff = (int) Math.abs(x - mDownMotionX);
		final int yDiff = (int) Math.abs(y - mDownMotionY);

		final boolean yMoved = yDiff > mTouchSlop;

		boolean moved = false;
		// The steepness test: xDiff 10 with yDiff 30 gives a ratio of 3. With xDiff 0 the float
		// division yields infinity, or NaN when yDiff is also 0, which fails the test. mSlopRatio
		// is 0 until setSlopRatio is called.
		if ((yDiff / (float) xDiff) > mSlopRatio) {
			moved = true;
		}

		if (moved && yMoved && mPressedView != null) {
			tryBeginDrag(mPressedView);
			// Cancels the current page's long press so a drag begun by movement does not also fire
			// a long click.
			if (mAllowLongPress) {
				mAllowLongPress = false;
				View child = getPageAt(mCurrentPage);
				if (child != null) {
					child.cancelLongPress();
				}
			}
		}
	}

	public void setSlopRatio(float slopRatio) {
		mSlopRatio = slopRatio;
	}

	@Override
	protected void onDetachedFromWindow() {
		resetTouchState();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onPageBeginMoving() {
		showScrollIndicator(false);
	}

	@Override
	protected void onPageEndMoving() {
		hideScrollIndicator(false);
	}
}
