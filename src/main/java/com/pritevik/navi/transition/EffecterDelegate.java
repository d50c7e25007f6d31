/*
 * Runs a page transition between a current page and its neighbours. setReverse and finish choose
 * the previous and next pages, wrapping round from either end when moving forward, and bind each
 * page to a ViewGroup3D. update sends progress to EffectDispatcher with either the
 * previous/current pair or the current/next pair, and begin releases all three wrappers. The
 * effect number given at construction fixes whether pages are cut into cell pieces and how
 * multi-cell views are sliced.
 */
package com.pritevik.navi.transition;

import android.view.View;

import com.pritevik.navi.debug.DebugLog;

public class EffecterDelegate extends PageAnimator {

	private static final int NO_EFFECT = -1;
	public final static int EFFECT_0 = 0;
	public final static int EFFECT_1 = 1;
	public final static int EFFECT_2 = 2;
	public final static int EFFECT_3 = 3;
	public final static int EFFECT_4 = 4;
	public final static int EFFECT_5 = 5;
	public final static int EFFECT_6 = 6;
	public final static int EFFECT_7 = 7;
	public final static int EFFECT_8 = 8;
	public final static int EFFECT_9 = 9;
	public final static int EFFECT_10 = 10;
	public final static int EFFECT_11 = 11;
	public final static int EFFECT_12 = 12;
	public final static int EFFECT_13 = 13;
	public final static int EFFECT_14 = 14;
	public final static int EFFECT_15 = 15;
	public final static int EFFECT_16 = 16;
	public final static int EFFECT_17 = 17;
	public final static int EFFECT_18 = 18;
	public final static int EFFECT_19 = 19;
	public final static int EFFECT_20 = 20;
	public final static int EFFECT_21 = 21;
	public final static int EFFECT_22 = 22;
	public final static int EFFECT_23 = 23;
	public final static int EFFECT_24 = 24;
	public final static int EFFECT_25 = 25;
	public final static int EFFECT_26 = 26;
	public final static int EFFECT_27 = 27;
	public final static int EFFECT_28 = 28;
	public final static int EFFECT_29 = 29;
	public final static int EFFECT_30 = 30;
	public final static int EFFECT_31 = 31;
	public final static int EFFECT_32 = 32;

	private View currentView = null;
	private View nextView = null;
	private View prevView = null;

	PageContainer pageProvider;

	private ViewGroup3D prevTransform = new ViewGroup3D();
	private ViewGroup3D currentTransform = new ViewGroup3D();
	private ViewGroup3D nextTransform = new ViewGroup3D();
	private boolean isForward = false;
	private int effectType = EFFECT_0;
	private boolean pageEffect = false;
	/**
	 * Set by begin and cleared by setReverse; it controls whether setReverse may rebind the same
	 * page and whether finish rebinds.
	 */
	private boolean finished = false;
	/**
	 * Returned by isCancelled: true after update runs with a current page, and reset by setReverse
	 * and begin.
	 */
	private boolean active = false;
	private boolean drawsFront = true;
	private int[] gridSize = new int[2];
	/**
	 * -1 matches no page, so the next setReverse always rebinds.
	 */
	private int currentPageIndex = -1;

	public EffecterDelegate(int effect) {

		this.effectType = effect;
		// Effects listed in isEffectType are cut into cell pieces when bound.
		pageEffect = isEffectType(effect);
		initGrid(effect, gridSize);
		drawsFront = drawsFrontFor(effectType);

	}

	@Override
	public void attach(PageContainer pageProvider) {

		this.pageProvider = pageProvider;

	}

	@Override
	public void setReverse(boolean isForward) {		

		// A call for the same page index returns early unless begin has marked the run finished,
		// so repeated calls during one transition do not rebuild the pieces.
		int pageCount = pageProvider.getCurrentPage();
		int currentPage = pageProvider.getPageCount();

		// pageCount holds the current page's index and currentPage the page count.
		if (pageCount != currentPageIndex) {			
			currentPageIndex = pageCount;
		} else {
			if (!finished) {
				return;
			}
		}
		DebugLog.d("EffecterDelegate","EffecterDelegate start() mCurrentPageIndex ="+currentPageIndex);	
		this.isForward = isForward;
		finished = false;
		active = false;
		// With no pages only the current view is cleared, which makes update do nothing.
		if (currentPage < 1) {
			// empty page
			currentView = null;
		} else {

			int currentIndex = pageCount;// 当前页
			int prevIndex = 0;
			int nextIndex = 0;

			// Neighbours: forward from the first page, next is page 1 and previous wraps to the
			// last page, so 3 pages give previous 2 and next 1.
			currentView = pageProvider.getPageView(currentIndex);

			// 当前页为首页
			if (currentIndex == 0 && currentPage != 1 && isForward) {
				// Exactly two pages make the last page page 1, so previous and next are the same
				// view.
				if ((currentPage - 1) == (currentIndex + 1)) {				 
					nextView = pageProvider.getPageView(currentIndex + 1);
					prevView = nextView;
					prevIndex = currentIndex + 1;
					nextIndex = currentIndex + 1;
				} else {
					nextView = pageProvider.getPageView(currentIndex + 1);
					prevView = pageProvider.getPageView(currentPage - 1);
					prevIndex = currentPage - 1;
					nextIndex = currentIndex + 1;
				}
			}
			
			// 当前页为尾页
			else if (currentIndex == currentPage - 1 && currentPage != 1 && isForward) {
				// Forward from the last page, next wraps to page 0; with two pages index - 1 is 0,
				// so both neighbours are page 0.
				if ((currentIndex - 1) != 0) {
					prevView = pageProvider.getPageView(currentIndex - 1);
					nextView = pageProvider.getPageView(0);
					prevIndex = currentIndex - 1;
					nextIndex = 0;
				} else {
					prevView = pageProvider.getPageView(currentIndex - 1);
					nextView = prevView;
					prevIndex = currentIndex - 1;
					nextIndex = currentIndex - 1;
				}
			}
			// 中间页面
			else {
				// Every other case uses index - 1 and index + 1 unchanged, with no wrap-around.
				prevView = pageProvider.getPageView(currentIndex - 1);
				nextView = pageProvider.getPageView(currentIndex + 1);
				prevIndex = currentIndex - 1;
				nextIndex = currentIndex + 1;
			}

			prevTransform.bind(pageProvider, prevIndex, null, prevView,
					pageEffect, gridSize, drawsFront);
			currentTransform.bind(pageProvider, currentIndex, null,
					currentView, pageEffect, gridSize, drawsFront);
			// With two pages, previous and next are the same view, so the next wrapper reuses the
			// pieces already built for the previous wrapper.
			if (pageProvider.getPageCount() == 2) {
				nextTransform.bind(pageProvider, nextIndex,
						prevTransform.children, nextView, pageEffect,
						gridSize, drawsFront);
			} else {
				nextTransform.bind(pageProvider, nextIndex, null, nextView,
						pageEffect, gridSize, drawsFront);
			}

		}

	}

	/**
	 * Marks the run finished, resets the index so the next setReverse rebinds, and releases all
	 * three wrappers, which restores their views.
	 */
	@Override
	public void begin() {
		DebugLog.d("EffecterDelegate","EffecterDelegate end()");

		finished = true;
		currentPageIndex = -1;

		prevTransform.release();
		currentTransform.release();
		nextTransform.release();

		isForward = false;
		active = false;

	}

	@Override
	public void update(float progress) {

		// Positive progress pairs previous with current and is shifted by -1, so 0.25 becomes
		// -0.75, unmirrored. Zero or negative progress pairs current with next unchanged and
		// mirrored.
		if (currentView != null) {
			active = true;
			float pro;
			if (progress > 0) {
				EffectDispatcher.setMirrored(false);
				pageProvider.addListener(prevTransform.getTarget());
				pageProvider.removeListener(currentTransform.getTarget());
				pro = progress - 1.0f;// 向右
				EffectDispatcher.dispatch(prevTransform, currentTransform, pro, 0,
						effectType);
			} else {
				EffectDispatcher.setMirrored(true);
				pageProvider.addListener(currentTransform.getTarget());
				pageProvider.removeListener(nextTransform.getTarget());
				pro = progress;// 向左
				EffectDispatcher.dispatch(currentTransform, nextTransform, pro, 0,
						effectType);
			}
		}
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Returns pageEffect, fixed at construction.
	 */
	@Override
	public boolean isRunning() {
		return pageEffect;
	}

	@Override
	public boolean isCancelled() {
		return active;
	}

	/**
	 * Empty hook that finish calls for each of the three views; a subclass can override it.
	 */
	public void onPageView(View pageView) {
	}

	/**
	 * Calls the hook for the old views, then, unless the run is finished, rebinds the pages with
	 * setReverse's rules but without its early return or flag resets.
	 */
	@Override
	public void finish() {
		onPageView(currentView);
		onPageView(nextView);
		onPageView(prevView);

		int pageCount = pageProvider.getCurrentPage();
		int currentPage = pageProvider.getPageCount();
		if (currentPage < 1) {
			// empty page
			currentView = null;
			nextView = null;
			prevView = null;
		} else {
			if (!finished) {
				int currentIndex = pageCount;// 当前页
				int prevIndex = 0;
				int nextIndex = 0;

				currentView = pageProvider.getPageView(currentIndex);

				// 当前页为首页
				if (currentIndex == 0 && currentPage != 1
						&& isForward) {

					if ((currentPage - 1) == (currentIndex + 1)) {				 
						nextView = pageProvider.getPageView(currentIndex + 1);
						prevView = nextView;
						prevIndex = currentIndex + 1;
						nextIndex = currentIndex + 1;
					} else {
						nextView = pageProvider.getPageView(currentIndex + 1);
						prevView = pageProvider.getPageView(currentPage - 1);
						prevIndex = currentPage - 1;
						nextIndex = currentIndex + 1;
					}
				} 

				// 当前页为尾页
				else if (currentIndex == currentPage - 1
						&& currentPage != 1 && isForward) {
					if ((currentIndex - 1) != 0) {
						prevView = pageProvider.getPageView(currentIndex - 1);
						nextView = pageProvider.getPageView(0);
						prevIndex = currentIndex - 1;
						nextIndex = 0;
					} else {
						prevView = pageProvider.getPageView(currentIndex - 1);
						nextView = prevView;
						prevIndex = currentIndex - 1;
						nextIndex = currentIndex - 1;
					}
				}
				// 中间页面
				else {
					prevView = pageProvider.getPageView(currentIndex - 1);
					nextView = pageProvider.getPageView(currentIndex + 1);
					prevIndex = currentIndex - 1;
					nextIndex = currentIndex + 1;
				}

				prevTransform.bind(pageProvider,prevIndex, null,
						prevView, pageEffect, gridSize, drawsFront);
				currentTransform.bind(pageProvider,currentIndex,
						null, currentView, pageEffect, gridSize,
						drawsFront);
				if (pageProvider.getPageCount() == 2) {
					nextTransform.bind(pageProvider,nextIndex, prevTransform.children, nextView,pageEffect, gridSize, drawsFront);
				} else {
					nextTransform.bind(pageProvider,nextIndex, null,
							nextView, pageEffect, gridSize, drawsFront);
				}
			}
		}
	}

	/**
	 * These 15 effects are cut into cell pieces; any other number, NO_EFFECT included, binds whole
	 * pages.
	 */
	private boolean isEffectType(int effect) {
		if (effect == EFFECT_8 || effect == EFFECT_10 || effect == EFFECT_9
				||  effect == EFFECT_3 || effect == EFFECT_4
				|| effect == EFFECT_17 || effect == EFFECT_26 || effect == EFFECT_27
				|| effect == EFFECT_7 || effect == EFFECT_28 
				|| effect == EFFECT_29 || effect == EFFECT_30 
				|| effect == EFFECT_11 || effect == EFFECT_31|| effect == EFFECT_32) {
			return true;
		}
		return false;
	}

	/**
	 * Every effect gets 4 columns by 3 rows. ViewGroup3D reads index 0 as columns and index 1 as
	 * rows.
	 */
	private void initGrid(int effect, int[] gridSize) {
		gridSize[0] = 4;
		gridSize[1] = 3;
	}

	/**
	 * Only EFFECT_9 gives false, which makes bind cut multi-cell views into full-height column
	 * slices instead of one slice per cell.
	 */
	private boolean drawsFrontFor(int effect) {
		if (effect == EFFECT_9)
			return false;
		else {
			return true;
		}
	}
}
