/*
 * A paged view with two scroll modes, chosen in init through getScrollMode, which returns
 * MODE_DEFAULT unless overridden. The default mode passes every snap and scroll call to
 * KWPagedView. The smooth mode swaps in a Scroller with an overshooting interpolator and sizes
 * animations by page distance. While its scroller is idle and mTouchState is 1, it also eases the
 * view toward the touch position.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public abstract class KWSmoothPagedView extends KWPagedView {
	static final int MODE_SMOOTH = 0;
	static final int MODE_DEFAULT = 1;

	int mScrollMode;

	private static final float DAMPING_FACTOR = 0.75f;
	/**
	 * Negative, about 0.016 / -0.288. exp(elapsed / DECAY_CONSTANT) equals 0.75 raised to elapsed
	 * / 0.016, so each 16 ms keeps three quarters of the remaining offset.
	 */
	private static final float DECAY_CONSTANT = (float) (0.016 / Math
			.log(DAMPING_FACTOR));
	private float mFlingVelocity;
	private float mDurationScale;
	private Interpolator mInterpolator;

	public KWSmoothPagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KWSmoothPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mUsePagingTouchSlop = false;
		mDeferScrollUpdate = mScrollMode != MODE_DEFAULT;
	}

	protected int getScrollMode() {
		return MODE_DEFAULT;
	}

	@Override
	protected void init() {
		super.init();
		mScrollMode = getScrollMode();
		if (mScrollMode == MODE_SMOOTH) {
			mFlingVelocity = 2500.0F;
			mDurationScale = 0.4F;

			mInterpolator = new SmoothInterpolator();
			mScroller = new Scroller(getContext(), mInterpolator);
		}
	}

	@Override
	protected void snapToDestination() {
		if (mScrollMode == MODE_DEFAULT) {
			super.snapToDestination();
		} else {
			snapToPageWithVelocity(getNearestPage(), 0);
		}
	}

	@Override
	protected void snapToPageWithVelocity(int whichPage, int velocity) {
		if (mScrollMode == MODE_DEFAULT) {
			super.snapToPageWithVelocity(whichPage, velocity);
		} else {
			smoothScrollToPage(whichPage, 0, true);
		}
	}

	private void smoothScrollToPage(int child, int velocity, boolean settle) {
		// Going from page 1 to page 3 gives a distance of 2 and 300 ms, plus 100 for zero
		// velocity, so 400 ms in all. A velocity of 5000 would instead add 300 / 2 * 0.4 = 60.
		child = Math.max(0, Math.min(child, getChildCount() - 1));

		int whichPage = mCurrentPage;

		int delta = Math.abs(child - whichPage);
		int distance = Math.max(1, delta);
		int duration = 100 + 100 * distance;

		int distanceToScroll = getChildOffset(child)
				- getRelativeChildOffset(child) - mUnboundedScrollX;

		// Aborting first lets the new scroll start from the current position.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Settling overshoots by 1.3 divided by the page distance; a plain snapToPage uses no
		// overshoot.
		if (settle) {
			((SmoothInterpolator) mInterpolator).setPageDistance(distance);
		} else {
			((SmoothInterpolator) mInterpolator).resetTension();
		}

		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration += (duration / (velocity / mFlingVelocity)) * mDurationScale;
		} else {
			duration += 100;
		}
		scrollToPage(child, distanceToScroll, duration);
	}

	@Override
	protected void snapToPage(int page) {
		if (mScrollMode == MODE_DEFAULT) {
			super.snapToPage(page);
		} else {
			smoothScrollToPage(page, 0, false);
		}
	}

	@Override
	public void computeScroll() {
		if (mScrollMode == MODE_DEFAULT) {
			super.computeScroll();
		} else {
			if (!computeScrollHelper() && mTouchState == 1) {
				float now = System.nanoTime() / 1E09f;
				float timePassed = (now - mSmoothingTime) / DECAY_CONSTANT;
				float decay = (float) Math.exp(timePassed);

				float currentOffset = mTouchX - mUnboundedScrollX;
				int currentX = Math.round(decay * (currentOffset)
						+ mUnboundedScrollX);

				scrollTo(currentX, getScrollY());
				mSmoothingTime = now;

				// Keeps redrawing only while the view is more than a pixel away, which ends the
				// easing loop.
				if ((currentOffset > 1.0f) || (currentOffset < -1.0f)) {
					invalidate();
				}
			}
		}
	}

	public static class SmoothInterpolator implements Interpolator {
		private static final float OVERSHOOT_TENSION = 1.3f;
		private float mTension = OVERSHOOT_TENSION;

		public void setPageDistance(int pageDistance) {
			if (pageDistance > 0)
				mTension = OVERSHOOT_TENSION / pageDistance;
			else
				mTension = OVERSHOOT_TENSION;
		}

		public void resetTension() {
			mTension = 0.0f;
		}

		@Override
		public float getInterpolation(float t) {
			// Maps 0 to 0 and 1 to 1. Tension 0 gives a cubic ease-out; with tension 1.3, t of 0.8
			// gives 1.0336, past the end before settling back.
			t -= 1.0f;
			return t * t * ((mTension + 1) * t + mTension) + 1.0f;
		}
	}
}
