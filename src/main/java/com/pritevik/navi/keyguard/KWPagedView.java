/*
 * Scroll position and page index are tied by one step, the scaled content width plus the spacing,
 * so page i sits at paddingLeft + i*step and is shown when scrollX is i*step. A touch turns into
 * scrolling in determineScrollingStart, moves the scroll on each move, and on release goes to
 * snapToPage, which records the target in mNextPage and starts mScroller. computeScroll then calls
 * computeScrollHelper on each frame to apply the scroller's position, and once the scroller is
 * done it makes mNextPage current. Pages are built by syncPages, either on the first layout after
 * prepareLayout or at once through refreshPageViews.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.BitSet;

/**
 * The lock screen's pager: pages side by side, pageScale of the width plus the page spacing apart.
 * A horizontal drag past the touch slop scrolls them, a release snaps to the nearest page or, when
 * flung, to the next. Subclasses build and fill their pages in syncPages(); a page whose content
 * went stale is marked in dirtyPages and filled again in setCurrentPage(int, boolean) when it is
 * shown.
 */
public abstract class KWPagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
	protected static final int INVALID_PAGE = -1;
	protected static final int INVALID_POINTER = -1;
	protected static final int TOUCH_STATE_REST = 0;
	protected static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Snap time in milliseconds; snapToPageWithVelocity shortens it for flings, down to a third.
	 */
	private static final int PAGE_SNAP_DURATION = 550;
	/**
	 * Fling threshold in density-independent pixels per second; init multiplies it by the screen
	 * density into flingVelocity.
	 */
	private static final int MIN_FLING_VELOCITY = 500;

	/**
	 * When set, a drag starts scrolling only if it moves more across than down; when cleared,
	 * passing the slop sideways is enough.
	 */
	protected boolean mUsePagingTouchSlop = true;
	/** When set, a drag only moves mTouchX and computeScroll follows it. */
	protected boolean mDeferScrollUpdate;
	protected Scroller mScroller;
	protected int mCurrentPage;
	protected int mNextPage = INVALID_PAGE;
	/** The scroll asked for, before it is held inside the pages. */
	protected int mUnboundedScrollX;
	protected int mTouchState = TOUCH_STATE_REST;
	/**
	 * Time in seconds, taken from System.nanoTime, of the last scrollTo or drag move.
	 */
	protected float mSmoothingTime;
	protected float mTouchX;
	protected int mActivePointerId = INVALID_POINTER;
	protected float mDownMotionX;
	protected float mDownMotionY;
	protected int mTouchSlop;
	protected boolean mAllowLongPress = true;
	protected boolean mAllowOverScroll = true;
	protected int[] mPreloadRange = new int[2];

	/**
	 * Together with layoutReady, asks onLayout to call syncPages; onLayout clears it before
	 * building, so a layout requested during syncPages does not build again.
	 */
	protected boolean needsLayout = true;
	protected int paddingLeft;
	protected int paddingRight;
	protected View.OnLongClickListener longClickListener;
	/**
	 * Bits indexed by child position: set when a child is added, cleared when that page becomes
	 * current and is filled again.
	 */
	protected BitSet dirtyPages = new BitSet();
	/** The scroll indicator that showScrollIndicator fades in, if the pager has one. */
	View fadeView;

	/**
	 * False until prepareLayout; while false, onLayout only positions the children and never
	 * builds pages.
	 */
	private boolean layoutReady;
	private float pageScale = 1f;
	private int pageSpacing;
	/**
	 * When set, determineScrollingStart returns early, so no drag starts a scroll; snaps started
	 * in code still run.
	 */
	private boolean scrollLocked;
	/**
	 * When false, both touch methods return true, which consumes every event and keeps it from the
	 * pages.
	 */
	private boolean touchEnabled = true;
	private float lastMotionX;
	private int flingVelocity;
	private int maximumVelocity;
	private VelocityTracker velocityTracker;

	public KWPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from the constructor; the padding is read once here, so later padding changes do not
	 * move the pages.
	 */
	protected void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		flingVelocity = (int) (MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		setOnHierarchyChangeListener(this);
	}

	/** Builds the pages. */
	public abstract void syncPages();

	/** Fills the page with its content. */
	public abstract void setCurrentPage(int page, boolean firstTime);

	/**
	 * Afterwards nothing is built until prepareLayout sets layoutReady again.
	 */
	protected void initPageState() {
		needsLayout = true;
		layoutReady = false;
		dirtyPages.clear();
	}

	protected boolean isLayoutReady() {
		return layoutReady;
	}

	/** The next layout builds the pages. */
	protected void prepareLayout() {
		layoutReady = true;
		needsLayout = true;
		requestLayout();
	}

	protected int getTotalPages() {
		return getChildCount();
	}

	/** The new pages are filled as they are built: none is stale; the current one stays in range. */
	protected void initPages(int count) {
		dirtyPages.clear();
		// Clamps the current page into the new count: with 3 pages and mCurrentPage 5 it becomes
		// 2; with 0 pages min gives -1 and max lifts it to 0.
		mCurrentPage = Math.max(0, Math.min(mCurrentPage, count - 1));
	}

	protected void setPageScale(float scale) {
		pageScale = scale;
		requestLayout();
	}

	protected void setPageSpacing(int spacing) {
		pageSpacing = spacing;
		requestLayout();
	}

	/** Builds the pages again, which the next layout then need not do. */
	protected void refreshPageViews() {
		// Cleared first so a layout still pending from prepareLayout does not call syncPages a
		// second time; setCurrentScreen then jumps without animation and fills the current page if
		// it is dirty.
		needsLayout = false;
		syncPages();
		setCurrentScreen(mCurrentPage);
	}

	/**
	 * Returns the index unchanged here; getPageView goes through it, while getPageAt reads the
	 * child directly.
	 */
	protected int mapPageIndex(int pageIndex) {
		return pageIndex;
	}

	protected View getPageView(int pageIndex) {
		return getChildAt(mapPageIndex(pageIndex));
	}

	/**
	 * Preloading covers one page on each side, clamped to the children: for page 0 of 3 the range
	 * is 0 to 1.
	 */
	protected int getPreloadStart(int pageIndex) {
		return Math.max(0, pageIndex - 1);
	}

	protected int getPreloadEnd(int pageIndex) {
		return Math.min(getChildCount() - 1, pageIndex + 1);
	}

	public View getPageAt(int index) {
		return getChildAt(index);
	}

	public int getPageCount() {
		return getChildCount();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getCurrentScreen() {
		return mCurrentPage;
	}

	/** The page shown, or the one a scroll is going to. */
	public int getDisplayedPage() {
		return mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
	}

	public boolean isScrolling() {
		return mTouchState != TOUCH_STATE_REST || !mScroller.isFinished();
	}

	public void setScrollLocked(boolean locked) {
		scrollLocked = locked;
	}

	/** Touches are taken once the pager has come fully in (progress 1). */
	public void setTouchEnabled(float progress) {
		// A progress of 0.5 leaves touches off; only 1 or more turns them on.
		touchEnabled = progress >= 1f;
	}

	public void setVisibleState(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * The listener goes to the current children and, through onChildViewAdded, to children added
	 * later; super is not called, so the pager itself gets none.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnLongClickListener(listener);
		}
	}

	/** Shows the page at once. */
	public void setCurrentScreen(int page) {
		// Stops a running snap so it does not keep moving the scroll after the jump.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		// Cleared so computeScrollHelper cannot later make a stale snap target current.
		mNextPage = INVALID_PAGE;
		if (dirtyPages.get(mCurrentPage)) {
			dirtyPages.clear(mCurrentPage);
			setCurrentPage(mCurrentPage, false);
		}
		// getChildOffset minus getRelativeChildOffset leaves mCurrentPage*step, the scroll that
		// shows the page.
		scrollTo(getChildOffset(mCurrentPage) - getRelativeChildOffset(mCurrentPage), 0);
		invalidate();
	}

	/**
	 * Example: width 1080 and 40 padding on each side give 1000; a pageScale of 0.8 gives 800,
	 * plus a spacing of 20 gives a step of 820.
	 */
	private int getPageStep() {
		int width = getMeasuredWidth() - paddingLeft - paddingRight;
		return (int) (width * pageScale) + pageSpacing;
	}

	protected int getRelativeChildOffset(int index) {
		return paddingLeft;
	}

	/**
	 * Example: with a step of 820 and padding 40, page 2 starts at 1680 and is shown at scroll
	 * 1640.
	 */
	protected int getChildOffset(int index) {
		return paddingLeft + index * getPageStep();
	}

	protected int getNearestPage() {
		int step = getPageStep();
		// Before measuring, the width and so the step can be 0; the current page is kept rather
		// than dividing by zero.
		if (step <= 0) {
			return mCurrentPage;
		}
		// Rounds the scroll to the closest step: scroll 1300 with step 820 is 1.59, so page 2.
		int page = Math.round(getScrollX() / (float) step);
		return Math.max(0, Math.min(page, getChildCount() - 1));
	}

	/** The first and last page that can be seen now. */
	public void getVisiblePageRange(int[] range) {
		// Both stay -1 when no page is in view.
		range[0] = -1;
		range[1] = -1;
		for (int i = 0; i < getChildCount(); i++) {
			if (isLayoutVisible(getChildAt(i))) {
				if (range[0] < 0) {
					range[0] = i;
				}
				range[1] = i;
			}
		}
	}

	protected boolean isLayoutVisible(View page) {
		return page.getRight() > getScrollX() && page.getLeft() < getScrollX() + getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child is measured at the full content width whatever pageScale is; pageScale only
		// changes the step between pages.
		int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingLeft - paddingRight), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
				MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Builds the pages before positioning them, so new children are laid out in the same pass.
		if (needsLayout && layoutReady) {
			needsLayout = false;
			syncPages();
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childLeft = getChildOffset(i);
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
		}
		// The scroll is reset to the current page only at rest, so a layout during a drag or a
		// snap does not make the pages jump; the count check covers an empty pager.
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST && mCurrentPage < getChildCount()) {
			scrollTo(getChildOffset(mCurrentPage) - getRelativeChildOffset(mCurrentPage), 0);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Kept before any clamping; snapToPage measures its distance from it and scrollBy adds to
		// it.
		mUnboundedScrollX = x;
		// The scroll that shows the last page, (count-1)*step; with 3 pages and a step of 820 it
		// is 1640.
		int max = getChildCount() == 0 ? 0 : getChildOffset(getChildCount() - 1) - getRelativeChildOffset(0);
		if (!mAllowOverScroll) {
			x = Math.max(0, Math.min(x, max));
		}
		mTouchX = x;
		mSmoothingTime = System.nanoTime() / 1E09f;
		super.scrollTo(x, y);
	}

	@Override
	public void scrollBy(int x, int y) {
		// Adds to the unbounded value, so with overscroll off a drag past an edge keeps adding up:
		// from 0, two drags of -30 give -60 while 0 is shown, and the next +30 still shows 0.
		scrollTo(mUnboundedScrollX + x, getScrollY() + y);
	}

	/** Moves the scroll one step; at the end of a page switch the new page becomes current. */
	protected boolean computeScrollHelper() {
		// Returns true while the scroller runs and on the frame that ends a page switch, false
		// otherwise.
		if (mScroller.computeScrollOffset()) {
			if (mScroller.getCurrX() != getScrollX()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			}
			invalidate();
			return true;
		} else if (mNextPage != INVALID_PAGE) {
			mCurrentPage = Math.max(0, Math.min(mNextPage, getChildCount() - 1));
			mNextPage = INVALID_PAGE;
			if (dirtyPages.get(mCurrentPage)) {
				dirtyPages.clear(mCurrentPage);
				setCurrentPage(mCurrentPage, false);
			}
			// The end of movement is reported only when no finger is scrolling the pages.
			if (mTouchState == TOUCH_STATE_REST) {
				onPageEndMoving();
			}
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		computeScrollHelper();
	}

	protected void snapToDestination() {
		snapToPage(getNearestPage(), PAGE_SNAP_DURATION);
	}

	protected void snapToPageWithVelocity(int whichPage, int velocity) {
		// A fast fling gets there sooner, never in less than a third of the usual time.
		int duration = PAGE_SNAP_DURATION;
		// Example: with flingVelocity 1000 and a fling of 3000, 550*1000/3000 gives 183, equal to
		// the floor of 550/3; a fling of 1500 gives 366.
		if (velocity != 0) {
			duration = Math.max(PAGE_SNAP_DURATION / 3,
					Math.min(PAGE_SNAP_DURATION, PAGE_SNAP_DURATION * flingVelocity / Math.abs(velocity)));
		}
		snapToPage(whichPage, duration);
	}

	protected void snapToPage(int whichPage) {
		snapToPage(whichPage, PAGE_SNAP_DURATION);
	}

	protected void snapToPage(int whichPage, int duration) {
		// A fling past either end is clamped, so the pages snap back to the first or last one.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		// Measured from the unbounded scroll, so an overscrolled position is scrolled all the way
		// back.
		int delta = getChildOffset(whichPage) - getRelativeChildOffset(whichPage) - mUnboundedScrollX;
		if (delta == 0 && mScroller.isFinished()) {
			// Already there: no scroll to wait for.
			setCurrentScreen(whichPage);
			return;
		}
		scrollToPage(whichPage, delta, duration);
	}

	protected void scrollToPage(int whichPage, int delta, int duration) {
		mNextPage = whichPage;
		onPageBeginMoving();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Starts from the unbounded scroll, so the animation carries on from where a drag left it.
		mScroller.startScroll(mUnboundedScrollX, 0, delta, 0, duration);
		invalidate();
	}

	public void scrollLeft() {
		// Ignored while a snap runs, so repeated calls do not add up.
		if (mScroller.isFinished() && mCurrentPage > 0) {
			snapToPage(mCurrentPage - 1);
		}
	}

	public void scrollRight() {
		if (mScroller.isFinished() && mCurrentPage < getChildCount() - 1) {
			snapToPage(mCurrentPage + 1);
		}
	}

	protected void onPageBeginMoving() {
	}

	protected void onPageEndMoving() {
	}

	/** A drag of the pages' items reorders them; the workspace shrinks its pages meanwhile. */
	protected void onStartReordering() {
	}

	protected void onEndReordering() {
	}

	protected void showScrollIndicator(boolean immediately) {
		// Cancels any running fade first so the fade-in is not overridden; an immediate show sets
		// alpha 1, otherwise the fade runs 150 milliseconds from the current alpha.
		if (fadeView != null) {
			fadeView.animate().cancel();
			fadeView.setVisibility(VISIBLE);
			fadeView.setAlpha(immediately ? 1f : fadeView.getAlpha());
			fadeView.animate().alpha(1f).setDuration(immediately ? 0 : 150).setListener(null);
		}
	}

	protected void hideScrollIndicator(boolean immediately) {
		if (fadeView != null) {
			// Fades out over 650 milliseconds, or at once when immediately is set.
			fadeView.animate().alpha(0f).setDuration(immediately ? 0 : 650)
					.setListener(new PagedViewAnimListener(this));
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		// Each new page gets the stored long-press listener and is marked dirty, so it is filled
		// again when it first becomes current.
		child.setOnLongClickListener(longClickListener);
		dirtyPages.set(indexOfChild(child));
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		// Clamped against count minus two, which is the last index once the removed child is no
		// longer counted.
		mCurrentPage = Math.max(0, Math.min(mCurrentPage, getChildCount() - 2));
	}

	protected void resetTouchState() {
		clearTouchState();
	}

	/**
	 * The velocity tracker is given back, and trackVelocity obtains a new one on the next event.
	 */
	private void clearTouchState() {
		mTouchState = TOUCH_STATE_REST;
		mActivePointerId = INVALID_POINTER;
		mAllowLongPress = true;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** A drag across past the touch slop starts the pages scrolling, and no long press follows. */
	protected void determineScrollingStart(MotionEvent ev) {
		int pointerIndex = ev.findPointerIndex(mActivePointerId);
		// A missing pointer or a locked scroll leaves the touch state unchanged.
		if (pointerIndex < 0 || scrollLocked) {
			return;
		}
		float x = ev.getX(pointerIndex);
		int xDiff = (int) Math.abs(x - mDownMotionX);
		int yDiff = (int) Math.abs(ev.getY(pointerIndex) - mDownMotionY);
		// Example: with a slop of 16, a move of 20 across and 30 down starts no scroll under the
		// paging slop, but does when it is off.
		if (xDiff > mTouchSlop && (!mUsePagingTouchSlop || xDiff > yDiff)) {
			mTouchState = TOUCH_STATE_SCROLLING;
			// The drag's deltas are added to mTouchX, starting from the current scroll.
			mTouchX = getScrollX();
			lastMotionX = x;
			onPageBeginMoving();
			if (mAllowLongPress) {
				mAllowLongPress = false;
				View page = getPageAt(mCurrentPage);
				if (page != null) {
					page.cancelLongPress();
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While touches are off, every touch is intercepted and never reaches the pages.
		if (!touchEnabled) {
			return true;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownMotionX = lastMotionX = ev.getX();
			mDownMotionY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			mAllowLongPress = true;
			// A touch landing while a snap is running counts as scrolling at once, so the pager
			// takes the whole gesture.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST) {
				determineScrollingStart(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			clearTouchState();
			break;
		default:
			break;
		}
		// Once scrolling, the pager takes the rest of the gesture from its children.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return true;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running snap where it is.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownMotionX = lastMotionX = ev.getX();
			mDownMotionY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Falls back to the first pointer when the active one is not in this event.
				int pointerIndex = Math.max(0, ev.findPointerIndex(mActivePointerId));
				float x = ev.getX(pointerIndex);
				float delta = lastMotionX - x;
				lastMotionX = x;
				mTouchX += delta;
				mSmoothingTime = System.nanoTime() / 1E09f;
				if (mDeferScrollUpdate) {
					invalidate();
				} else {
					scrollBy((int) delta, 0);
				}
			} else {
				determineScrollingStart(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Velocity in pixels per second, capped at the system's maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				// A fling needs both speed and a move past the slop; a positive velocity means the
				// finger moved right, which goes to the previous page.
				if (Math.abs(velocity) > flingVelocity && Math.abs(ev.getX() - mDownMotionX) > mTouchSlop) {
					snapToPageWithVelocity(velocity > 0 ? mCurrentPage - 1 : mCurrentPage + 1, velocity);
				} else {
					snapToDestination();
				}
			}
			clearTouchState();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag snaps to the nearest page instead of stopping between pages.
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				snapToDestination();
			}
			clearTouchState();
			break;
		default:
			break;
		}
		// Always true, so the rest of the gesture keeps coming to the pager.
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		// Obtained on the first event after each clear, and fed from both touch methods.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}
}
