package com.pritevik.navi.keyguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;

/**
 * The lock screen's widget layer (layout kg_draglayer): it holds the widget workspace and its page
 * indicator, hands its touches to the drag controller, carries the dragged widget's picture and
 * animates it into place. A long press on an empty spot starts the edit mode, in which widgets are
 * added (the selector), moved, resized and deleted; BACK leaves it.
 */
public class KWDragLayer extends FrameLayout {
	private boolean editMode;
	private KWAppWidgetsSelectView selectView;
	private DragView pendingDragView;
	private WidgetHostBinder resizeFrame;

	public KWDragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The controller is one shared instance. This layer becomes its content view, and the
		// workspace becomes both its scroll handler and its drop target.
		KWDragController controller = KWDragController.getInstance();
		controller.attachToLayer(this);
		KWWorkspace workspace = controller.getWorkspace();
		controller.setContentView(this);
		controller.setScrollHandler(workspace);
		controller.addDropTarget(workspace);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch down outside the resize frame commits the resize and removes the frame before
		// the controller sees the event.
		if (resizeFrame != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			Rect frame = new Rect();
			resizeFrame.getHitRect(frame);
			if (!frame.contains((int) ev.getX(), (int) ev.getY())) {
				clearResizeFrame();
			}
		}
		return KWDragController.getInstance().onInterceptTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return KWDragController.getInstance().handleTouchEvent(ev);
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** A long press on an empty spot of the widget pages opens the edit mode and its selector. */
	public void onLongClickEmpty() {
		setEditMode(true);
	}

	/** A widget's drag starts the edit mode too, so that it can be dropped on another page. */
	public void onDragStarted() {
		setEditMode(true);
	}

	private void setEditMode(boolean edit) {
		// Repeated calls do nothing, so the selector is not added twice and spring-loaded mode is
		// not entered twice.
		if (editMode == edit) {
			return;
		}
		editMode = edit;
		KWWorkspace workspace = KWDragController.getInstance().getWorkspace();
		if (edit) {
			// The selector is created once, on first use, and afterwards only hidden or shown.
			if (selectView == null) {
				selectView = new KWAppWidgetsSelectView(getContext(), null);
				selectView.setHost(KeyguardViewManager.getInstance(getContext()));
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(com.pritevik.navi.R.dimen.kw_selectview_padding_workspace));
				lp.gravity = android.view.Gravity.BOTTOM;
				addView(selectView, lp);
			}
			selectView.setVisibility(VISIBLE);
			selectView.onPackagesUpdated();
			// The widget pages shrink and the main page steps aside; the empty pages take widgets.
			workspace.fillEmptyPages();
			workspace.setAppWidgetsPaused(true);
			workspace.enterSpringLoadedMode(null);
		} else {
			// Leaving edit mode commits any pending resize first.
			clearResizeFrame();
			if (selectView != null) {
				selectView.setVisibility(GONE);
			}
			workspace.exitSpringLoadedMode(null);
			workspace.deleteAllEmptyPages();
		}
	}

	public KWAppWidgetsSelectView getWidgetsSelectView() {
		return selectView;
	}

	/** The last widget of the pages has gone: the edit mode stays for adding new ones. */
	public void onAllWidgetsRemoved() {
		KWDragController.getInstance().getWorkspace().refreshLongPressTip();
	}

	/** A widget's configuration screen opens: its picture waits on the layer for the result. */
	public void onStartWidgetConfig() {
		// The last child is searched first, so the topmost picture is kept.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) instanceof DragView) {
				pendingDragView = (DragView) getChildAt(i);
				return;
			}
		}
	}

	public DragView getPendingDragView() {
		return pendingDragView;
	}

	public void onActivityResultHandled() {
		pendingDragView = null;
	}

	public void onEnterScrollArea(int zone) {
		KWDragController.getInstance().showPageIndicator();
	}

	public void onExitScrollArea() {
		KWDragController.getInstance().hidePageIndicator();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed only in edit mode.
		if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
			setEditMode(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean canShowResizeFrame() {
		return editMode && resizeFrame == null;
	}

	/** Frames the widget with handles that change its spans. */
	public void addResizeFrame(ItemInfo item, KWAppWidgetHostView widget, KWCellLayout cellLayout) {
		clearResizeFrame();
		resizeFrame = new WidgetHostBinder(getContext(), item, widget, cellLayout, this);
		addView(resizeFrame);
		resizeFrame.snapToWidget(false);
	}

	public void clearResizeFrame() {
		if (resizeFrame != null) {
			// The resize is committed before the frame leaves the layer.
			resizeFrame.commitResize();
			removeView(resizeFrame);
			resizeFrame = null;
		}
	}

	/**
	 * Maps the point from the descendant's coordinates into the layer's, through every scale and
	 * translation on the way; the scale the descendant is drawn at comes back.
	 */
	public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
		float scale = 1f;
		float[] point = {coord[0], coord[1]};
		View view = descendant;
		// For a view not inside this layer, the walk goes up to the root and the point ends up
		// relative to it.
		while (view != this && view != null) {
			Matrix matrix = view.getMatrix();
			// The view's matrix, that is its scale, rotation and translation around the pivot, is
			// applied before its position is added.
			matrix.mapPoints(point);
			// Only the horizontal scale is multiplied in, so the returned scale assumes equal x
			// and y scales.
			scale *= view.getScaleX();
			point[0] += view.getLeft();
			point[1] += view.getTop();
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
			if (view != null) {
				// Each parent's scroll is subtracted, since its children are drawn shifted by it.
				point[0] -= view.getScrollX();
				point[1] -= view.getScrollY();
			}
		}
		coord[0] = Math.round(point[0]);
		coord[1] = Math.round(point[1]);
		return scale;
	}

	/** Where the view's top left stands in the layer. */
	public float getLocationInDragLayer(View child, int[] loc) {
		loc[0] = 0;
		loc[1] = 0;
		return getDescendantCoordRelativeToSelf(child, loc);
	}

	public void getViewRectRelativeToSelf(View v, Rect r) {
		int[] loc = new int[2];
		getLocationInDragLayer(v, loc);
		// The rect uses the unscaled measured size, not the returned scale.
		r.set(loc[0], loc[1], loc[0] + v.getMeasuredWidth(), loc[1] + v.getMeasuredHeight());
	}

	/** Moves the dragged picture to the position, then runs onComplete and takes it off the layer. */
	public void animateView(final DragView view, int[] finalPos, float finalAlpha, float finalScaleX,
			float finalScaleY, int animationEndStyle, final Runnable onComplete, int duration) {
		view.animate().translationX(finalPos[0]).translationY(finalPos[1]).alpha(finalAlpha)
				.scaleX(finalScaleX).scaleY(finalScaleY).setDuration(duration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						view.removeFromLayer();
						if (onComplete != null) {
							onComplete.run();
						}
					}
				});
	}

	public void animateViewIntoPosition(DragView view, int fromX, int fromY, int toX, int toY, float finalAlpha,
			float initScaleX, float initScaleY, float finalScaleX, float finalScaleY, Runnable onComplete,
			int animationEndStyle, int duration, View anchorView) {
		// The start values are set before animate(), so the animation runs from them.
		view.setTranslationX(fromX);
		view.setTranslationY(fromY);
		view.setScaleX(initScaleX);
		view.setScaleY(initScaleY);
		animateView(view, new int[] {toX, toY}, finalAlpha, finalScaleX, finalScaleY, animationEndStyle,
				onComplete, duration);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
